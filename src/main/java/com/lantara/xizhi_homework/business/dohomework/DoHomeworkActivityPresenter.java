/*
 * Submits homework answers, either question by question or as a whole sheet, starts a homework
 * session and loads the answer card, reporting to the activity view held in mViewRef. Each request
 * runs on the io scheduler with callbacks on the main thread. The enums set what follows a
 * success: a single-question submit may do nothing more, leave for the homework list, reload the
 * answer card through loadAnswerSheet, or show the time-up dialog; a sheet submit either opens the
 * result screen or shows the time-up dialog.
 */
package com.lantara.xizhi_homework.business.dohomework;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.homework.QuestionHistoryData;
import com.lantara.xizhi_course.bean.AnswerCard;
import com.lantara.xizhi_course.bean.AnswerCardBean;
import com.lantara.xizhi_course.bean.AnswerSheetData;
import com.lantara.xizhi_course.bean.SingleQuestionAnswerBean;
import com.lantara.xizhi_course.bean.SubmitSingleQuestionBean;
import com.lantara.xizhi_homework.bean.AnswerSheetRequestData;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DoHomeworkActivityPresenter<V extends IDoHomeworkActivityView> extends BasePresenter<V> {

    /**
     * 提交单个题答案时的行为
     */
    public enum SubmitSingleQuestionNextAction {
        PAGE_CHANGE, //题卡页切换，无后续操作
        FINISH, //跳转到作业列表
        LOAD_ANSWER_SHEET, //加载答题卡数据
        FORCE_SUBMIT_CURRENT_QUESTION_ANSWER //强制提交正在做的题目，之后弹出考试时间到对话框
    }

    /**
     * 提交整个答题卡时的行为
     */
    public enum SubmitAnswerSheetNextAction {
        SHOW_EXAM_TIME_UP_DIALOG, //当考试时间到时提交答题卡
        SHOW_RESULT_ACTIVITY //提交答题卡成功，跳转到结果页
    }

    /**
     * 提交单个题目的答案
     *
     * @param nextAction 提交成功后的下一步操作
     */
    public void submitSingleQuestionAnswer(Context context, String answerSheetId, AnswerSheetRequestData answerSheetRequestData, SubmitSingleQuestionNextAction nextAction) {
        // There is no connectivity check before sending here; loading is shown from onSubscribe,
        // when the request starts.
        BaseObserver<ResultData<Object>> observer = new BaseObserver<ResultData<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {
                IDoHomeworkActivityView view = mViewRef.get();
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            protected void onError(ErrorData errorData) {
                Log.e("暂时提交题目错误", errorData.getMsg());
                // The error is shown as a global toast rather than through the view, so it appears
                // even when no view is attached.
                ToastUtils.showShort(errorData.getMsg());
                IDoHomeworkActivityView view = mViewRef.get();
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onNext(ResultData resultData) {
                IDoHomeworkActivityView view = mViewRef.get();
                if (view != null) {
                    view.hideLoading();
                    // PAGE_CHANGE reaches default, so that case only hides loading.
                    switch (nextAction){
                        case FINISH:
                            view.toHomeworkList();
                            break;
                        case LOAD_ANSWER_SHEET:
                            // Chains a second request after the submit, so the answer card is
                            // loaded only once this answer has been accepted.
                            loadAnswerSheet(context, answerSheetId);
                            break;
                        case FORCE_SUBMIT_CURRENT_QUESTION_ANSWER:
                            view.showExamTimeUpDialog();
                            break;
                        default: break;
                    }
                }
            }
        };
        // the single-question answer endpoint takes its answers as SingleQuestionAnswerBeans
        ArrayList<SingleQuestionAnswerBean> answers = new ArrayList<>();
        // Every question in the request is converted, not only the current one; an empty question
        // list sends an empty answers list.
        for (QuestionHistoryData question : answerSheetRequestData.getQuestion()) {
            // Boolean.TRUE.equals turns a null do_not_submit into false instead of failing on
            // unboxing.
            answers.add(new SingleQuestionAnswerBean(question.getQuestion_history_id(), question.getIndex(),
                    question.getAnswer(), question.getUser_subject_answer_images(), question.getDo_question_duration(),
                    Boolean.TRUE.equals(question.getDo_not_submit())));
        }
        // The first SubmitSingleQuestionBean argument is null; only the total homework duration
        // and the answers are filled.
        Observable<ResultData<Object>> observable = HomeworkHttpServiceManager.INSTANCE.getHomeworkService()
                .submitSingleQuestionAnswers(answerSheetId,
                        new SubmitSingleQuestionBean(null, answerSheetRequestData.getDo_homework_duration(), answers));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 提交答案的整个对象
     *
     * @param nextAction 提交成功后的下一步操作
     *                   SHOW_RESULT_ACTIVITY, //跳转到结果页
     *                   SHOW_EXAM_TIME_UP_DIALOG, //弹出考试时间到对话框
     */
    public void submitAnswerSheet(Context context, String answerSheetId, AnswerSheetRequestData answerSheetRequestData, SubmitAnswerSheetNextAction nextAction) {
        // Needs an attached view and a network connection; otherwise nothing is sent and nothing
        // is shown.
        IDoHomeworkActivityView view = mViewRef.get();

        if (view != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                view.showLoading();
                BaseObserver<ResultData<AnswerSheetData>> observer = new BaseObserver<ResultData<AnswerSheetData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        Log.e("提交答题卡错误", errorData.getMsg());
                        IDoHomeworkActivityView view = mViewRef.get();
                        if (view != null) {
                            // A fixed message is shown rather than the server's error text, which
                            // only goes to the log.
                            view.showToast("提交答题卡失败");
                            view.hideLoading();
                        }


                    }

                    @Override
                    public void onComplete() {
                        mViewRef.get().hideLoading();
                    }

                    @Override
                    public void onNext(ResultData<AnswerSheetData> resultData) {
                        IDoHomeworkActivityView view = mViewRef.get();
                        if (view != null) {
                            view.hideLoading();
                            // The returned AnswerSheetData is not read; only nextAction decides
                            // what the view does next.
                            if (nextAction == SubmitAnswerSheetNextAction.SHOW_RESULT_ACTIVITY) {
                                view.showAnswerSheetResultActivity();
                            } else if (nextAction == SubmitAnswerSheetNextAction.SHOW_EXAM_TIME_UP_DIALOG) {
                                view.showExamTimeUpDialog();
                            }
                        }
                    }
                };
                // The fully qualified name is needed because an AnswerSheetRequestData from the
                // homework bean package is imported; the body carries only the homework duration,
                // with a null first field, and none of the per-question answers.
                Observable<ResultData<AnswerSheetData>> observable = HomeworkHttpServiceManager.INSTANCE.getHomeworkService()
                        .submitAnswerSheet(answerSheetId, new com.lantara.xizhi_course.bean.AnswerSheetRequestData(
                                null, answerSheetRequestData.getDo_homework_duration()));
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }
    }

    /**
     * Tells the server the homework has begun and, only on code 200, lets the view build its pager
     * and start the timer; any other code or an error just hides loading.
     */
    public void startHomework(Context context, String answerSheetId) {
        IDoHomeworkActivityView view = mViewRef.get();
        if (view != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                // These callbacks use the view captured at call time rather than reading mViewRef
                // again.
                BaseObserver<ResultData<Object>> observer = new BaseObserver<ResultData<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubscription.add(d);
                        view.showLoading();
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        view.hideLoading();
                    }

                    @Override
                    public void onNext(ResultData resultData) {
                        view.hideLoading();
                        if (resultData.getCode() == 200) {
                            view.initViewPagerAndStartTimer();
                        }
                    }
                };
                Observable<ResultData<Object>> observable = HomeworkHttpServiceManager.INSTANCE.getHomeworkService().startHomework(answerSheetId);
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }
    }

    /**
     * Fetches the answer card and gives the view one Boolean per entry, in server order, telling
     * whether that question is finished; entries finished, unfinished, finished become [true,
     * false, true].
     */
    public void loadAnswerSheet(Context context, String answerSheetId) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoading();
                BaseObserver<ResultData<AnswerCard>> observer = new BaseObserver<ResultData<AnswerCard>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        mViewRef.get().showToast("获取答题卡答案失败");
                        mViewRef.get().hideLoading();

                    }

                    @Override
                    public void onComplete() {
                        mViewRef.get().hideLoading();
                    }

                    @Override
                    public void onNext(ResultData<AnswerCard> resultData) {
                        ArrayList<Boolean> list = new ArrayList<>();
                        for (AnswerCardBean bean : resultData.getData().getAnswer_card()) {
                            list.add(bean.isFinished());
                        }
                        mViewRef.get().showAnswerSheet(list);
                    }
                };
                Observable<ResultData<AnswerCard>> observable = HomeworkHttpServiceManager.INSTANCE.getHomeworkService()
                        .loadAnswerSheetData(answerSheetId);
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }
    }
}
