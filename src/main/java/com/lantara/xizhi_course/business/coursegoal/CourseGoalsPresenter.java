/*
 * Presenter for the course goals screen that requests the next teach step from CourseManager and
 * turns the reply into view calls. It also starts a learning activity for a chosen course.
 * displayViews shows a loading dialog when it subscribes. It rejects replies with missing nested
 * data or a code other than 200, stores the reply's UI action list, and hands the data to
 * analysis. analysis then dispatches each action name to a view method. Every subscription is
 * added to mSubscription from BasePresenter, and the view is always reached through
 * mViewRef.get().
 */
package com.lantara.xizhi_course.business.coursegoal;

import com.blankj.utilcode.util.ToastUtils;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_course.bean.CourseResultWrapper;
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData;
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean;
import com.lantara.xizhi_course.business.CourseManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import java.util.List;
import static com.lantara.xizhi_course.business.constants.TeachRequestTypeKt.TYPE_NEXT;

/**
 * @description 课程目标模块
 */
public class CourseGoalsPresenter<V extends ICourseGoalsView> extends BasePresenter<V> {

    /**
     * Action names from the latest successful reply. They are set in onNext just before analysis
     * reads them, so analysis depends on that order.
     */
    private List<String> uiActions;

    /**
     * 获取课程
     */
    public void displayViews() {
        BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> delObserver = new BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mSubscription.add(d);
                // The dialog opened here is closed on the error path or after a valid code 200
                // reply.
                mViewRef.get().showLoadingDialog();
            }

            @Override
            protected void onError(ErrorData errorData) {
                mViewRef.get().closeLoadingDialog();
                mViewRef.get().showToast(errorData.getMsg());
            }

            @Override
            public void onNext(ResultData<CourseResultWrapper<CourseQuestionTeachData>> data) {
                // A missing outer result, wrapper or inner data is sent to the error path as an
                // exception, so the dialog closes and a toast shows.
                if (data == null || data.getData() == null || data.getData().getData() == null) {
                    onError(new Exception("获取数据异常！"));
                    return;
                }
                int code = data.getCode();
                if (code == 200) {
                    CourseResultWrapper<CourseQuestionTeachData> result = data.getData();
                    CourseQuestionTeachData bean = result.getData();
                    // Must be assigned before analysis runs, because analysis loops over this
                    // list.
                    uiActions = result.getUI_actions();
                    mViewRef.get().closeLoadingDialog();
                    analysis(bean);
                } else {
                    onError(new Exception(data.getMsg()));
                }
            }
        };
        // Asks for the next teach step with no payload.
        CourseManager.INSTANCE.teach(TYPE_NEXT, null)
                .subscribe(delObserver);
    }

    /**
     * 分析数据
     */
    private void analysis(CourseQuestionTeachData bean) {
        if (bean == null) {
            return;
        }
        // The list order decides the order of view calls. Names other than the three below match
        // no case and are skipped.
        for (String action : uiActions) {
            switch (action) {
                case "course_modules":
                    mViewRef.get().loadDataAndUpdateViews(bean.getCourse_modules());
                    break;
                case "buttons":
                    mViewRef.get().showButtons(bean.getButtons());
                    break;
                case "corpus":
                    mViewRef.get().loadCorpus(bean.getCorpus());
                    break;
            }
        }
    }

    /**
     * 进入学习流程
     */
    public void courseTeachActivity(Integer courseType, String title) {
        // Stores the title on CourseManager before the request is made.
        CourseManager.INSTANCE.setMMapTitle(title);
        mViewRef.get().showLoadingDialog();
        // Every course type except 31 passes true.
        boolean needChangeAvatarVisible = courseType != 31;
        CourseManager.INSTANCE.nextActivity(needChangeAvatarVisible, mViewRef.get(), courseType)
                .subscribe(new BaseObserver<ResultData<CourseTeachActivityBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mSubscription.add(d);
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        ToastUtils.showShort(errorData.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onNext(ResultData<CourseTeachActivityBean> data) {
                        // On success the dialog is only closed; the reply body is not read here.
                        mViewRef.get().closeLoadingDialog();
                    }
                });
    }
}
