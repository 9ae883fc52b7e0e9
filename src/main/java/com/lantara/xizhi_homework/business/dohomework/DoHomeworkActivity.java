/*
 * Loads a user's homework by the id in the intent, builds one pager page per question, counts time
 * spent, and submits answers through the presenter. After the load, initCurrentTime and then
 * initGlobalVariables seed the timer and the per-question entry times. The activity then does one
 * of three things: shows the time-up dialog, builds the pager and starts the timer for a homework
 * in progress, or asks the presenter to start the homework. A java.util.Timer posts timeRunnable
 * to the main-thread handler each second, gated by the shared stopTimer flag. Leaving a page,
 * stopping, timing out or pressing the bottom and answer-sheet buttons all go through
 * submitSingleQuestionAnswer, which folds the elapsed seconds into that question and sends it with
 * a follow-up action; submitAnswerSheet sends every question at once.
 */
package com.lantara.xizhi_homework.business.dohomework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lantara.xizhi_common.base.BasePresenterActivity;
import com.lantara.xizhi_common.bean.homework.QuestionHistoryData;
import com.lantara.xizhi_common.bean.homework.UserHomeworkData;
import com.lantara.xizhi_common.utils.AnalysisUtil;
import com.lantara.xizhi_common.utils.TimeUtil;
import com.lantara.xizhi_common.utils.VipUtils;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_course.bean.AnswerCard;
import com.lantara.xizhi_course.bean.AnswerCardBean;
import com.lantara.xizhi_homework.bean.AnswerSheetRequestData;
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultV2Activity;
import com.lantara.xizhi_homework.business.answersheet.AnswerRVAdapter;
import com.lantara.xizhi_homework.business.answersheet.AnswerSheetPopupWindow;
import com.lantara.xizhi_homework.enums.HomeworkStatusEnum;
import com.lantara.xizhi_homework.event.ChangeHomeworkStateEvent;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lantara.xizhi_homework.xizhiview.XizhiHomeworkFloatView;
import com.lantara.xizhi_homework.xizhiview.xizhihwdraft.XiZhiHWDraftPopupWindow;
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Triple;

import org.greenrobot.eventbus.EventBus;

/**
 * 做作业界面
 */
