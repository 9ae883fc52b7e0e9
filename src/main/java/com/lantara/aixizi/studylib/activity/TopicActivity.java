/*
 * Shows one question (stem text, its first image and the option list) and then walks the learner
 * through a step-by-step teaching dialogue run by TopicPresenter. onCreate reads the chosen
 * option, the question index and the problem data from the intent, sends the choice as an answer,
 * and only then registers for sticky EventBus events. The presenter draws the screen through the
 * ITopicView callbacks, chiefly initTopicProblemPart, setTopicAdapter and updateVoice, and each
 * event handler below either forwards a step position to the presenter or finishes. When a
 * teaching turn carries a video, its tip text and buttons are held in fields, the player is opened
 * for a result, and onActivityResult redraws them once playback returns.
 */
package com.lantara.aixizi.studylib.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ibooker.zmalllib.zdialog.DiyDialog;
import cc.ibooker.zmalllib.zdialog.ProDialog;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.MakeProblemData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoVoiceButtonData;
import com.lantara.aixizi.commonlib.bean.TopicData;
import com.lantara.aixizi.commonlib.dto.request.QuestionTeach;
import com.lantara.aixizi.commonlib.dto.request.QuestionTeachBean;
import com.lantara.aixizi.commonlib.event.EnterVedioPlayerActivityEvent;
import com.lantara.aixizi.commonlib.event.FromMakeProblemToTopicEvent;
import com.lantara.aixizi.commonlib.event.MakeProblemFinishEvent;
import com.lantara.aixizi.commonlib.event.TaskOverviewFinishEvent;
import com.lantara.aixizi.commonlib.event.TopicFinishEvent;
import com.lantara.aixizi.commonlib.event.TopicStepCancelEvent;
import com.lantara.aixizi.commonlib.event.TopicStepCheckEvent;
import com.lantara.aixizi.commonlib.event.TopicStepClickEvent;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.commonlib.utils.TtsUtil;
import com.lantara.aixizi.commonlib.zrecyclerview.MyLinearLayoutManager;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.adapter.TopicAdapter;
import com.lantara.aixizi.studylib.adapter.TopicOptionsAdapter;
import com.lantara.aixizi.studylib.presenter.TopicPresenter;
import com.lantara.aixizi.studylib.view.ITopicView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicActivity extends BaseActivity<ITopicView, TopicPresenter<ITopicView>> implements ITopicView, View.OnClickListener {

    private FlexibleRichTextView problemTv;
    private ImageView problemImg;
    private ListView optionsLv;
    private RecyclerView recyclerView;
    private View lineView;
    private FlexibleRichTextView aiTipTv;
    private TextView bottomLeftTv;
    private TextView bottomRightTv;

    /**
     * Starts from the "position" extra (default 0). It is sent as the answer, passed to the
     * options adapter, and replaced when a FromMakeProblemToTopicEvent arrives.
     */
    private int targetPosition;//点击的选项索引.从0开始

    private TopicAdapter topicAdapter;
    /**
     * Zero-based, so the stem prefix shows it plus one: an index of 2 is shown as (第3题).
     */
    private int question_index;

    private ProDialog proDialog;

    private DiyDialog cancelDialog;
    private MakeProblemData makeProblemData;
    /**
     * Set in onCreate before registration, so it is already true when a pending sticky
     * FromMakeProblemToTopicEvent is delivered.
     */
    private boolean isCreate;

    /**
     * These three hold the last updateVoice arguments so onActivityResult can replay them after a
     * video ends.
     */
    private ArrayList<QuestionTeachInfoVoiceButtonData> button;
    private String aiText;
    private String voiceText;

    /**
     * Kept distinct from the 222 used for the task overview, so onActivityResult can tell the two
     * results apart.
     */
    private final int INTENT_VEDIO_REQUEST_CODE = 112;
    /**
     * True only for a video opened by updateVoice. Videos opened from
     * EnterVedioPlayerActivityEvent set it to false, so returning from them redraws nothing.
     */
    private boolean isForResult;

    @Override
    protected TopicPresenter<ITopicView> initPresenter () {
        return new TopicPresenter<ITopicView>();
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studylib_activity_topic);
        setStatusBarColor(android.R.color.transparent);

        isCreate = true;

        targetPosition = getIntent().getIntExtra("position", 0);
        question_index = getIntent().getIntExtra("question_index", 0);

        makeProblemData = getIntent().getParcelableExtra("makeProblemData");

        initView();

        // The first answer comes from the intent values above. Registering afterwards means any
        // stored sticky events are handled once that request has already been sent.
        submitAnswer();

        // EventBus delivers stored sticky events of subscribed types during register, so the
        // handlers below may run right here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop () {
        super.onStop();
        // Opening VedioPlayerActivity also stops this screen, so any speech halts while a video
        // plays.
        closeProDialog();
        closeCancelDialog();
        //停止播放
        TtsUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        // Clears the six event types this class subscribes to, so a leftover one is not replayed
        // into the next TopicActivity when it registers.
        EventBus.getDefault().removeStickyEvent(FromMakeProblemToTopicEvent.class);
        EventBus.getDefault().removeStickyEvent(TopicStepClickEvent.class);
        EventBus.getDefault().removeStickyEvent(TopicStepCancelEvent.class);
        EventBus.getDefault().removeStickyEvent(TopicStepCheckEvent.class);
        EventBus.getDefault().removeStickyEvent(TopicFinishEvent.class);
        EventBus.getDefault().removeStickyEvent(EnterVedioPlayerActivityEvent.class);
        EventBus.getDefault().unregister(this);
        //释放资源
        TtsUtil.getInstance().destory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeFromMakeProblemToTopicEvent(FromMakeProblemToTopicEvent event) {
        // Resubmits only when the event asks for it. The new position replaces the intent value,
        // and the next request is built from it.
        if (event.isNeedNote() && isCreate) {
            targetPosition = event.getPosition();
            submitAnswer();
        }
        // Removing the handled event keeps it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 微课步骤的点击事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeTopicStepClickEvent(TopicStepClickEvent event) {
        int position = event.getPosition();
        // The step position goes to the presenter unchanged; the presenter decides what the click
        // does.
        basePresenter.executeTopicStepClickEvent(position);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 微课步骤的取消事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeTopicStepCancelEvent(TopicStepCancelEvent event) {
        int position = event.getPosition();
        basePresenter.executeTopicStepCancelEvent(position);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 微课步骤的选择事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeTopicStepCheckEvent(TopicStepCheckEvent event) {
        int position = event.getPosition();
        // Unlike click and cancel, a check also passes the step's data along with its position.
        basePresenter.executeTopicStepCheckEvent(position, event.getQuestionTeachInfoStepListData());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 结束当前activity
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeTopicFinishEvent(TopicFinishEvent event) {
        if (event.isFinish()) {
            //结束当前activity
            finish();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 跳转视频播放器的activity
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeEnterVedioPlayerActivityEvent(EnterVedioPlayerActivityEvent event) {
        // Passing false means the return from this video does not trigger the updateVoice replay
        // in onActivityResult.
        enterVedioPlayerActivity(event.getUrl(), false);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 提交答案
     */
    private synchronized void submitAnswer () {
        // Request type 0 carries the option index as the answer. For example, targetPosition 2
        // sends answer 2, and this activity serves as both context and view for the presenter.
        QuestionTeach questionTeach = new QuestionTeach();
        questionTeach.setType(0);
        QuestionTeachBean questionTeachBean = new QuestionTeachBean();
        questionTeachBean.setAnswer(targetPosition);
        questionTeach.setData(questionTeachBean);
        basePresenter.questionTeach(this, questionTeach);
    }

    private void initView () {
        //返回
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
        //做题情况
        ((ImageView) findViewById(R.id.img_task_overview)).setOnClickListener(this);
        //题目区域
        problemTv = (FlexibleRichTextView) findViewById(R.id.tv_problem);
        problemImg = (ImageView) findViewById(R.id.img_problem);
        optionsLv = (ListView) findViewById(R.id.listview);
        //微课区域
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Vertical and not reversed, so new steps appended at the end appear at the bottom.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lineView = findViewById(R.id.view_line);
        //ai提示语
        aiTipTv = (FlexibleRichTextView) findViewById(R.id.tv_ai_tip);
        bottomLeftTv = (TextView) findViewById(R.id.tv_bottom_left);
        bottomRightTv = (TextView) findViewById(R.id.tv_bottom_right);
    }

    @Override
    public void onClick (View view) {
        // Repeated taps in quick succession are dropped so the dialog or overview screen is not
        // opened twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_back) {
            showCancelDialog();
        } else if (id == R.id.img_task_overview) {
            Intent intent = new Intent(this, TaskOverviewActivity.class);
            intent.putExtra("isChange", true);
            // onActivityResult checks only the video request code, so returning from the overview
            // changes nothing on this screen.
            startActivityForResult(intent, 222);
        }
    }

    @Override
    public void showProDialog () {
        if (proDialog == null) {
            proDialog = new ProDialog(this);
        }
        proDialog.showProDialog();
    }

    @Override
    public void closeProDialog () {
        if (proDialog != null) {
            proDialog.closeProDialog();
        }
    }

    @Override
    public void showToast (String text) {
        ToastUtil.shortToast(this, text);
    }

    @Override
    protected boolean isUpdateFontScale () {
        return false;
    }

    @Override
    public void setProblemTvText (String text) {
        // Wraps the question number in colour markup for the rich text view. With question_index 0
        // and text "1+1=?", it renders "(第1题)" in colour followed by "1+1=?".
        problemTv.setText("[color=#54c9c0](第" + (question_index + 1) + "题)[/color]" + text);
    }

    @Override
    public void showProbleImg (String img_url) {
        GlideApp.with(this).load(img_url).into(problemImg);
    }

    @Override
    public void initTopicProblemPart (boolean isCardData) {
        // With no problem data, neither the stem nor the options are shown.
        if (makeProblemData == null) {
            return;
        }
        //图文数据
        if (makeProblemData.getStem() != null) {
            //文本
            setProblemTvText(makeProblemData.getStem().getText());
            //图片
            ArrayList<String> image = makeProblemData.getStem().getImg();
            // Only the first image is shown; an empty or null list leaves the image view
            // untouched.
            if (image != null && image.size() > 0) {
                showProbleImg(image.get(0));
            }
        }
        //获取选项
        TopicOptionsAdapter topicOptionsAdapter = new TopicOptionsAdapter(this, makeProblemData.getOptions(), targetPosition, isCardData);
        optionsLv.setAdapter(topicOptionsAdapter);
    }

    @Override
    public void updateVoice (String aiText, String voiceText, final ArrayList<QuestionTeachInfoVoiceButtonData> button, String vedioUrl) {
        // The cache is written before branching, so the video branch can later replay exactly
        // these values.
        this.button = button;
        this.aiText = aiText;
        this.voiceText = voiceText;
        // When a video URL is present, the text, speech and buttons are all deferred until the
        // player returns RESULT_OK.
        if (!TextUtils.isEmpty(vedioUrl)) {
            enterVedioPlayerActivity(vedioUrl, true);
        } else {
            setAiTipTvText(aiText, voiceText);
            // Both buttons are hidden first, so they stay hidden for a null or empty list. Only
            // entries 0 and 1 are used; a third or later entry is ignored.
            bottomLeftTv.setVisibility(View.GONE);
            bottomRightTv.setVisibility(View.GONE);

            if (button != null) {
                for (int i = 0; i < button.size(); i++) {
                    // Declared final so each anonymous listener keeps its own entry's event type.
                    // Listeners set by an earlier call are replaced.
                    final QuestionTeachInfoVoiceButtonData questionTeachInfoVoiceButtonData = button.get(i);
                    if (i == 0) {
                        bottomLeftTv.setVisibility(View.VISIBLE);
                        bottomLeftTv.setText(questionTeachInfoVoiceButtonData.getText());
                        bottomLeftTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick (View view) {
                                if (ClickUtil.isFastClick()) {
                                    return;
                                }
                                basePresenter.executeNext(questionTeachInfoVoiceButtonData.getEvent_type());
                            }
                        });
                    } else if (i == 1) {
                        bottomRightTv.setVisibility(View.VISIBLE);
                        bottomRightTv.setText(questionTeachInfoVoiceButtonData.getText());
                        bottomRightTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick (View view) {
                                if (ClickUtil.isFastClick()) {
                                    return;
                                }
                                basePresenter.executeNext(questionTeachInfoVoiceButtonData.getEvent_type());
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void setTopicAdapter (ArrayList<TopicData> topicDataArrayList, boolean setCurrentItem) {
        // The adapter is created once; later calls hand the new list to the same adapter instead
        // of replacing it.
        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter(this, topicDataArrayList);
            recyclerView.setAdapter(topicAdapter);
        } else {
            topicAdapter.reflashData(topicDataArrayList);
        }

        if (setCurrentItem) {
            // Scrolls to the last item so the newest step is visible.
            recyclerView.scrollToPosition(topicAdapter.getItemCount() - 1);
        }
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // The hardware back key opens the same confirm dialog as the back image instead of closing
        // the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showCancelDialog () {
        // The dialog is built on first use and reused afterwards, so its listeners are attached
        // only once.
        if (cancelDialog == null) {
            View diyDialog = LayoutInflater.from(this).inflate(R.layout.studylib_layout_dialog_cancel_task, null);
            TextView continueStudyTv = diyDialog.findViewById(R.id.tv_continue_study);
            continueStudyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    closeCancelDialog();
                }
            });
            TextView giveUpTv = diyDialog.findViewById(R.id.tv_give_up);
            giveUpTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    closeCancelDialog();
                    // Sticky posts let the task overview and problem screens pick up the finish
                    // request even if they register later, then this screen closes as well.
                    EventBus.getDefault().postSticky(new TaskOverviewFinishEvent(true));
                    EventBus.getDefault().postSticky(new MakeProblemFinishEvent(true));
                    finish();
                }
            });
            cancelDialog = new DiyDialog(this, R.style.dialog_cancel_task, diyDialog);
            cancelDialog.setCanceledOnTouchOutside(true);
            cancelDialog.setDiyDialogWidth(80);
        }
        cancelDialog.showDiyDialog();
    }

    @Override
    public void closeCancelDialog () {
        if (cancelDialog != null) {
            cancelDialog.closeDiyDialog();
        }
    }

    @Override
    public void setlineViewVisibility (int visibility) {
        lineView.setVisibility(visibility);
    }

    @Override
    public void setAiTipTvText (String text, String voice_text) {
        // Empty text leaves both the tip and the speech unchanged. Speech plays only when the
        // display text and the voice text are both non-empty.
        if (!TextUtils.isEmpty(text)) {
            //文本
            aiTipTv.setText(text);
            //语音播放
            if (!TextUtils.isEmpty(voice_text)) {
                TtsUtil.getInstance().init(null, null, null, null, null, null).start(voice_text, null);
            }
        }
    }

    private void setStatusBarColor (int color) {
        // Any exception while styling the window is printed and ignored, so the screen still
        // opens.
        try {
            Window window = getWindow();
            // Clearing the translucent flag and drawing the bar background are both needed for a
            // colour set with setStatusBarColor to show. Below Lollipop only the clear step runs,
            // and below KitKat nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //取消半透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //全透明实现
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            //设置状态栏显示的颜色，仅在5.0以上系统有用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: a closed video with a result from the sticky-event path,
        // or one returning from the task overview, triggers nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == INTENT_VEDIO_REQUEST_CODE && isForResult) {
            // Replaying with a null URL takes the non-video branch, which shows the cached tip,
            // plays its speech and builds the buttons.
            updateVoice(aiText, voiceText, button, null);
        }
    }

    private void enterVedioPlayerActivity (String url, boolean isForResult) {
        // An empty URL starts nothing and leaves isForResult as it was.
        if (!TextUtils.isEmpty(url)) {
            this.isForResult = isForResult;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(this, VedioPlayerActivity.class);
            intent.setData(uri);
            startActivityForResult(intent, INTENT_VEDIO_REQUEST_CODE);
        }
    }
}
