/*
 * Runs a homework session one question at a time, first answering a question and then showing its
 * analysis. The homework data is either built locally from injected question-history ids
 * (wrong-question mode) or fetched by id over the network. It is then stored in the presenter, and
 * the homework is started or its page loaded. A DoHomeworkFragment and an AnalysisFragment are
 * swapped in one container, and the single bottom button changes its label and click action to
 * match. A java.util.Timer recomputes elapsed seconds every second from time segments kept in the
 * presenter, and onPause/onResume close and open those segments. Each submit sends only the
 * current question, while the last question's analysis button submits the whole answer sheet and
 * opens the result page.
 */
package com.lantara.xizhi_homework.business.dohomework.exercisemodel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lantara.xizhi_common.base.BaseFragment;
import com.lantara.xizhi_common.base.BasePresenterActivity;
import com.lantara.xizhi_common.bean.homework.QuestionHistoryData;
import com.lantara.xizhi_common.bean.homework.UserHomeworkData;
import com.lantara.xizhi_common.bean.homework.UserHomeworkIndex;
import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_common.utils.TimeUtil;
import com.lantara.xizhi_course.business.CourseManager;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_homework.bean.AnswerSheetRequestData;
import com.lantara.xizhi_homework.bean.DoHomeworkBean;
import com.lantara.xizhi_homework.bean.QuestionHistoryBean;
import com.lantara.xizhi_homework.business.analysis.AnalysisFragment;
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultV2Activity;
import com.lantara.xizhi_homework.business.answersheet.AnswerRVAdapter;
import com.lantara.xizhi_homework.business.dohomework.DoHomeworkFragment;
import com.lantara.xizhi_homework.enums.HomeworkStatusEnum;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lantara.xizhi_homework.xizhiview.XizhiHomeworkExitDialog;
import com.lantara.xizhi_homework.xizhiview.XizhiHomeworkFloatView;
import com.lantara.xizhi_homework.xizhiview.xizhihwdraft.XiZhiHWDraftPopupWindow;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 做作业页面
 */