public class DoHomeworkActivity extends BasePresenterActivity<IDoHomeworkActivityView, DoHomeworkActivityPresenter<IDoHomeworkActivityView>>
        implements IDoHomeworkActivityView, View.OnClickListener, AnswerRVAdapter.OnAnswerItemClickListener,
        AnswerSheetPopupWindow.OnAnswerSheetBtnsClickListener,
        XizhiHomeworkFloatView.IHomeworkXitaFloatListener {
    public static final String HOMEWORK = "DoHomeworkActivity.HOMEWORK";
    public static final String HOMEWORK_ID = "DoHomeworkActivity.HOMEWORK_ID"; //作业id
    public static final int CHANGE_CUR_QUESTION_NUM = 2;
    private AnswerSheetPopupWindow answerSheetPopupWindow;
    /**
     * Per question, the value of curTimerTime when its page was last entered or last submitted;
     * curTimerTime minus this entry is the number of seconds not yet charged to that question.
     */
    private int[] inTimeList;
    protected UserHomeworkData mUserHomeworkData;        //作业信息
    private ViewPager viewPager; //题目翻页
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Page currently shown, set by onPageSelected, toNextQuestion and answer-sheet clicks; it
     * picks the question submitted on stop, on timeout and on button presses.
     */
    private int mCurQuestionIndex = 0;
    /**
     * One DoHomeworkFragment per question, in the same order as questionHistoryBeans, filled only
     * in initViewPager; submitSingleQuestionAnswer checks its size, so before the pager is built
     * it sends nothing.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The loaded question list, changed in place (duration, answer, images, index) before each
     * submission, so later requests carry the accumulated values.
     */
    private List<QuestionHistoryData> questionHistoryBeans;
    private TextView currentIndexTv;
    private TextView totalCountTv;
    private TextView beforeButton;
    private TextView nextButton;

    private XizhiHomeworkFloatView homeworkFloatView;

    // 全局做题计时器,每秒触发一次
    private Timer doProblemTimer;
    /**
     * Read by the timer thread and the main thread; it pauses counting without cancelling the
     * Timer. It is set in onStop, on back and when a forced countdown reaches zero, and cleared in
     * onStart and initTimer.
     */
    protected boolean stopTimer = false;
    protected ImageView img_timer;
    protected TextView tvTimer;
    private XizhiDialog mExamTimeupDialog;
    protected View timerLayout;
    /**
     * Total seconds on the homework, seeded from the stored do_homework_duration and raised by one
     * each tick; every request sends it as do_homework_duration.
     */
    protected int curTimerTime;
    /**
     * Seconds counted since the data was loaded in this screen; the type 1 branch of updateTimer
     * subtracts it from the loaded remaining_time to get the countdown.
     */
    protected int stepIntoTime;
    /**
     * Number of questions, used to detect the last page for the next button's label and behaviour.
     */
    private int questionCount;

    /**
     * Creates the Timer only once, so a second call only clears stopTimer. With delay 0 and period
     * 1000 the first tick runs immediately, then once per second.
     */
    private void initTimer() {
        stopTimer = false;
        if (doProblemTimer == null) {
            doProblemTimer = new Timer("做题计时器");
            doProblemTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!stopTimer) {
                        // The timer thread may not touch views, so each tick is posted to
                        // timeHandler, which was created on the main thread along with the
                        // activity.
                        timeHandler.post(timeRunnable);
                    }
                }
            }, 0, 1000);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 注入,作业界面中使用到了ARouter
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xizhi_hw_activity_do_homework_viewpager);
        // Views must be bound before initData, because the load callback writes to totalCountTv
        // and later uses the pager.
        initViews();
        DoHomeworkGuideDialog.Companion.showIfNeeded(this);

        //作业点击量
        AnalysisUtil.INSTANCE.onEvent("homework_during_load");
        initData();
        // initData is asynchronous, so the callback in onNext runs after this listener is set.
        homeworkFloatView.setClickListener(this);
    }

    private void initData() {
        String mId = getIntent().getStringExtra(HOMEWORK_ID);
        // 加载作业信息
        HomeworkHttpServiceManager.INSTANCE.getHomeworkService()
                .getHomeworkById(mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultData<UserHomeworkData>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Hands the subscription to the base activity and shows the loading
                        // indicator while the request runs.
                        addDisposable(d);
                        showLoading();
                    }

                    @Override
                    protected void onError(@NonNull ErrorData errorData) {
                        dismissLoading();
                        ToastUtils.showShort(errorData.getMsg());
                    }

                    @Override
                    public void onNext(@NonNull ResultData<UserHomeworkData> userHomeworkResultData) {
                        dismissLoading();
                        mUserHomeworkData = userHomeworkResultData.getData();
                        totalCountTv.setText(String.valueOf(mUserHomeworkData.getQuestion_history_list().size()));
                        questionCount = mUserHomeworkData.getQuestion_history_list().size();
                        questionHistoryBeans = mUserHomeworkData.getQuestion_history_list();
                        // 设置记录计时开始的值
                        initCurrentTime();
                        initGlobalVariables();
                        int status = mUserHomeworkData.getStatus();

                        // When submission is forced and no time remains, only the dialog appears:
                        // the pager is not built and the timer never starts.
                        if (mUserHomeworkData.getHomework().getForce_submit() &&
                        mUserHomeworkData.getRemaining_time() <= 0) {
                            // 考试已经超过了考试时间
                            showExamTimeUpDialog();
                        }else{
                            // A homework already in progress gets its pager and timer right away.
                            // Any other status with a type other than 1 goes to the presenter.
                            // Type 1 with any other status does nothing further here.
                            if (status == HomeworkStatusEnum.DOING.getStatus()) {
                            initViewPagerAndStartTimer();
                            }
                            else if(mUserHomeworkData.getType() != 1){
                                // 开始这个作业
                                mPresenter.startHomework(DoHomeworkActivity.this, mUserHomeworkData.getId());
                            }
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        // Also runs before the data has arrived, when the pager has no adapter yet; the sticky
        // event carries the homework id so a subscriber registered later still receives it.
        super.onResume();
        // 绑定viewpager和底部的页码
        viewPager.setCurrentItem(mCurQuestionIndex);
        setCurrentIndex(mCurQuestionIndex);

        // 发送一个消息通知答题卡界面更改状态
        EventBus.getDefault().postSticky(new ChangeHomeworkStateEvent()
        .setHomeworkId(getIntent().getStringExtra(HOMEWORK_ID)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes counting when the activity becomes visible again; the Timer itself survives
        // onStop.
        stopTimer = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Counting pauses first, so the submission below charges the current page only the seconds
        // counted up to leaving.
        stopTimer = true;

        // Saves the current page's time and answer whenever the screen leaves the foreground,
        // including on back and on finish.
        submitSingleQuestionAnswer(mCurQuestionIndex,
                DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction.PAGE_CHANGE);
        //作业退出事件

        AnalysisUtil.INSTANCE.onEvent("homework_during_quit");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread; it is null when the pager and timer were never started.
        if (doProblemTimer != null) {
            doProblemTimer.cancel();
        }
    }

    /**
     * Page selected before the current one, so onPageSelected submits the page being left rather
     * than the page arrived at.
     */
    private int lastIndex = 0; //上一个所在的index

    //计时的handler和runnable 用于每隔一秒钟更新一下计时
    private Handler timeHandler = new Handler();
    /**
     * Checks stopTimer again because a tick may already be queued when the flag is set. Each run
     * adds one second to both counters and then redraws the timer.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopTimer) {
                curTimerTime += 1;
                stepIntoTime += 1;
                updateTimer(curTimerTime);
            }
        }
    };

    @Override
    protected DoHomeworkActivityPresenter<IDoHomeworkActivityView> initPresenter() {
        return new DoHomeworkActivityPresenter<>();
    }

    @Override
    public void toHomeworkList() {
        finish();
    }

    @Override
    public void showCommitFailed() {
        showToast("请检查网络");
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void toNextQuestion() {
        // Moves forward and steps back when past the end: with 5 questions at index 4 the index
        // becomes 5, equals the count, returns to 4 and the page does not move.
        mCurQuestionIndex++;
        if (mCurQuestionIndex == viewPagerAdapter.getCount()) {
            mCurQuestionIndex--;
            return;
        }
        // The page change fires onPageSelected, which submits the question being left.
        viewPager.setCurrentItem(mCurQuestionIndex);
        setCurrentIndex(mCurQuestionIndex);
    }

    @Override
    public void showAnswerSheetResultActivity() {
        showToast("提交答题卡成功");
        Intent intent = new Intent(DoHomeworkActivity.this, AnswerSheetResultV2Activity.class);
        intent.putExtra("from_do_homework", true);
        // The id goes under the literal key "HOMEWORK_ID"; finishing keeps back navigation from
        // returning to this screen.
        intent.putExtra("HOMEWORK_ID", mUserHomeworkData.getId());
        startActivity(intent);
        finish();
    }

    /**
     * 设置计时开始的时间
     */
    protected void initCurrentTime() {
        // Type 0 resumes from the stored duration. Type 1 also resets stepIntoTime and resumes
        // only once started: status 0 gives 0, and status 1 with a stored 120 gives 120. Other
        // types leave curTimerTime as it was.
        switch (mUserHomeworkData.getType()) {
            case 0: {
                curTimerTime = mUserHomeworkData.getDo_homework_duration();
                break;
            }
            case 1: {
                stepIntoTime = 0;
                // 如果作业开始了
                if (mUserHomeworkData.getStatus() > 0) {
                    curTimerTime = mUserHomeworkData.getDo_homework_duration();
                } else {
                    curTimerTime = 0;
                }
                break;
            }
        }
    }

    private void initGlobalVariables() {
        if (mUserHomeworkData != null) {
            questionHistoryBeans = mUserHomeworkData.getQuestion_history_list();
            // This assumes the list has at least one question, because index 0 is written
            // directly. Only the first entry time is preset, to the current timer value.
            // The other entries stay 0 until their page is selected.
            inTimeList = new int[questionHistoryBeans.size()];
            inTimeList[0] = curTimerTime;
        } else {
            showToast("未收到作业数据!");
        }
    }

    private void initViews() {
        img_timer = findViewById(R.id.img_timer);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.ll_draft).setOnClickListener(this);
        findViewById(R.id.ll_answer_sheet).setOnClickListener(this);

        timerLayout = findViewById(R.id.layout_timer);
        tvTimer = findViewById(R.id.tv_timer);
        viewPager = findViewById(R.id.viewpager);
        homeworkFloatView = findViewById(R.id.homeworkFloatView);
        currentIndexTv = findViewById(R.id.xizhi_hw_do_homework_bottom_current);
        totalCountTv = findViewById(R.id.xizhi_hw_do_homework_bottom_total);

        beforeButton = findViewById(R.id.xizhi_hw_do_homework_bottom_before_button);
        beforeButton.setOnClickListener(this);
        nextButton = findViewById(R.id.xizhi_hw_do_homework_bottom_next_button);
        nextButton.setOnClickListener(this);
    }


    /**
     * 首先初始化视图然后开启计时
     */
    @Override
    public void initViewPagerAndStartTimer() {
        // The pager is built before the timer, so the fragments exist by the first tick.
        initViewPager();
        startTimer();
    }

    private void initViewPager() {
        for (int i = 0; i < mUserHomeworkData.getQuestion_history_list().size(); i++) {
            // Each fragment receives its position, its question history id, the homework name, the
            // homework id, the question count and false.
            DoHomeworkFragment fragment = DoHomeworkFragment.newInstance(i, questionHistoryBeans.get(i).getQuestion_history_id(), mUserHomeworkData.getHomework().getName(), mUserHomeworkData.getId(), mUserHomeworkData.getQuestion_history_list().size(), false);
            fragments.add(fragment);
        }
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // False while a drag is in progress, true after settling or idle. An idle state that
            // follows a drag with no settling phase, as when pulling past the last page, arrives
            // with the flag still false.
            private boolean flag;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //记录滑动的到哪一个位置
                mCurQuestionIndex = position;
                //记录进入该页时的计时
                inTimeList[mCurQuestionIndex] = curTimerTime;
                //切页的时候提交上一页的答案
                DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction action = DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction.PAGE_CHANGE;
                // Example: moving from page 2 to page 3 at second 145 sets inTimeList[3] to 145
                // and charges question 2 with 145 minus inTimeList[2].
                submitSingleQuestionAnswer(lastIndex, action);
                setCurrentIndex(position);
                lastIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (!flag) {
                            //尝试移动到最后一页之后
                            if (mCurQuestionIndex >= viewPagerAdapter.getCount() - 1) {
                                DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction action = DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction.LOAD_ANSWER_SHEET;
                                submitSingleQuestionAnswer(mCurQuestionIndex, action);
                            }

                        }
                        flag = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        flag = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        flag = true;
                        break;
                }
            }
        });
        //从上次做到的地方开始
        jumpToLastUnfinishedHomework();

    }

    /**
     * Fetches the answer card and opens the page after the highest finished question. With 5
     * questions and 0, 1 and 3 finished, the maximum is 3, so page 4 opens. When all are finished,
     * min(4, 5) keeps page 4. When none are finished, -1 + 1 gives page 0.
     */
    private void jumpToLastUnfinishedHomework() {
        showLoading();
        BaseObserver<ResultData<AnswerCard>> observer = new BaseObserver<ResultData<AnswerCard>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            protected void onError(@NonNull ErrorData errorData) {
                dismissLoading();

                ToastUtils.showShort(errorData.getMsg());
            }

            @Override
            public void onNext(@NonNull ResultData<AnswerCard> answerCardResultData) {
                dismissLoading();
                ArrayList<AnswerCardBean> answerCard = answerCardResultData.getData().getAnswer_card();
                int jumpPosition = -1;
                for (int i = 0, size = answerCard.size(); i < size; i++) {
                    AnswerCardBean cardBean = answerCard.get(i);
                    if (cardBean.isFinished()) {
                        // 将所有作答的最大索引找出来
                        jumpPosition = i;
                    }
                }
                // 保证在所有题目的范围内
                jumpPosition = Math.min(answerCard.size() - 1, jumpPosition + 1);
                // The jump is instant. Because the page listener is already attached, a jump to a
                // different page also runs onPageSelected and submits page 0.
                viewPager.setCurrentItem(jumpPosition, false);
                setCurrentIndex(jumpPosition);
            }
        };
        HomeworkHttpServiceManager.INSTANCE.getHomeworkService()
                .loadAnswerSheetData(mUserHomeworkData.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Adds the seconds since the page's entry time to the stored duration, then resets the entry
     * time to now so those seconds are not counted twice. Example: a stored 30, entered at 100,
     * now 145, gives 75 and an entry time of 145. Any exception in these steps is caught and
     * discarded here.
     */
    private void submitSingleQuestionAnswer(int position, DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction action) {
        try {
            //获取当前的Question
            QuestionHistoryData questionHistory = questionHistoryBeans.get(position);
            //计算当前每个问题的作答时间
            int finalTime = calculationDurationPerQuestion(questionHistory.getDo_question_duration(), curTimerTime - inTimeList[position]);
            questionHistory.setDo_question_duration(finalTime);
            inTimeList[position] = curTimerTime;
            if (fragments.size() > position) {
                //获取到每一个fragment
                DoHomeworkFragment doHomeworkFragment = (DoHomeworkFragment) fragments.get(position);
                //获取当前 question的答案
                Triple<?, ArrayList<String>, ArrayList<String>> triple = doHomeworkFragment.getTempAnswer();
                // The fragment's temporary answer gives the answer strings in its second slot and
                // the answer images in its third; both overwrite the shared question entry.
                questionHistory.setUser_subject_answer_images(triple.getThird());
                questionHistory.setAnswer(triple.getSecond());
                // When the fragment has not loaded its history, the local duration and answer are
                // updated but nothing is sent.
                if (!doHomeworkFragment.isHistoryLoaded()) {
                    return;
                }

                // Sends only this question, with its index forced to the page position, along with
                // the current total time.
                AnswerSheetRequestData answerSheetDto = getAnswerSheetDtoBy(curTimerTime, getDoneQuestions(position));
                mPresenter.submitSingleQuestionAnswer(DoHomeworkActivity.this, mUserHomeworkData.getId(), answerSheetDto, action);
            }
        }catch (Exception e) {
        }
    }

    private void startTimer() {
        initTimer();
    }

    /**
     * Type 0 shows the elapsed curTimerTime. Type 1 shows remaining_time minus stepIntoTime,
     * clamped at 0: with 600 remaining, 590 counted seconds show 10 and 605 show 0. Other types
     * change nothing on screen.
     */
    protected void updateTimer(int time) {
        if (mUserHomeworkData == null) {
            return;
        }
        switch (mUserHomeworkData.getType()) {
            case 0: {
                String timerText = TimeUtil.durationToClockLikeTime(time);
                tvTimer.setText(timerText);
                timerLayout.setBackgroundResource(R.drawable.xizhi_hw_bg_s_57cac6_c_4_a);
                break;
            }
            case 1: {
                // 考试模式显示剩余时间
                int timeDifference = mUserHomeworkData.getRemaining_time() - stepIntoTime;
                int now;
                if (timeDifference >= 0) {
                    now = timeDifference;
                } else {
                    now = 0;
                }
                tvTimer.setText(TimeUtil.durationToClockLikeTime(now));
                img_timer.setImageResource(R.drawable.xizhi_hw_icon_clock_test_model);
                if (now == 0) {
                    timerLayout.setBackgroundResource(R.drawable.xizhi_hw_bg_s_feba1a_c_4_a);
                } else {
                    timerLayout.setBackgroundResource(R.drawable.xizhi_hw_bg_s_57cac6_c_4_a);
                }
                if (mUserHomeworkData.getHomework().getForce_submit() && now == 0) {
                    // 提交当前的答案
                    stopTimer = true;
                    submitSingleQuestionAnswer(mCurQuestionIndex,
                            DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction.FORCE_SUBMIT_CURRENT_QUESTION_ANSWER);
                }
                break;
            }
        }

    }


    /**
     * 显示作业时间结束
     */
    @Override
    public void showExamTimeUpDialog() {
        // The dialog is built and shown once per activity, cannot be dismissed by the user, and
        // its single button submits the whole sheet and asks for the result screen.
        if (mExamTimeupDialog == null) {
            // 禁止主动取消
            mExamTimeupDialog = new XizhiDialog(DoHomeworkActivity.this)
                    .setTitleTv(R.string.examination_time_up)
                    .setLeftButton(R.string.jiaojuan, () -> {
                        submitAnswerSheet(DoHomeworkActivityPresenter.SubmitAnswerSheetNextAction.SHOW_RESULT_ACTIVITY);
                    })
                    // 设置高亮
                    .highlightLeft()
                    .setIsCancelable(false);
            mExamTimeupDialog.show();
        }
    }

    @Override
    public void showAnswerSheet(ArrayList<Boolean> list) {
        // A new popup is made only when none is showing, so repeated requests do not stack. The
        // all-answered flag is true when the list has no false, which includes an empty list.
        if (answerSheetPopupWindow == null || !answerSheetPopupWindow.isShowing()) {
            answerSheetPopupWindow = new AnswerSheetPopupWindow(DoHomeworkActivity.this, DoHomeworkActivity.this, this, "", !list.contains(false), list);
            answerSheetPopupWindow.showBottom();
        }
    }

    /**
     * Builds a request copy of each question carrying only the id, duration, answer, index and
     * images; the other fields are null. An answer list whose strings are all empty is sent as an
     * empty list, so ["", ""] becomes [].
     */
    private AnswerSheetRequestData getAnswerSheetDtoBy(int time, List<QuestionHistoryData> questionHistoryBeans) {
        AnswerSheetRequestData temp = new AnswerSheetRequestData();
        List<QuestionHistoryData> questions = new ArrayList<>();
        for (int i = 0; i < questionHistoryBeans.size(); i++) {
            QuestionHistoryData questionHistoryBean = questionHistoryBeans.get(i);
            ArrayList<String> answer = questionHistoryBean.getAnswer();
            if (isBlank(answer)) {
                answer = new ArrayList<>();
            }
            questions.add(new QuestionHistoryData(
                    questionHistoryBean.getQuestion_history_id(),
                    null,
                    questionHistoryBean.getDo_question_duration(),
                    answer,
                    questionHistoryBean.getIndex(),
                    questionHistoryBean.getUser_subject_answer_images(),
                    null, null, null));
        }
        temp.setQuestion(questions);
        temp.setDo_homework_duration(time);
        return temp;
    }

    private List<QuestionHistoryData> getDoneQuestions(int position) {
        List<QuestionHistoryData> doneQuestions = new ArrayList<>();
        QuestionHistoryData questionHistoryBean = questionHistoryBeans.get(position);
        // 将index强制写入
        questionHistoryBean.setIndex(position);
        doneQuestions.add(questionHistoryBean);
        return doneQuestions;
    }

    @Override
    public void onAnswerSheetItemClick(int position) {
        mCurQuestionIndex = position;
        // setCurrentItem runs onPageSelected, which submits the page being left and sets the index
        // again.
        viewPager.setCurrentItem(position);
        setCurrentIndex(position);
        answerSheetPopupWindow.dismiss();

    }

    @Override
    public void onSubmitAnswerSheetBtnClick() {
        submitAnswerSheet(DoHomeworkActivityPresenter.SubmitAnswerSheetNextAction.SHOW_RESULT_ACTIVITY);
    }

    @Override
    public void onAnswerSheetBackBtnClick() {
        //对于出现的计时进行时间的纠正
        inTimeList[mCurQuestionIndex] = curTimerTime;
    }

    @Override
    public void submitAnswerSheet(DoHomeworkActivityPresenter.SubmitAnswerSheetNextAction action) {
        //得到本次提交的answersheet
        AnswerSheetRequestData answerSheetDto = getAnswerSheetDtoBy(curTimerTime, questionHistoryBeans);
        //提交答案
        mPresenter.submitAnswerSheet(DoHomeworkActivity.this, mUserHomeworkData.getId(), answerSheetDto, action);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_back) {
            onBackPressed();
        } else if (i == R.id.ll_draft) {
            XiZhiHWDraftPopupWindow xiZhiDraftPopupWindow = new XiZhiHWDraftPopupWindow(this);
            xiZhiDraftPopupWindow.showBottom();
        } else if (i == R.id.ll_answer_sheet) {
            submitSingleQuestionAnswer(
                    mCurQuestionIndex,
                    DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction.LOAD_ANSWER_SHEET
            );
        } else if (i == R.id.xizhi_hw_do_homework_bottom_next_button) {
            // On the last question the next button submits with LOAD_ANSWER_SHEET instead of
            // paging.
            if (mCurQuestionIndex >= questionCount - 1) {
                submitSingleQuestionAnswer(mCurQuestionIndex,
                        DoHomeworkActivityPresenter.SubmitSingleQuestionNextAction.LOAD_ANSWER_SHEET);
            } else {
                viewPager.setCurrentItem(mCurQuestionIndex + 1);
            }
        } else if (i == R.id.xizhi_hw_do_homework_bottom_before_button) {
            // On the first page this button is hidden by setCurrentIndex.
            viewPager.setCurrentItem(mCurQuestionIndex - 1);

        }
    }

    @Override
    public void onBackPressed() {
        // An open answer sheet is closed first; otherwise counting stops and the default back
        // handling runs, and onStop then saves the current page.
        if (answerSheetPopupWindow != null && answerSheetPopupWindow.isShowing()) {
            answerSheetPopupWindow.dismiss();
        } else {
            //停止计时器
            stopTimer = true;
            super.onBackPressed();
        }
    }

    /**
     * Returns true when every string is empty, and also for an empty list.
     */
    private boolean isBlank(List<String> origin) {
        for (String s : origin) {
            if (!s.equals("")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClickFloatView() {
        // The positive action opens the teaching course page of the fragment at the pager's
        // current item. It returns null to satisfy the callback's return type.
        new VipUtils.Builder(this)
                .setType(VipUtils.VipType.HOMEWORK_COURSE)
                .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_COURSE)
                .setPositiveAction(() -> {
                    int index = viewPager.getCurrentItem();
                    if (fragments != null && fragments.size() > index) {
                        Fragment fragment = fragments.get(index);
                        if (fragment instanceof DoHomeworkFragment) {
                            ((DoHomeworkFragment) fragment).launchSingleQuestionTeachCoursePage();
                        }
                    }
                    return null;
                }).verify();
    }

    /**
     * 将页码信息同时绑定到上下两个地方
     */
    @SuppressLint("SetTextI18n")
    private void setCurrentIndex(int index) {
        // The page number is shown 1-based. With 5 questions, index 4 shows "5" and the next
        // button reads as answer sheet. With a single question, both the previous button is hidden
        // and the answer-sheet label applies.
        currentIndexTv.setText(String.valueOf(index + 1));
        if(index == 0){
            beforeButton.setVisibility(View.GONE);
        }else{
            beforeButton.setVisibility(View.VISIBLE);
        }
        if(index == questionCount - 1){
            nextButton.setText("答题卡");
        }else{
            nextButton.setText("下一题");
        }
    }


    /**
     * A plain sum of the stored seconds and the seconds since the page's entry time, with no
     * clamping.
     */
    private int calculationDurationPerQuestion(int formerDuration, int timeDuration) {
        return formerDuration + timeDuration;
    }
}
