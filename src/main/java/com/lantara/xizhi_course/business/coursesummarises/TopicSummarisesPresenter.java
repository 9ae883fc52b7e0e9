/*
 * Drives a course summary screen. It either asks the course backend for the next teach step or
 * reports a chosen history item. It keeps the returned wrapper, its summary question histories and
 * its stage fields, then renders the response one piece at a time. Both request methods share one
 * success path: on a 200 code with non-null nested data they store the result, set uiActions and
 * call summary, which walks uiActions in order and calls the matching view method. courseSuspend
 * ends the course and closes a screen. Every callback reads the view through mViewRef without a
 * null check, so a view must stay attached while requests are in flight.
 */
package com.lantara.xizhi_course.business.coursesummarises;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.router.RouterManager;
import com.lantara.xizhi_course.bean.CourseResultWrapper;
import com.lantara.xizhi_course.bean.coursesummary.SummaryQuestionHistoriesBean;
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData;
import com.lantara.xizhi_course.business.CourseManager;
import com.lantara.xizhi_course.net.CourseHttpServiceManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.NullData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.util.NetworkUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;
import static com.lantara.xizhi_course.business.constants.TeachRequestTypeKt.TYPE_NEXT;

public class TopicSummarisesPresenter<V extends ICourseSummarisesView> extends BasePresenter<V> {
    /**
     * Holds the last successful response. The no-argument homeworkCourseHistoryIdReport re-renders
     * from it, so it must be set before that call.
     */
    private CourseResultWrapper<CourseQuestionTeachData> mTopicSummarisesCourseResultWrapper;
    /**
     * Overwritten only when a response carries non-null summary question histories, so an earlier
     * value survives responses that lack them.
     */
    private SummaryQuestionHistoriesBean shb;
    /**
     * nextAction, nextHash and currentStage are copied from each successful displayViews response;
     * nextHash can also be set through setHash.
     */
    private String nextAction;
    private String nextHash;
    private String currentStage;
    /**
     * Ordered list of UI action keys from the latest successful response. summary iterates it, so
     * it must be non-null before summary runs.
     */
    public List<String> uiActions;

    @Override protected void init() {
        super.init();
    }

    public CourseResultWrapper<CourseQuestionTeachData> getTopicSummarisesCourseResultWrapper() {
        return mTopicSummarisesCourseResultWrapper;
    }

    public SummaryQuestionHistoriesBean getSummaryHistoryBeans() {
        return shb;
    }

    public void setHash(String nextHash) {
        this.nextHash = nextHash;
    }

    /**
     * Requests the next teach step with no payload, showing the loading dialog before the request
     * is subscribed.
     */
    public void displayViews() {
        mViewRef.get().showLoadingDialog();

        BaseObserver observer =
                new BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Adds the subscription to the presenter's mSubscription so it is held
                        // alongside the presenter's other requests.
                        mSubscription.add(d);
                    }

                    @Override protected void onError(ErrorData errorData) {
                        mViewRef.get().closeLoadingDialog();
                        mViewRef.get().showToast(errorData.getMsg());
                    }