@SuppressLint("CheckResult")
public class DoHomeworkPracticeModeActivity extends BasePresenterActivity<IDoHomeworkPracticeModelView, DoHomeworkPracticeModelPresenter<IDoHomeworkPracticeModelView>> implements IDoHomeworkPracticeModelView
        , DoHomeworkFragment.OnQuestionFirstLoadListener, DoHomeworkFragment.OnQuestionLoadListener, AnswerRVAdapter.OnAnswerItemClickListener {

    /**
     * Intent extra keys: HOMEWORK_ID is read in initIntent outside wrong-question mode, and
     * ISPRACTICEMODE fills isPracticeMode in that same branch.
     */
    public static final String HOMEWORK_ID = "HOMEWORK_ID";
    public static final String ISPRACTICEMODE = "ISPRACTICEMODE";

    /**
     * Filled by ARouter in onCreate and used as the id of the locally built bean in wrong-question
     * mode; the network branch of initIntent reads the id from the intent into a local of the same
     * name instead.
     */
    @Autowired
    String homeworkId;
    /**
     * Each id becomes one question in wrong-question mode, with its position in this list used as
     * its index.
     */
    @Autowired
    ArrayList<String> questionHistoryList;
    /**
     * When true the bean is built locally without a network call, the timer is reset on every
     * first question load, and back shows the quit dialog.
     */
    @Autowired
    boolean mIsWrongQuestionMode = false;

    /**
     * Created once in timer() and cancelled in onDestroy; its task runs on the timer's own thread,
     * not the main thread.
     */
    private Timer doProblemTimer;
    private TextView showTimerTv;
    private RelativeLayout rlBackLayout;
    /**
     * Attached to the back area only in onQuestionLoad, so in the shown code the back area has no
     * listener until a question has loaded.
     */
    private NoFastClickListener saveAndFinishClickListener;
    private XizhiHomeworkFloatView floatView;
    private XiZhiHWDraftPopupWindow draftPopupWindow;
    private XizhiHomeworkExitDialog mQuitDialog;
    private DoHomeworkFragment doHomeworkFragment;
    private AnalysisFragment analysisFragment;
    private TextView bottomButton;
    /**
     * Besides picking the button's behaviour, this decides whether submitSingleProblemAnswer
     * submits or just finishes.
     */
    private int mCurrentFragmentType = 0; // 0: DoHomeworkFragment; 1: AnalysisFragment
    /**
     * For example 5 becomes "05" and 42 stays "42".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("00"); //  数据格式化，保证秒数总是以两位显示
    /**
     * Created on the main thread when the activity is constructed, so runnables posted from the
     * timer thread touch the TextView on the main thread.
     */
    private Handler startTimeHandler = new Handler();
    /**
     * Shows the string the timer task last stored in the presenter, so the view never computes the
     * time itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (showTimerTv != null) {
                showTimerTv.setText(mPresenter.getTimeStr());// 用于显示计时
            }
        }
    };

    private boolean isPracticeMode = false;
    /**
     * Chooses what the float view opens: the course page for the current question when true,
     * otherwise the privilege detail page.
     */
    public boolean isQuestionCourseEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initIntent, which reads the injected mode flag and id list.
        // initViews must also run first, because onHomeworkBeanReady writes to showTimerTv.
        injectARouter();
        setContentView(R.layout.xizhi_hw_activity_do_homework_emodel);
        initViews();
        initIntent();
    }

    /**
     * Sets the resume flag so that initTimer, triggered by the first question load, seeds the
     * timer. A homework not in DOING status is started through the presenter; otherwise the page
     * loads directly. The saved cost duration is shown at once, before the timer first ticks.
     */
    private void onHomeworkBeanReady() {
        mPresenter.setResumeHomework(true);
        DoHomeworkBean doHomeworkBean = mPresenter.getDoHomeworkBean();
        if (doHomeworkBean.getStatus() != HomeworkStatusEnum.DOING.getStatus()) {
            mPresenter.startHomework(this, doHomeworkBean.getId());
        } else {
            loadData();
        }
        showTimerTv.setText(TimeUtil.durationToClockLikeTime(doHomeworkBean.getCost_duration()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a new timing segment; onPause closes it, so time in the background is not counted.
        onTimerResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onTimerPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its thread from posting further text updates after the
        // activity is gone.
        closeDraftPopupWindow();
        hideLoading();
        if (doProblemTimer != null) {
            doProblemTimer.cancel();
        }
    }

    @Override
    protected DoHomeworkPracticeModelPresenter<IDoHomeworkPracticeModelView> initPresenter() {
        return new DoHomeworkPracticeModelPresenter<>();
    }

    protected void injectARouter() {
        ARouter.getInstance().inject(this);
    }

    private void initViews() {
        initTopViews();
        initBodyViews();
        initBottomViews();
    }

    private void initTopViews() {
        showTimerTv = (TextView) findViewById(R.id.tv_timer);
        rlBackLayout = (RelativeLayout) findViewById(R.id.rl_back);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_draft);
        // In wrong-question or practice mode the user confirms leaving; otherwise the current
        // answer is saved and the page exits through onRlBackClick.
        saveAndFinishClickListener = new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (mIsWrongQuestionMode || isPracticeMode) {
                    showQuitDialog();
                } else {
                    onRlBackClick();
                }
            }
        };
        layout.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                showDraftPopupWindow();
            }
        });
    }

    private void initBodyViews() {
        floatView = findViewById(R.id.xizhi_hw_do_homework_emodel_float);
        // Each fragment is created once and reused; loadData puts new arguments on the same
        // instance at every switch.
        doHomeworkFragment = new DoHomeworkFragment();
        analysisFragment = new AnalysisFragment();

        doHomeworkFragment.setOnQuestionLoadListener(this);
        doHomeworkFragment.setOnQuestionFirstLoadListener(this);

        floatView.setClickListener(new XizhiHomeworkFloatView.IHomeworkXitaFloatListener() {
            @Override
            public void onClickFloatView() {
                if (isQuestionCourseEnable) {
                    // The course is looked up by the history id of the question at the presenter's
                    // current index.
                    CourseManager.INSTANCE.launchQuestionCoursePageByQuestionHistoryId(
                            mPresenter.getQuestionHistoryBeans().get(mPresenter.getCurQuestionIndex()).getQuestionHistoryId(), null, null);
                } else {
                    ARouter.getInstance().build("/mainlib/PrivilegeDetailActivity").withInt("default_tag", 0).navigation();
                }
            }
        });
        doHomeworkFragment.setListener(new DoHomeworkFragment.DoHomeworkFragmentListener() {
            @Override
            public void onAnswerReady(boolean enable) {
                setBottomButtonEnable(enable);

                QuestionHistoryBean questionHistoryBean = mPresenter.getQuestionHistoryBeans().get(doHomeworkFragment.getTempAnswer().getFirst());
                questionHistoryBean.setUserAnswers(doHomeworkFragment.getTempAnswer().getSecond().toArray(
                        new String[0]
                ));
                questionHistoryBean.setPics(doHomeworkFragment.getTempAnswer().getThird().toArray(
                        new String[0]
                ));
            }
        });
    }

    private void initBottomViews() {
        bottomButton = findViewById(R.id.xizhi_hw_do_homework_emodel_bottom_button);
        // This empty listener is replaced by changeBottomButtonMode through setBottomButtonContent
        // once a fragment is loaded.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    protected void initIntent() {
        // Wrong-question mode needs no request because the bean is assembled from the injected id
        // list.
        if (mIsWrongQuestionMode) {
            DoHomeworkBean doHomeworkBean = createWrongQuestionDoHomeworkBeanFromQuestionHistoryList(questionHistoryList);
            mPresenter.setDoHomeworkData(doHomeworkBean);
            onHomeworkBeanReady();
        } else {
            showLoading();
            String homeworkId = getIntent().getStringExtra(HOMEWORK_ID);
            isPracticeMode = getIntent().getBooleanExtra(ISPRACTICEMODE, false);
            // The request runs on the io scheduler and is delivered on the main thread; the
            // subscription is registered through addDisposable. On error only a toast is shown and
            // loading is dismissed, so no fragment is loaded.
            HomeworkHttpServiceManager.INSTANCE.getHomeworkService().getHomeworkById(homeworkId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultData<UserHomeworkData>>() {
                        @Override
                        protected void onError(ErrorData errorData) {
                            dismissLoading();
                            ToastUtils.showShort(errorData.getMsg());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ResultData<UserHomeworkData> homeworkBeanResultData) {
                            dismissLoading();
                            mPresenter.setDoHomeworkData(DoHomeworkBean.transferFrom(homeworkBeanResultData.getData()));
                            onHomeworkBeanReady();
                        }
                    });
        }
    }

    /**
     * Builds one question bean per id with duration 0, result 2, no answers and its list position
     * as index. For ["a","b"] this gives two beans with indexes 0 and 1. The homework gets index
     * (0, 0), cost 0 and the wrong-question name string.
     */
    private DoHomeworkBean createWrongQuestionDoHomeworkBeanFromQuestionHistoryList(ArrayList<String> questionHistoryList) {
        int size = questionHistoryList.size();

        ArrayList<QuestionHistoryBean> questionHistoryBeans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            QuestionHistoryBean questionHistoryBean = new QuestionHistoryBean();
            questionHistoryBeans.add(questionHistoryBean);

            questionHistoryBean.setQuestionHistoryId(questionHistoryList.get(i));
            questionHistoryBean.setDuration(0);
            questionHistoryBean.setIndex(i);
            questionHistoryBean.setResult(2);
            questionHistoryBean.setUserAnswers(null);
        }
        DoHomeworkBean doHomeworkBean = new DoHomeworkBean();
        doHomeworkBean.id = homeworkId;
        doHomeworkBean.questionHistoryBeans = questionHistoryBeans;
        doHomeworkBean.index = new UserHomeworkIndex(0, 0);
        doHomeworkBean.cost_duration = 0;
        doHomeworkBean.name = getString(R.string.xizhi_hw_wrong_question);
        return doHomeworkBean;
    }

    @Override
    public void onBtnSubmitClick() {
        if (analysisFragment != null) {
            loadData(analysisFragment);
            changeBottomButtonMode(1);
        }
    }

    private void onBtnNextOrSeeResultClick(boolean showResultOrNot) {
        // false advances to the next index and shows the answering fragment for it; true submits
        // the whole answer sheet.
        if (!showResultOrNot) {
            if (doHomeworkFragment != null) {
                toNextQuestion(mPresenter.getCurQuestionIndex());
                loadData(doHomeworkFragment);
                changeBottomButtonMode(0);
            }
        } else {
            showSubmitAnswerSheetResult();
        }
    }

    private boolean isJumpAnswerSheetResult() {
        // True only on the last question: with 5 questions, only at index 4.
        return mPresenter.getCurQuestionIndex() == (mPresenter.getDoHomeworkBean().getTotalNum() - 1);
    }

    private void updateHomeworkStatus(DoHomeworkBean doHomeworkBean) {
        // Same choice as in onHomeworkBeanReady: start the homework through the presenter unless
        // it is already DOING, otherwise load the page.
        if (doHomeworkBean.getStatus() != HomeworkStatusEnum.DOING.getStatus()) {
            mPresenter.startHomework(DoHomeworkPracticeModeActivity.this, doHomeworkBean.getId());
        } else {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // With no question done the answering fragment is shown; otherwise the current question
        // opens in analysis with the button enabled.
        if (mPresenter.getIndex().getDone() == 0) {
            loadData(doHomeworkFragment);
            changeBottomButtonMode(0);
        } else {
            loadData(analysisFragment);
            setBottomButtonEnable(true);
            changeBottomButtonMode(1);
        }
    }

    private void changeBottomButtonMode(int fragmentType) {
        switch (fragmentType) {
            case 0: // DoHomework
                mCurrentFragmentType = 0;
                // Submit starts disabled and is enabled only when the fragment reports a ready
                // answer through onAnswerReady.
                setBottomButtonEnable(false);
                setBottomButtonContent("提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitSingleProblemAnswer(mPresenter.getCurQuestionIndex(), false);
                    }
                });
                break;
            case 1: // Analysis
                mCurrentFragmentType = 1;
                setBottomButtonEnable(true);
                // The label is chosen when the mode is switched, and the click checks again
                // whether this is the last question.
                setBottomButtonContent(isJumpAnswerSheetResult() ? getResources().getString(R.string.xizhi_hw_answer_result) : getResources().getString(R.string.xizhi_hw_next_problem), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtnNextOrSeeResultClick(isJumpAnswerSheetResult());
                    }
                });
                break;
            default:
                break;
        }
    }

    private void setBottomButtonContent(String text, View.OnClickListener onClickListener) {
        bottomButton.setText(text);
        bottomButton.setOnClickListener(onClickListener);
    }

    /**
     * Enabled and clickable change together, and the background drawable changes with them.
     */
    private void setBottomButtonEnable(Boolean enable) {
        bottomButton.setEnabled(enable);
        bottomButton.setClickable(enable);
        if (enable) {
            bottomButton.setBackgroundResource(R.drawable.xizhi_hw_bg_s_57cac6_h_e3e3e3_c_4_a);
        } else {
            bottomButton.setBackgroundResource(R.drawable.xizhi_hw_bg_s_d5d5d5_h_e3e3e3_c_4_a);

        }
    }

    private void loadData(BaseFragment baseFragment) {
        // The fragment's existing bundle is reused, so keys from an earlier load remain and
        // matching keys are overwritten.
        Bundle arguments = baseFragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        int curQuestionIndex = mPresenter.getCurQuestionIndex();
        DoHomeworkBean homeworkBean = mPresenter.getDoHomeworkBean();
        if (baseFragment instanceof DoHomeworkFragment) {
            arguments.putInt("CUR_QUESTION_INDEX", curQuestionIndex);
            arguments.putString("CUR_QUESTION_ID", mPresenter.getQuestionHistoryBeans().get(curQuestionIndex).getQuestionHistoryId());
            arguments.putString("HOMEWORK_NAME", homeworkBean.getName());
            arguments.putString("HOMEWORK_ID", homeworkBean.getId());
            arguments.putBoolean("SHOW_TOP_INDEX", true);
            arguments.putInt("TOTAL_QUESTION_NUM", mPresenter.getDoHomeworkBean().getQuestionHistoryBeans().size());
            baseFragment.setArguments(arguments);
        } else if (baseFragment instanceof AnalysisFragment) {
            QuestionHistoryBean questionHistoryBean = mPresenter.getQuestionHistoryBeans().get(curQuestionIndex);
            arguments.putInt("CUR_ANALYSIS_INDEX", curQuestionIndex);
            arguments.putString("HOMEWORK_NAME", homeworkBean.getName());
            arguments.putString("HOMEWORK_ID", homeworkBean.getId());
            arguments.putInt("TOTAL_NUM", mPresenter.getDoHomeworkBean().getQuestionHistoryBeans().size());
            arguments.putString("QUESTION_HISTORY_ID", questionHistoryBean.getQuestionHistoryId());
            // IS_RIGHT is always 1 and SHOW_ANALYSIS always false here, whatever the user
            // answered.
            arguments.putInt("IS_RIGHT", 1);
            arguments.putBoolean("SHOW_ANALYSIS", false);
            // analysisFragment is the same object as baseFragment in this branch.
            analysisFragment.setArguments(arguments);
        }
        baseFragment.setUserVisibleHint(true);
        replaceFragment(baseFragment);
    }

    private void replaceFragment(BaseFragment baseFragment) {
        if (baseFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.layout_problems_analysis, baseFragment);
            // commitAllowingStateLoss avoids an IllegalStateException when the replace happens
            // after the state is saved, for example from a network callback.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void initCostTimes() {
        showTimerTv.setVisibility(View.VISIBLE);
        // Clears old segments; timer() then seeds the first one from the presenter's current timer
        // value.
        mPresenter.getCostTimes().clear();
        timer();
    }

    /**
     * costTimes holds the milliseconds already counted when each segment began, and costTime is
     * the wall-clock start of the current segment. Each tick computes elapsed = now - costTime +
     * last entry. For example, a last entry of 30000 and a segment started 2500 ms ago give 32 s,
     * shown as "00:32"; 3725 s would show as "01:02:05".
     */
    private void timer() {
        mPresenter.setCostTime(System.currentTimeMillis());
        mPresenter.getCostTimes().add(mPresenter.getCurTimerTime() * 1000L);
        // Only one Timer is ever scheduled; later calls only reseed the segment.
        if (doProblemTimer == null) {
            doProblemTimer = new Timer("做题计时器");
            doProblemTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Ticks while paused are skipped, so the shown time stays frozen.
                    if (!mPresenter.isPaused()) {
                        List<Long> costTimes = mPresenter.getCostTimes();
                        int size = costTimes.size();
                        long temp = mPresenter.getCostTime();
                        long curTempTime = costTimes.get(size - 1);
                        int curTimer = (int) ((System.currentTimeMillis() - temp + curTempTime) / 1000);
                        mPresenter.setCurTimerTime(curTimer);
                        String hour = decimalFormat.format(curTimer / 3600);//计时时
                        String minute = decimalFormat.format(curTimer % 3600 / 60);//计时分
                        String second = decimalFormat.format(curTimer % 60);//计时秒
                        String timeStr = "";
                        if (curTimer / 3600 == 0) {
                            timeStr = minute + ":" + second;
                        } else {
                            timeStr = hour + ":" + minute + ":" + second;
                        }
                        mPresenter.setTimeStr(timeStr);
                        // The TimerTask runs off the main thread, so the view update is posted to
                        // the main-thread handler.
                        startTimeHandler.post(runnable);
                    }
                }
            }, 0, 1000);
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * 计时开始
     */
    public void onTimerResume() {
        // Starting a new segment at the current time and clearing the pause flag lets ticks resume
        // from the stored total.
        mPresenter.setCostTime(System.currentTimeMillis());
        if (mPresenter.isPaused()) {
            mPresenter.setCostTime(System.currentTimeMillis());
        }
        mPresenter.setPaused(false);
    }

    /**
     * 计时结束
     */
    private void onTimerPause() {
        // Closing a segment stores now - costTime + the last entry, which the next segment builds
        // on. A last entry of 10000 plus a 4000 ms segment adds 14000. With an empty list only the
        // segment length is stored.
        mPresenter.setPaused(true);
        List<Long> costTimes = mPresenter.getCostTimes();
        int size = costTimes.size();
        if (size > 0) {
            costTimes.add(System.currentTimeMillis() - mPresenter.getCostTime() + costTimes.get(size - 1));
        } else {
            costTimes.add(System.currentTimeMillis() - mPresenter.getCostTime());
        }
    }

    public void initTimer() {
        // Outside wrong-question mode the timer is seeded only on the first load after the bean is
        // ready. The flag is then cleared, so later first loads do not reset the time.
        if (mIsWrongQuestionMode) {
            initCostTimes();
        } else {
            if (mPresenter.isResumeHomework()) {
                initCostTimes();
            }
            mPresenter.setResumeHomework(false);
        }
    }

    private void showDraftPopupWindow() {
        // The popup is created lazily once and shown only if it is not already showing.
        if (draftPopupWindow == null) {
            draftPopupWindow = new XiZhiHWDraftPopupWindow(this);
        }
        if (!draftPopupWindow.isShowing()) {
            draftPopupWindow.showTop();
        }
    }

    private void closeDraftPopupWindow() {
        if (draftPopupWindow != null && draftPopupWindow.isShowing()) {
            draftPopupWindow.dismiss();
        }
    }

    public void onRlBackClick() {
        // Pausing first freezes the time before submitting; forceExit is passed as true.
        onTimerPause();
        // 将当前页面的数据保存到服务器
        submitSingleProblemAnswer(mPresenter.getCurQuestionIndex(), true);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void showCommitFailed() {
        // View callback for a failed commit; it only shows a network hint.
        showToast("请检查网络");
    }

    /**
     * 进入到下一题
     */
    private int toNextQuestion(int curQuestionIndex) {
        // On the last question the index stays unchanged; the current index is returned either
        // way.
        if (curQuestionIndex < mPresenter.getDoHomeworkBean().questionHistoryBeans.size() - 1) {
            mPresenter.setCurQuestionIndex(curQuestionIndex + 1);
        }
        return mPresenter.getCurQuestionIndex();
    }

    public void showSubmitAnswerSheetResult() {
        // Sends every question's bean with the total timer seconds and isAutoSubmit false; on
        // success showSubmitAnswerSheetSuccessfully opens the result page.
        mPresenter.submitAnswerSheet(this, mPresenter.getDoHomeworkBean().getId(), getAnswerSheetDtoBy(mPresenter.getCurTimerTime(), mPresenter.getQuestionHistoryBeans(), false));
    }

    public void jumpAnswerSheetActivity() {
        DoHomeworkBean homeworkBean = mPresenter.getDoHomeworkBean();
        Intent intent = new Intent(this, AnswerSheetResultV2Activity.class);
        intent.putExtra("from_do_homework", true);
        intent.putExtra("HOMEWORK_ID", homeworkBean.getId());
        startActivity(intent);
        // Finishing here keeps back from the result page from returning to the answering page.
        finish();
    }

    @Override
    public void showSubmitAnswerSheetSuccessfully() {
        jumpAnswerSheetActivity();
    }

    /**
     * SubmitAnswers：提交答案
     */
    private void submitSingleProblemAnswer(int questionIndex, boolean forceExit) {
        // In analysis mode the current question was already submitted, so this only closes the
        // page.
        if (mCurrentFragmentType == 0) { // 只有在DoHomework状态下可以提交
            int curTimerTime = mPresenter.getCurTimerTime();
            int[] inTimeList = mPresenter.getInTimeList();
            ArrayList<QuestionHistoryBean> questionHistoryBeans = mPresenter.getQuestionHistoryBeans();
            // Out-of-range indexes or a null list send nothing and do not finish.
            if (questionHistoryBeans != null && questionIndex >= 0 && questionIndex <= questionHistoryBeans.size() - 1) {
                QuestionHistoryBean questionHistoryBean = questionHistoryBeans.get(questionIndex);
                questionHistoryBean.setUserAnswers(doHomeworkFragment.getTempAnswer().getSecond().toArray(
                        new String[0]
                ));
                questionHistoryBean.setPics(doHomeworkFragment.getTempAnswer().getThird().toArray(
                        new String[0]
                ));
                // Adds the time spent on this visit: the timer value now minus the value stored in
                // inTimeList when the question loaded. With a previous 20 s, a load at 100 s and
                // now 145 s, the duration becomes 65.
                questionHistoryBean.setDuration(calculationDurationPerQuestion(questionHistoryBeans.get(questionIndex).getDuration(), curTimerTime - inTimeList[questionIndex]));
                // The request carries only the current question, plus the total timer seconds.
                AnswerSheetRequestData answerSheetRequestData = getAnswerSheetDtoBy(curTimerTime, getDoneQuestions(mPresenter.getCurQuestionIndex()), forceExit);
                mPresenter.submitAnswers(this, mPresenter.getDoHomeworkBean().getId(), answerSheetRequestData, forceExit);
            }
        } else { // 退出
            finish();
        }
    }

    /**
     * 已做题目列表
     */
    private List<QuestionHistoryBean> getDoneQuestions(int curQuestionIndex) {
        List<QuestionHistoryBean> questionHistoryBeanList = new ArrayList<>();
        QuestionHistoryBean questionHistoryBean = mPresenter.getQuestionHistoryBeans().get(curQuestionIndex);
        // The bean's index is set to its position before it is sent.
        questionHistoryBean.setIndex(curQuestionIndex);
        questionHistoryBeanList.add(questionHistoryBean);
        return questionHistoryBeanList;
    }

    private AnswerSheetRequestData getAnswerSheetDtoBy(int duration, List<QuestionHistoryBean> doneQuestionBeans, boolean isAutoSubmit) {
        AnswerSheetRequestData data = new AnswerSheetRequestData();
        List<QuestionHistoryData> questions = new ArrayList<>();
        for (int i = 0; i < doneQuestionBeans.size(); i++) {
            QuestionHistoryBean bean = doneQuestionBeans.get(i);
            String[] userAnswers = bean.getUserAnswers();
            // Answers made only of empty strings become an empty array; for example ["", ""]
            // becomes [].
            if (isBlank(userAnswers)) {
                userAnswers = new String[0];
            }
            // Answers and pictures are each copied into new ArrayLists for the request entry.
            questions.add(new QuestionHistoryData(bean.getQuestionHistoryId(), null, bean.getDuration(),
                    new ArrayList<>(Arrays.asList(userAnswers)), bean.getIndex(),
                    new ArrayList<>(Arrays.asList(bean.getPics())), isAutoSubmit, null, null));
        }
        data.setQuestion(questions);
        data.setDo_homework_duration(duration);
        return data;
    }

    @Override
    public void onQuestionFirstLoad() {
        // The first question load of a session is what seeds the timer, not onCreate.
        initTimer();
    }

    @Override
    public void onQuestionLoad() {
        // Stores the timer value on entering this question for later duration math. It also shows
        // the bottom button, resets the fragment's last choice and activates the back area.
        mPresenter.getInTimeList()[mPresenter.getCurQuestionIndex()] = mPresenter.getCurTimerTime();
        bottomButton.setVisibility(View.VISIBLE);
        doHomeworkFragment.setLastChoice(-1);
        rlBackLayout.setOnClickListener(saveAndFinishClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. With the bottom button still hidden, meaning no
        // question has loaded yet, the page just finishes; otherwise the answer is saved before
        // exiting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsWrongQuestionMode || isPracticeMode) {
                showQuitDialog();
            } else {
                if (bottomButton.getVisibility() != View.VISIBLE) {
                    finish();
                } else {
                    onRlBackClick();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showQuitDialog() {
        if (mQuitDialog == null) {
            mQuitDialog = new XizhiHomeworkExitDialog(this, new XizhiHomeworkExitDialog.IHomeworkExitListener() {
                @Override
                public void onExit() {
                    // Confirming goes through onBackPressed, which does not pass through the
                    // onKeyDown override, so the dialog does not reopen.
                    onBackPressed();
                }
            });
        }
        if (!mQuitDialog.isShowing()) {
            mQuitDialog.show();
        }
    }

    /**
     * Returns true for an empty array or one whose elements are all empty strings.
     */
    private boolean isBlank(String[] arr) {
        for (String ele : arr) {
            if (!ele.equals("")) return false;
        }
        return true;
    }

    /**
     * if you want change duration, you can change from here
     */
    private int calculationDurationPerQuestion(int durationLastTime) {
        return durationLastTime;
    }

    /**
     * The stored duration for a question is the sum of its previous time and the time from this
     * visit.
     */
    private int calculationDurationPerQuestion(int durationLastTime, int durationThisTime) {
        return durationLastTime + durationThisTime;
    }

    @Override
    public void onAnswerSheetItemClick(int position) {

    }
}
