/*
 * Feedback form screen: a text box plus a grid of picture items, whose list the presenter owns and
 * pushes back through setSubmitFeedbackAdapter. Grid taps arrive as sticky EventBus events posted
 * by SubmitFeedbackAdapter. One event opens the PictureSelector gallery, whose result paths go to
 * mPresenter.addData1. The other removes a path through mPresenter.removeData1. Submitting picks
 * utilFeedbackUpload or utilFeedback by the size of the presenter's list. Analytics events mark
 * entry on create and exit on destroy.
 */
package com.lantara.aixizhi.business.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lantara.aixizhi.R;
import com.lantara.aixizhi.data.SubmitFeedbackGwData;
import com.lantara.xizhi_common.base.BasePresenterActivity;
import com.lantara.xizhi_common.event.EnterPhotoChooseEvent;
import com.lantara.xizhi_common.event.SubmitFeedbackDeletePicEvent;
import com.lantara.xizhi_common.utils.AnalysisUtil;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.GlideEngine;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.xizhi_ui_lib.XizhiToolbar;
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubmitFeedbackActivity extends BasePresenterActivity<ISubmitFeedbackView, SubmitFeedbackPresenter<ISubmitFeedbackView>> implements ISubmitFeedbackView, View.OnClickListener {
    private final int SUBMITFEEDBACK_TO_PHOTOCHOOSE_REQUEST_CODE = 122;

    private EditText editText;
    private GridView gridview;

    private SubmitFeedbackAdapter submitFeedbackAdapter;
    private LoadingDialog loadingDialog;

    private long startTime;
    private EventBus eventBus;

    @Override
    protected SubmitFeedbackPresenter<ISubmitFeedbackView> initPresenter() {
        return new SubmitFeedbackPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melib_activity_submit_feedback);
        initView();

        eventBus = EventBus.getDefault();
        // Registering delivers any pending sticky events at once, so it comes after initView has
        // set up the views and asked the presenter for its first data.
        eventBus.register(this);
        startTime = System.currentTimeMillis();
        AnalysisUtil.INSTANCE.onEvent("my_help_feedback_enter");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the dialog whenever the screen leaves the foreground, so it is not left
        // showing.
        closeLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            // Clearing both sticky event types before unregistering keeps a leftover tap event
            // from being replayed to the next subscriber that registers.
            eventBus.removeStickyEvent(EnterPhotoChooseEvent.class);
            eventBus.removeStickyEvent(SubmitFeedbackDeletePicEvent.class);
            eventBus.unregister(this);
        }
        AnalysisUtil.INSTANCE.onEvent("my_help_feedback_quit");
        AnalysisUtil.INSTANCE.onEvent("my_help_feedback_time");
    }

    /**
     * Runs on the main thread because it launches the gallery from this Activity. The picker
     * allows up to 4 images, three per row, with camera, preview, free-style crop and compression
     * at quality 75.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void executeEnterPhotoChooseEvent(EnterPhotoChooseEvent event) {
        // The request code must match the check in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(3)
                .maxSelectNum(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)
                .previewImage(true)
                .isCamera(true)
                .theme(R.style.picture_Xizhi_style)
                .enableCrop(true)
                .compress(true)
                .compressQuality(75)
                .cutOutQuality(100)
                .minimumCompressSize(100)          // 小于100kb的图片不压缩
                .freeStyleCropEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
        // Removing the consumed sticky event stops it from opening the gallery again on a later
        // registration.
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void executeSubmitFeedbackDeletePicEvent(SubmitFeedbackDeletePicEvent event) {
        // The delete tap carries only the file path; the presenter removes the entry for that
        // path.
        mPresenter.removeData1(event.getFilePath());
        eventBus.removeStickyEvent(event);
    }

    private void initView() {
        XizhiToolbar xizhiToolbar = findViewById(R.id.activity_submit_feedback_toolbar);
        xizhiToolbar.setNavigationOnClickListener((View.OnClickListener) view -> finish());

        findViewById(R.id.tv_submit_feedback).setOnClickListener(this);

        editText = findViewById(R.id.edittext);
        gridview = findViewById(R.id.gridview);

        mPresenter.addTypeOneData();
    }

    @Override
    public void onClick(View v) {
        //快速重复点击时返回
        if (ClickUtil.isFastClick()) {
            return;
        }

        int i = v.getId();
        if (i == R.id.tv_submit_feedback) {
            // Trimmed so a message of only spaces counts as empty and triggers the prompt toast.
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.shortToast(this, "请输入反馈内容！");
            } else {
                // More than one list entry selects the upload variant. For example, size 1 calls
                // utilFeedback with just the text, while size 3 calls utilFeedbackUpload.
                if (mPresenter.getmDatas()!=null && mPresenter.getmDatas().size()>1) {
                    mPresenter.utilFeedbackUpload(this, content);
                } else {
                    mPresenter.utilFeedback(this, content);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_REQUEST is handled; cancelling the picker changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                ArrayList<String> pathData = new ArrayList<>();
                for (LocalMedia media : selectList) {
                    // A cropped image is taken from its crop output, otherwise from the original
                    // file.
                    if (media.isCut()) {
                        pathData.add(media.getCutPath());
                    } else {
                        pathData.add(media.getOriginalPath());
                    }
                    mPresenter.addData1(pathData);
                }
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        // Built lazily on the first call; later calls show the same dialog instance again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.shortToast(this, msg);
    }

    @Override
    public void setSubmitFeedbackAdapter(ArrayList<SubmitFeedbackGwData> datas) {
        // The first delivery builds the adapter and attaches it to the grid; later deliveries only
        // swap the list and redraw.
        if (submitFeedbackAdapter == null) {
            submitFeedbackAdapter = new SubmitFeedbackAdapter(this, datas);
            gridview.setAdapter(submitFeedbackAdapter);
        } else {
            submitFeedbackAdapter.reflashData(datas);
        }
    }
}
