/*
 * Keeps the state of one practice-mode homework session (the current question, per-question and
 * total timing, and the question history) and sends the session's three network requests: start,
 * save answers and submit the answer sheet. setDoHomeworkData seeds that state and has to run
 * before the getters return anything meaningful. Each request runs only while a view is attached
 * and the device is online, and otherwise does nothing. Each is subscribed on the io scheduler and
 * observed on the main thread, and its Disposable goes into mSubscription. Outcomes reach the
 * screen only through IDoHomeworkPracticeModelView callbacks.
 */
package com.lantara.xizhi_homework.business.dohomework.exercisemodel;

import android.content.Context;
import android.util.Log;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.homework.QuestionHistoryData;
import com.lantara.xizhi_common.bean.homework.UserHomeworkIndex;
import com.lantara.xizhi_course.bean.SingleQuestionAnswerBean;
import com.lantara.xizhi_course.bean.SubmitSingleQuestionBean;
import com.lantara.xizhi_homework.bean.AnswerSheetData;
import com.lantara.xizhi_homework.bean.AnswerSheetRequestData;
import com.lantara.xizhi_homework.bean.DoHomeworkBean;
import com.lantara.xizhi_homework.bean.QuestionHistoryBean;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DoHomeworkPracticeModelPresenter<V extends IDoHomeworkPracticeModelView> extends BasePresenter<V> {
    private DoHomeworkBean intentDoHomeworkBean; //去做作业的数据
    private String timeStr;//做题时间
    /**
     * Seeded from the homework's cost_duration by setDoHomeworkData.
     */
    private int curTimerTime;//当前计时时间
    /**
     * One slot per question, indexed like questionHistoryBeans; setDoHomeworkData fills only the
     * starting question's slot.
     */
    private int[] inTimeList;//做题时间记录
    private long costTime;//做题用时
    private boolean paused;//做题是否暂停

    private boolean stopTimer = false;
    /**
     * Starts at zero but is overwritten with the homework's saved index by setDoHomeworkData.
     */
    private int curQuestionIndex = 0;

    private UserHomeworkIndex index;
    private ArrayList<QuestionHistoryBean> questionHistoryBeans;
    /**
     * getCostTimes hands out this list itself rather than a copy, so callers add to it directly.
     */
    private List<Long> costTimes=new ArrayList<>();
    private boolean resumeHomework;

    public DoHomeworkBean getDoHomeworkBean() {
        return intentDoHomeworkBean;
    }

    /**
     * Takes the homework's history list as is, then builds a zero-filled duration array with one
     * slot per question and copies in only the current question's saved duration. For example,
     * five questions, saved index 2 and a duration of 30 give [0, 0, 30, 0, 0]. The saved index
     * must lie within the history list, or the array write throws. The timer then resumes from
     * cost_duration.
     */
    public void setDoHomeworkData(DoHomeworkBean doHomeworkBean) {
        this.intentDoHomeworkBean = doHomeworkBean;
        this.setQuestionHistoryBeans(doHomeworkBean.getQuestionHistoryBeans());
        int[] inTimes = new int[doHomeworkBean.getQuestionHistoryBeans().size()];
        inTimes[doHomeworkBean.getIndex().getIndex()] = doHomeworkBean.getQuestionHistoryBeans().get(doHomeworkBean.getIndex().getIndex()).getDuration();
        this.setInTimeList(inTimes);
        this.setCurTimerTime(doHomeworkBean.getCost_duration());
        this.setIndex(doHomeworkBean.getIndex());

        curQuestionIndex=doHomeworkBean.getIndex().getIndex();
    }

    public boolean isResumeHomework() {
        return resumeHomework;
    }

    public void setResumeHomework(boolean resumeHomework) {
        this.resumeHomework = resumeHomework;
    }

    public int getCurTimerTime() {
        return curTimerTime;
    }

    public void setCurTimerTime(int curTimerTime) {
        this.curTimerTime = curTimerTime;
    }

    public int getCurQuestionIndex() {
        return curQuestionIndex;
    }

    public void setCurQuestionIndex(int curQuestionIndex) {
        this.curQuestionIndex = curQuestionIndex;
    }

    public int[] getInTimeList() {
        return inTimeList;
    }

    public void setInTimeList(int[] inTimeList) {
        this.inTimeList = inTimeList;
    }

    public ArrayList<QuestionHistoryBean> getQuestionHistoryBeans() {
        return questionHistoryBeans;
    }

    public void setQuestionHistoryBeans(ArrayList<QuestionHistoryBean> questionHistoryBeans) {
        this.questionHistoryBeans = questionHistoryBeans;
    }

    public UserHomeworkIndex getIndex() {
        return index;
    }

    public void setIndex(UserHomeworkIndex index) {
        this.index = index;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public List<Long> getCostTimes() {
        return costTimes;
    }

    /**
     * Tells the server the homework has begun. Only a response with code 200 makes the view call
     * loadData; other codes and errors leave the view untouched.
     */
    public void startHomework(Context context, String homeworkId) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                BaseObserver baseObserver = new BaseObserver<ResultData<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(ResultData<Object> baseDTO) {
                        if (baseDTO.getCode() == 200) {
                            if (mViewRef.get() != null) {
                                mViewRef.get().loadData();
                            }
                        }
                    }

                    @Override
                    protected void onError(ErrorData errorData) {

                    }
                };

                HomeworkHttpServiceManager.INSTANCE.getHomeworkService().startHomework(homeworkId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseObserver);
            }
        }
    }

    /**
     * @param isClickBack true暂时提交问题，false按提交按钮
     */
    public void submitAnswers(Context context, String homeworkId, AnswerSheetRequestData requestData, boolean isClickBack) {

        // Saves answers through the single-question endpoint. On code 200 the isClickBack flag
        // picks the view callback: onBackClick when true, onBtnSubmitClick when false. Any other
        // code calls showCommitFailed, and a request error shows its message as a toast.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {

                BaseObserver baseObserver = new BaseObserver<ResultData<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        Log.e("暂时提交题目错误",errorData.getMsg());
                        mViewRef.get().showToast(errorData.getMsg());
                    }

                    @Override
                    public void onNext(ResultData<Object> baseDTO) {
                        if (baseDTO.getCode() == 200) {
                            if (isClickBack) {
                                mViewRef.get().onBackClick();
                            } else {
                                mViewRef.get().onBtnSubmitClick();
                            }
                        }else{
                            mViewRef.get().showCommitFailed();
                        }
                    }
                };

                // the single-question answer endpoint takes its answers as SingleQuestionAnswerBeans
                ArrayList<SingleQuestionAnswerBean> answers = new ArrayList<>();
                // Boolean.TRUE.equals turns a missing do_not_submit flag into false, so only an
                // explicit true marks an answer as not submitted.
                for (QuestionHistoryData question : requestData.getQuestion()) {
                    answers.add(new SingleQuestionAnswerBean(question.getQuestion_history_id(), question.getIndex(),
                            question.getAnswer(), question.getUser_subject_answer_images(),
                            question.getDo_question_duration(), Boolean.TRUE.equals(question.getDo_not_submit())));
                }
                // Only the overall homework duration and the converted answers are sent; the first
                // field of the request body is left null.
                HomeworkHttpServiceManager.INSTANCE.getHomeworkService().
                        submitSingleQuestionAnswers(homeworkId,
                                new SubmitSingleQuestionBean(null, requestData.getDo_homework_duration(), answers)).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(baseObserver);
            }
        }
    }

    public void submitAnswerSheet(Context context,String homeworkId,AnswerSheetRequestData requestData){
        // When offline or with no view attached, nothing happens: no loading indicator and no
        // toast.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                // Shown before the request; onComplete hides it after a response, and onError
                // hides it on failure.
                mViewRef.get().showLoading();
                BaseObserver baseObserver = new BaseObserver<ResultData<AnswerSheetData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        Log.e("提交答题卡错误",errorData.getMsg());
                        IDoHomeworkPracticeModelView doHomeworkPracticeModelView = mViewRef.get();
                        if(doHomeworkPracticeModelView!=null){
                            doHomeworkPracticeModelView.showToast("提交答题卡失败");
                            doHomeworkPracticeModelView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // After a response the stream completes, so the loading indicator is
                        // hidden for every response code, including the early return for code
                        // 4000.
                        mViewRef.get().hideLoading();
                    }

                    @Override
                    public void onNext(ResultData<AnswerSheetData> answerSheetDataResultData) {
                        // Code 4000 is checked before 200 and ends handling with a
                        // membership-expired toast instead of the generic failure toast.
                        if (answerSheetDataResultData.getCode() == 4000){
                            mViewRef.get().showToast("会员过期");
                            return;
                        }

                        if (answerSheetDataResultData.getCode() == 200) {
                            mViewRef.get().showSubmitAnswerSheetSuccessfully();
                        } else {
                            mViewRef.get().showToast("提交答题卡失败");
                        }
                    }
                };

                // The homework module's request is rebuilt as the course module's
                // AnswerSheetRequestData, carrying only the total duration with its first field
                // null. The question list in requestData is not sent by this call.
                HomeworkHttpServiceManager.INSTANCE.getHomeworkService().
                        submitAnswerSheet(homeworkId, new com.lantara.xizhi_course.bean.AnswerSheetRequestData(
                                null, requestData.getDo_homework_duration())).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(baseObserver);
            }
        }
    }
}
