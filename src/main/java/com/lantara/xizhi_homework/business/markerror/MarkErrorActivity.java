/*
 * Lets the user mark why a question step went wrong, by toggling reason tags and typing a
 * free-text reason, then posts both to the server. The launching Intent supplies the previously
 * saved tag ids, the custom text, the question history id and the step id, and these form the
 * baseline that decides whether the submit button is enabled. Tags are fetched on every resume and
 * rendered by MarkErrorTagsTFLAdapter with the current selection pre-checked. Tag clicks and text
 * edits update newErrorIds and the button state, and submitting sends a NoteDto and closes the
 * screen on success.
 */
package com.lantara.xizhi_homework.business.markerror;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantara.xizhi_common.base.BaseActivity;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_course.bean.NoteDto;
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag;
import com.lantara.xizhi_course.net.CourseHttpServiceManager;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MarkErrorActivity extends BaseActivity implements TagFlowLayout.OnTagClickListener, TagFlowLayout.OnSelectListener {
    /**
     * Intent extra keys read in getIntentData; ERROR_ID holds a String array and the other keys
     * hold Strings.
     */
    public static final String ERROR_ID = "ERROR_ID";
    public static final String CUSTOM_ERROR = "CUSTOM_ERROR";
    public static final String QUESTION_HISTORY_ID = "QUESTION_HISTORY_ID";
    public static final String STEP_ID = "STEP_ID";
    private EditText etCustomErrorReason;
    private Button btnSubmitErrorReason;
    private TagFlowLayout tflErrorTags;
    /**
     * Baseline from the Intent, never null after getIntentData; newErrorIds starts as a copy of it
     * and tracks the live selection as a set, so order and repeats are ignored.
     */
    private String[] originErrorIds;
    private Set<String> newErrorIds;
    private String customError;
    private List<WrongReasonTag> errorTags;
    private MarkErrorTagsTFLAdapter markErrorTagsTFLAdapter;
    private String questionHistoryId;
    private String stepId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setToolbar must run before initViews because it looks up etCustomErrorReason, which the
        // submit click handler reads.
        setContentView(R.layout.xizhi_hw_activity_mark_error);
        setToolbar();
        getIntentData();
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tags are reloaded on every resume, not only in onCreate; showContent keeps the user's
        // current choices by seeding the adapter from newErrorIds.
        showLoading();
        getErrorTags(this);
    }

    private void initViews() {
        tflErrorTags = findViewById(R.id.tfl_error_tags);
        tflErrorTags.setOnTagClickListener(this);
        tflErrorTags.setOnSelectListener(this);
        btnSubmitErrorReason = findViewById(R.id.btn_submit_error_reason);
        btnSubmitErrorReason.setOnClickListener(view -> {
            commitErrorReason(this, questionHistoryId, stepId, newErrorIds.toArray(new String[newErrorIds.size()]),
                    etCustomErrorReason.getText().toString().trim());
        });
        // This must come after setOnClickListener, which makes the view clickable again; the
        // button starts disabled until the selection or the text differs from the baseline.
        setSubmitBtnClickable(false);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras fall back to empty values, so later comparisons and the text watcher
        // never meet null; for example, ERROR_ID ["a","b"] gives newErrorIds {a, b}.
        originErrorIds = bundle.getStringArray(ERROR_ID);
        if (null == originErrorIds) {
            originErrorIds = new String[]{};
        }
        newErrorIds = new HashSet<>();
        if (null != originErrorIds && originErrorIds.length != 0) {
            newErrorIds.addAll(Arrays.asList(originErrorIds));
        }
        customError = bundle.getString(CUSTOM_ERROR);
        if (null == customError) {
            customError = "";
        }
        questionHistoryId = bundle.getString(QUESTION_HISTORY_ID);
        stepId = bundle.getString(STEP_ID);
    }

    private void setToolbar() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(view -> {
            finish();
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("标错因");
        etCustomErrorReason = findViewById(R.id.et_custom_error_reason);
        etCustomErrorReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled only when the text differs from the saved custom reason;
                // this ignores the tag selection, and a later tag click recomputes the state from
                // the tags alone.
                if (charSequence.toString().equals(customError)) {
                    setSubmitBtnClickable(false);
                } else {
                    setSubmitBtnClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
        // Toggles the clicked tag's id, looked up by position in errorTags, so it relies on the
        // list that showContent stored.
        String curId = errorTags.get(position).getId();
        if (newErrorIds.contains(curId)) {
            newErrorIds.remove(curId);
        } else {
            newErrorIds.add(curId);
        }
        // If the count changed, the selection surely changed. With the same count, the button is
        // disabled only when every original id is still present.
        if (newErrorIds.size() == originErrorIds.length) {
            boolean same = true;
            for (String e : originErrorIds) {
                if (!newErrorIds.contains(e)) {
                    same = false;
                }
            }
            setSubmitBtnClickable(!same);
        } else {
            setSubmitBtnClickable(true);
        }
        return false;
    }

    private void setSubmitBtnClickable(boolean b) {
        // The background swap uses setBackground, which exists from JELLY_BEAN; older devices keep
        // their background and only clickability changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnSubmitErrorReason.setBackground(b ? getResources().getDrawable(R.drawable.xizhi_hw_rectangle_10_radius_shadow15_57cac6)
                    : getResources().getDrawable(R.drawable.xizhi_hw_rectangle_10_radius_shadow15_cccccc));
        }
        btnSubmitErrorReason.setClickable(b);
    }

    @Override
    public void onSelected(Set<Integer> selectPosSet) {
    }

    public void showContent(List<WrongReasonTag> data) {
        this.errorTags = data;
        // This is measured before the adapter is replaced, so the saved custom text is filled in
        // only on the first load and later resumes leave the user's edits alone.
        boolean firstLoad = markErrorTagsTFLAdapter == null;
        // The current selection drives which tags start selected; later clicks are not passed to
        // the adapter.
        markErrorTagsTFLAdapter = new MarkErrorTagsTFLAdapter(MarkErrorActivity.this, data, newErrorIds.toArray(new String[newErrorIds.size()]));
        tflErrorTags.setAdapter(markErrorTagsTFLAdapter);
        if (firstLoad && null != customError && !customError.isEmpty()) {
            // setText fires the text watcher; since the text equals customError, the button stays
            // disabled.
            etCustomErrorReason.setText(customError);
        }
    }


    public void getErrorTags(Context context) {
        // When offline, no request is made and the spinner shown by onResume is dismissed, leaving
        // any earlier tags in place.
        if (!NetworkUtil.isNetworkConnected(context)) {
            dismissLoading();
            return;
        }
        showLoading();
        BaseObserver<ResultData<ArrayList<WrongReasonTag>>> baseObserver = new BaseObserver<ResultData<ArrayList<WrongReasonTag>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            protected void onError(ErrorData errorData) {
                if (errorData != null) {
                    Log.e("获取错因列表出错", errorData.getMsg());
                }
                showToast(errorData.getMsg());
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }

            @Override
            public void onNext(ResultData<ArrayList<WrongReasonTag>> resultData) {
                // Code 4000 shows a membership-expired toast and leaves the tag list unchanged;
                // this branch relies on onComplete to clear the spinner.
                if (resultData.getCode() == 4000) {
                    showToast("会员过期");
                } else {
                    List<WrongReasonTag> data = resultData.getData();
                    dismissLoading();
                    showContent(data);
                }
            }
        };
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the observer can touch views directly.
        CourseHttpServiceManager.INSTANCE.getMCourseService().getWrongReasonTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }


    public void commitErrorReason(Context context, String questionHistoryId, String stepId, String[] tags, String customText) {
        // When offline, the submit click does nothing: it shows no loading indicator and no
        // message.
        if (!NetworkUtil.isNetworkConnected(context)) {
            return;
        }
        showLoading();
        NoteDto dto = new NoteDto();
        dto.setQuestion_history_id(questionHistoryId);
        // Tags are copied into a new ArrayList; the step id goes into the dto's id field and the
        // trimmed custom text into text, even when that text is empty.
        dto.setTags(new ArrayList<>(Arrays.asList(tags)));
        dto.setText(customText);
        dto.setId(stepId);
        BaseObserver<ResultData<Object>> baseObserver = new BaseObserver<ResultData<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            protected void onError(ErrorData errorData) {
                if (errorData != null) {
                    showToast(errorData.getMsg());
                }
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }

            @Override
            public void onNext(ResultData resultData) {
                // Only a code other than 4000 counts as success, which shows a toast and closes
                // the screen; on code 4000 the user stays here with the selection intact.
                if (resultData.getCode() == 4000) {
                    showToast("会员过期");
                } else {
                    showToast("提交成功");
                    finish();
                }
            }
        };
        HomeworkHttpServiceManager.INSTANCE.getHomeworkService().submitErrorReason(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
}
