/*
 * Runs the problem-solving screen of a course. displayProblems asks for the current item, and
 * submitAnswer sends the chosen options, handwriting and the view's timer value; both go through
 * courseQuestionTeach. On a valid 200 response it first updates corpus, buttons and utils from the
 * UI actions. It then branches on the current stage to show an example, an exercise or its graded
 * result, or an error-review question. problemsLibOptionsInfoBean is the shared answer state: the
 * branches mark it selected, submitted or scored, and request failures switch to the retry view
 * only while it is not marked submitted.
 */
package com.lantara.xizhi_course.business.doproblems;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.views.options.ProblemsLibOptionsInfoBean;
import com.lantara.xizhi_course.bean.CourseResultWrapper;
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData;
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean;
import com.lantara.xizhi_course.bean.submitanswer.CourseQuestionTeach;
import com.lantara.xizhi_course.bean.submitanswer.CourseQuestionTeachZeroEntity;
import com.lantara.xizhi_course.business.CourseManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.NullData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.util.NetworkUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import static com.lantara.xizhi_course.business.constants.TeachRequestTypeKt.TYPE_NEXT;
import static com.lantara.xizhi_course.business.constants.TeachRequestTypeKt.TYPE_SUBMIT;

public class DoProblemsPresenter<V extends IDoProblemsView> extends BasePresenter<V> {
    /**
     * Data from the latest valid response. getId reads its question id, so getId throws until a
     * response has arrived.
     */
    private CourseQuestionTeachData courseQuestionTeachData;

    /**
     * Starts as a fresh bean. setProblemsOptionsInfo can replace it and courseErrorShowAnswer
     * swaps in a new one; error handling treats null as not submitted.
     */
    private ProblemsLibOptionsInfoBean problemsLibOptionsInfoBean = new ProblemsLibOptionsInfoBean();

    /**
     * Set to the data of the last exercise question shown; exercise is the only method that
     * assigns it.
     */
    private CourseQuestionTeachData tmpCQTD;
    /**
     * Public flag set by callers. When true, an exercise result response triggers nextActivity
     * instead of scoring the answer.
     */
    public boolean isGiveUp;

    @Override protected void init() {
        super.init();
    }

    public String getId() {
        return courseQuestionTeachData.getQuestion().getId();
    }

    public void setProblemsOptionsInfo(ProblemsLibOptionsInfoBean problemsLibOptionsInfoBean) {
        this.problemsLibOptionsInfoBean = problemsLibOptionsInfoBean;
    }

    /**
     * Builds a TYPE_NEXT request that carries no data.
     */
    public void displayProblems() {
        CourseQuestionTeach entity = new CourseQuestionTeach();
        entity.setType(TYPE_NEXT);
        courseQuestionTeach(entity);
    }

    public void submitAnswer(ArrayList<String> options, ArrayList<String> hand_written) {
        CourseQuestionTeach entity = new CourseQuestionTeach();
        // TYPE_SUBMIT submits an answer; TYPE_NEXT in displayProblems only requests the current item.
        entity.setType(TYPE_SUBMIT);

        // Packs the options, the hand-written answers and the view's timerTime into the payload,
        // so a view must be attached.
        entity.setData(new CourseQuestionTeachZeroEntity(options, hand_written,
                mViewRef.get().timerTime()));
        courseQuestionTeach(entity);
    }