                    @Override
                    public void onNext(ResultData<CourseResultWrapper<CourseQuestionTeachData>> data) {
                        // The dialog is closed before validation, so the failure paths below close
                        // it a second time through onError.
                        mViewRef.get().closeLoadingDialog();
                        // A missing outer result, wrapper or inner data goes to onError with a
                        // fixed message; any code other than 200 goes there with the server
                        // message.
                        if (data == null || data.getData() == null ||
                                data.getData().getData() == null) {
                            onError(new Exception("获取数据异常！"));
                        } else {
                            if (data.getCode() == 200) {
                                mTopicSummarisesCourseResultWrapper = data.getData();

                                CourseQuestionTeachData acd =
                                        mTopicSummarisesCourseResultWrapper.getData();

                                if (acd.getSummary_question_histories() != null) {
                                    shb = acd.getSummary_question_histories();
                                }
                                //获得下一步动作
                                nextAction = mTopicSummarisesCourseResultWrapper.getAction();

                                //获得hash值
                                nextHash = mTopicSummarisesCourseResultWrapper.getHash();
                                //获得当前阶段
                                currentStage = mTopicSummarisesCourseResultWrapper.getCurrent_stage();
                                //获得动作列表
                                uiActions = mTopicSummarisesCourseResultWrapper.getUI_actions();
                                // Runs only after uiActions has been assigned above, because
                                // summary iterates that list.
                                summary(acd);
                            } else {
                                onError(new Exception(data.getMsg()));
                            }
                        }
                    }
                };
        // TYPE_NEXT with null data asks for the next step; the observer above handles the
        // response.
        CourseManager.INSTANCE.teach(TYPE_NEXT, null).subscribe(observer);
    }

    /**
     * Reports a history item by hash and level. Unlike displayViews, it first checks that a view
     * is attached and the network is up; when offline it only shows a toast and sends no request.
     */
    public void homeworkCourseHistoryIdReport(String hash, int level) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected((Activity) mViewRef.get())) {
                mViewRef.get().showLoadingDialog();
                BaseObserver observer =
                        new BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mSubscription.add(d);
                            }

                            @Override protected void onError(ErrorData errorData) {
                                mViewRef.get().closeLoadingDialog();
                                mViewRef.get().showToast(errorData.getMsg());
                            }

                            @Override public void onNext(
                                    ResultData<CourseResultWrapper<CourseQuestionTeachData>> data) {
                                if (data == null || data.getData() == null ||
                                        data.getData().getData() == null) {
                                    onError(new Exception("获取数据异常！"));
                                } else {
                                    if (data.getCode() == 200) {
                                        mTopicSummarisesCourseResultWrapper = data.getData();

                                        CourseQuestionTeachData acd =
                                                mTopicSummarisesCourseResultWrapper.getData();
                                        // Refreshes uiActions here too, while nextAction, nextHash
                                        // and currentStage keep their earlier values.
                                        uiActions = mTopicSummarisesCourseResultWrapper.getUI_actions();
                                        if (acd.getSummary_question_histories() != null) {
                                            shb = acd.getSummary_question_histories();
                                        }

                                        summary(acd);

                                        // The dialog stays open until rendering finishes; on the
                                        // failure paths onError closes it instead.
                                        mViewRef.get().closeLoadingDialog();
                                    } else {
                                        onError(new Exception(data.getMsg()));
                                    }
                                }
                            }
                        };
                CourseHttpServiceManager.getInstance()
                        .homeworkCourseHistoryIdReport(observer, hash, level);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Re-renders the stored response without a network call, and throws NullPointerException if no
     * response has been stored yet.
     */
    private void homeworkCourseHistoryIdReport() {
        CourseQuestionTeachData acd = mTopicSummarisesCourseResultWrapper.getData();
        summary(acd);
    }

    /**
     * Maps each action key to a flag and then to one view call, so the order of uiActions sets the
     * order of the calls. For example, ["score", "buttons"] gives flags 3 then 5, so
     * showScoreAnimation runs before showButtons. Keys not listed keep flag 100 and fall through
     * to the empty default.
     */
    private void summary(CourseQuestionTeachData dataEntity) {

        for (String action : uiActions) {
            int flag = 100;
            switch (action) {
                case "summary_pattern":
                    flag = 0;
                    break;
                case "summary_topic":
                    flag = 1;
                    break;
                case "summary_question_histories":
                    flag = 2;
                    break;
                case "score":
                    flag = 3;
                    break;
                case "corpus":
                    flag = 4;
                    break;
                case "buttons":
                    flag = 5;
                    break;
                default:
                    break;
            }
            switch (flag) {
                case 0:
                    mViewRef.get().showSummaryPattern(dataEntity.getSummary_pattern());
                    break;
                case 1:
                    // Topic here and score in case 3 are dereferenced without null checks, so the
                    // response must carry them whenever those keys appear.
                    mViewRef.get().showSummaryTopic(dataEntity.getSummary_topic().getTopic());
                    break;
                case 2:
                    SummaryQuestionHistoriesBean summary_question_histories =
                            dataEntity.getSummary_question_histories();
                    // Histories are the only null-checked part; when they are absent the key is
                    // skipped.
                    if (summary_question_histories != null) {
                        mViewRef.get()
                                .showSummaryQuestionHistories(
                                        summary_question_histories.getQuestion_histories());
                    }
                    break;
                case 3:
                    mViewRef.get().showScoreAnimation(dataEntity.getScore().getTag());
                    break;
                case 4:
                    mViewRef.get().loadCorpus(dataEntity.getCorpus());
                    break;
                case 5:
                    mViewRef.get().showButtons(dataEntity.getButtons());
                    break;
                default:
            }
        }
    }

    /**
     * Ends the course by id. On success it closes the dialog, shows a toast and uses btnId to
     * choose which screen to close.
     */
    public void courseSuspend(int courseId, final int btnId) {
        ICourseSummarisesView view = mViewRef.get();

        view.showLoadingDialog();
        CourseManager.INSTANCE.suspendCourse(courseId).subscribe(new BaseObserver<ResultData<NullData>>() {

            @Override protected void onError(ErrorData errorData) {
                mViewRef.get().showToast(errorData.getMsg());
                mViewRef.get().closeLoadingDialog();
            }

            @Override public void onNext(ResultData<NullData> data) {
                mViewRef.get().closeLoadingDialog();
                mViewRef.get().showToast("课堂结束");

                // A btnId of 62 launches the route first and then finishes the view's own
                // activity; any other id finishes whatever activity is on top.
                if (btnId == 62) {
                    RouterManager.INSTANCE.launchActivity("/mainlib/ZhaoShengActivity", null, null);
                    ((Activity) mViewRef.get()).finish();
                } else {
                    ActivityUtils.getTopActivity().finish();
                }
            }
        });
    }
}