    /**
     * Sends the request only when a view is attached and the network is up. With no view it does
     * nothing; offline it shows a toast and may show the retry view.
     */
    private void courseQuestionTeach(CourseQuestionTeach entity) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected((Context) mViewRef.get())) {
                BaseObserver observer =
                        new BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                            @Override public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mSubscription.add(d);
                                // The loading dialog opens on subscribe here, rather than before
                                // the call as in the other requests.
                                mViewRef.get().showLoadingDialog();
                            }

                            @Override protected void onError(ErrorData errorData) {
                                mViewRef.get().closeLoadingDialog();


                                // Keeps an already answered problem on screen after a failed
                                // request; only an unsubmitted or null state switches to the retry
                                // view.
                                if (problemsLibOptionsInfoBean == null ||
                                        !problemsLibOptionsInfoBean.isSubmitted()) {
                                    //尚未提交时才切换到重试视图
                                    mViewRef.get().hideProblemAndShowRetryViews();
                                }
                                mViewRef.get().showToast(errorData.getMsg());
                            }

                            @Override public void onNext(
                                    ResultData<CourseResultWrapper<CourseQuestionTeachData>> data) {
                                mViewRef.get().closeLoadingDialog();
                                // A null outer result, wrapper or inner data, or any non-200 code,
                                // goes through onError, which may show the retry view.
                                if (data == null || data.getData() == null ||
                                        data.getData().getData() == null) {
                                    onError(new Exception("获取数据异常！"));
                                } else {
                                    if (data.getCode() == 200) {
                                        CourseResultWrapper<CourseQuestionTeachData> result =
                                                data.getData();
                                        courseQuestionTeachData = result.getData();

                                        String nextAction = result.getAction();

                                        Log.e("nextAction", nextAction);
                                        // The stage must be non-null, because a string switch on
                                        // null throws NullPointerException.
                                        String currentState = result.getCurrent_stage();
                                        List<String> ui_actions = result.getUI_actions();

                                        // Corpus, buttons and utils are refreshed before the stage
                                        // branch, for every stage, including ones the switch
                                        // ignores.
                                        updateCorpusButtonsUtils(result);
                                        //跟据返回的状态进行调转
                                        switch (currentState) {
                                            //示例
                                            case "example":
                                                example(courseQuestionTeachData, ui_actions);
                                                break;
                                            case "exercise":
                                                exercise(courseQuestionTeachData, ui_actions);
                                                break;
                                            case "error":
                                                courseErrorShowAnswer(courseQuestionTeachData,
                                                        ui_actions);

                                                break;
                                            // Any other stage leaves the problem views as they
                                            // are.
                                            default:
                                        }
                                    } else {
                                        onError(new Exception(data.getMsg()));
                                    }
                                }
                            }
                        };
                CourseManager.INSTANCE.teach(entity.getType(), entity.getData()).subscribe(observer);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
                if (problemsLibOptionsInfoBean == null ||
                        !problemsLibOptionsInfoBean.isSubmitted()) {
                    //尚未提交时才切换到重试视图
                    mViewRef.get().hideProblemAndShowRetryViews();
                }
            }
        }
    }

    /**
     * 例题
     *
     * @param data        courseQuestionTeachData实体类
     * @param ui_actions  ui_actions变量
     */
    private void example(CourseQuestionTeachData data, List<String> ui_actions) {
        // Shows the problem views first; the question itself is displayed only when ui_actions
        // contains "question".
        mViewRef.get().hideRetryAndShowProblemViews();

        if (ui_actions.contains("question")) {
            //例子不能重做,set成true
            problemsLibOptionsInfoBean.setSelected(true);
            // Being marked submitted also stops later request failures from switching to the retry
            // view.
            problemsLibOptionsInfoBean.setSubmitted(true);
            //例题不需要显示正确答案
            problemsLibOptionsInfoBean.setAllowRightOptionShown(false);

            mViewRef.get().showExampleQuestion(data.getQuestion());
        }
    }

    /**
     * 习题逻辑处理
     *
     * @param data
     * @param ui_actions
     */
    private void exercise(CourseQuestionTeachData data, List<String> ui_actions) {
        mViewRef.get().hideRetryAndShowProblemViews();
        // A "result" action takes priority over "question", so a response with both is handled as
        // a graded answer.
        if (ui_actions.contains("result")) {
            doQuestionResponse(data, ui_actions);
        } else if (ui_actions.contains("question")) {
            //设置显示问题
            mViewRef.get().showExecriseQuestion(data.getQuestion());
            tmpCQTD = data;
        }
    }

    /**
     * 展示答案的信息。
     *
     * @param data                课堂实体类
     * @param uiActionsArrayList  点击动作内容
     */
    private void doQuestionResponse(CourseQuestionTeachData data,
            List<String> uiActionsArrayList) {
        // When the user gave up, nothing is scored: the state is locked as submitted and selected,
        // and nextActivity moves the course on; its response only closes the dialog.
        if (isGiveUp) {
            problemsLibOptionsInfoBean.setSubmitted(true);
            problemsLibOptionsInfoBean.setSelected(true);
            mViewRef.get().showLoadingDialog();
            CourseManager.INSTANCE.nextActivity(true, mViewRef.get(), 38)
                    .subscribe(new BaseObserver<ResultData<CourseTeachActivityBean>>() {
                        @Override public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mSubscription.add(d);
                        }

                        @Override protected void onError(ErrorData errorData) {
                            ToastUtils.showShort(errorData.getMsg());
                            mViewRef.get().closeLoadingDialog();
                        }

                        @Override public void onNext(ResultData<CourseTeachActivityBean> dtoResult) {
                            mViewRef.get().closeLoadingDialog();
                        }
                    });
        } else {
            // Only the first result entry decides correctness. A result of [1, 0] becomes "1" and
            // counts as right (status 3), while [0] counts as wrong (status 2). A null result
            // throws NullPointerException, and an empty list throws IndexOutOfBoundsException.
            boolean isRight = "1".equals(String.valueOf(Objects.requireNonNull(data.getResult()).get(0)));
            if (isRight) {
                problemsLibOptionsInfoBean.setStatus(3);//right  回答正确
            } else {
                problemsLibOptionsInfoBean.setStatus(2);//wrong 回答错误
            }

            // Redraws the question with null options and null hand-written status, plus the result
            // and the user's answer images.
            if (uiActionsArrayList.contains("question")) {
                //showQuestion
                mViewRef.get()
                        .showDoQuestionResponse(data.getQuestion(), null, null, data.getResult(),
                                data.getUser_subject_answer_images());
            }

            if (uiActionsArrayList.contains("result")) {
                //加载音频
                mViewRef.get().loadVoiceEffect(isRight);
                //加载动画
                mViewRef.get().loadOptionAnimation(isRight);
                //显示答案结果
                mViewRef.get().showResult(data.getResult());
            }
        }
    }

    /**
     * Error review replaces the shared state with a fresh bean that is submitted, selected, marked
     * with status 2 and allowed to show the right options, with the answer list as its indices.
     */
    private void courseErrorShowAnswer(CourseQuestionTeachData data, List<String> uiActionsArrayList) {
        mViewRef.get().hideRetryAndShowProblemViews();
        if (uiActionsArrayList.contains("question")) {
            ArrayList<String> answer = data.getAnswer();

            ProblemsLibOptionsInfoBean bean = new ProblemsLibOptionsInfoBean();
            bean.setLink(1);
            bean.setStatus(2);
            bean.setSelected(true);
            bean.setSubmitted(true);
            bean.setAllowRightOptionShown(true);
            bean.setAnswerIndicesList(answer);
            problemsLibOptionsInfoBean = bean;

            // An empty list is passed as the hand-written status to the review view.
            ArrayList<String> hand_written_status = new ArrayList<>();

            //设置错题巩固视图
            mViewRef.get()
                    .showErrorQuestion(data.getQuestion(), data.getAnswer(),
                            hand_written_status, data.getResult(), data.getUser_subject_answer_images());
        }
    }

    /**
     * Each "corpus", "buttons" or "utils" key in ui_actions triggers one view update, in list
     * order; other keys keep flag -1 and do nothing.
     */
    private void updateCorpusButtonsUtils(CourseResultWrapper<CourseQuestionTeachData> result) {

        CourseQuestionTeachData acd = result.getData();
        for (String action : result.getUI_actions()) {
            int flag = -1;
            switch (action) {
                case "corpus":
                    flag = 0;
                    break;
                case "buttons":
                    flag = 1;
                    break;
                case "utils":
                    flag = 2;
                    break;
                default:
            }
            switch (flag) {
                case 0:
                    mViewRef.get().loadCorpus(acd.getCorpus());
                    break;
                case 1:
                    mViewRef.get().showButtons(acd.getButtons());
                    break;
                case 2:
                    mViewRef.get().updateUtilsView(acd.getUtils());
                    break;
                default:
            }
        }
    }

    /**
     * 结束课堂，给个toast
     */
    public void giveUpCourse() {
        // Suspends with a fixed id of 1. On success it shows a toast and finishes the top
        // activity, which need not be this view's.
        mViewRef.get().showLoadingDialog();
        CourseManager.INSTANCE.suspendCourse(1).subscribe(new BaseObserver<ResultData<NullData>>() {
            @Override public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mSubscription.add(d);
            }

            @Override protected void onError(ErrorData errorData) {
                mViewRef.get().showToast(errorData.getMsg());
                mViewRef.get().closeLoadingDialog();
            }

            @Override public void onNext(ResultData<NullData> data) {
                mViewRef.get().closeLoadingDialog();
                mViewRef.get().showToast("课堂结束");
                ActivityUtils.getTopActivity().finish();
            }
        });
    }
}
