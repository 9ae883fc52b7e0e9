/*
 * Fills in the bottom area of the topic answer-result screen from AnswerSheetData. It sets the
 * button label and decides whether the homework report entry is shown. A tap on that entry is
 * routed by the homework course status. Status 0 first asks the server for user permission, then
 * either creates the course or shows the VIP dialog. Statuses 1 and 2 launch the course at
 * different activities. Status 3 hides the entry.
 */
package com.lantara.xizhi_homework.business.answerresult.topicanswerresult;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.lantara.xizhi_common.bean.user.UserPermissionBean;
import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lantara.xizhi_common.utils.AnalysisUtil;
import com.lantara.xizhi_common.views.XizhiVipDialog;
import com.lantara.xizhi_course.business.CourseManager;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_homework.bean.AnswerSheetData;
import com.lantara.xizhi_homework.bean.HomeworkCourseAi;
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity;
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultPresenter;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

public class AnswerSheetResultTopicActivity extends AnswerSheetResultActivity {

    public void showBottomViews(AnswerSheetData data) {
        String name = data.getButton_text();
        TextView tvShow = findViewById(R.id.tv_bottom_result);
        // A null or empty button_text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(name)) {
            tvShow.setText(name);
        }

        final LinearLayout llHomeworkReport = findViewById(R.id.ll_homework_report);

        HomeworkCourseAi homeworkCourse = data.getHomework_course();
        if (null != homeworkCourse) {
            // Copied into final locals so the click listener can use the values captured at this
            // call.
            final int status = homeworkCourse.getStatus();
            final String homework_course_id = homeworkCourse.getHomework_course_id();
            final String current_activity = homeworkCourse.getCurrent_activity();

            // status 3: course finished
            if (status == 3) {
                llHomeworkReport.setVisibility(View.GONE);
            } else {
                llHomeworkReport.setVisibility(View.VISIBLE);
            }

            // setOnClickListener replaces any earlier listener, so calling showBottomViews again
            // routes taps by the newest status.
            llHomeworkReport.setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    switch (status) {
                        case 0:
                            toCreate(homework_course_id);
                            break;
                        case 1:
                            // Status 1 resumes the course at its current_activity.
                            CourseManager.INSTANCE.createOrRecoverCourseThenLaunch(homework_course_id, status, current_activity, "normal", true);
                            break;
                        case 2:
                            // Status 2 opens the course at "course_summary" instead of its current
                            // activity.
                            CourseManager.INSTANCE.createOrRecoverCourseThenLaunch(homework_course_id, status, "course_summary", "normal", true);
                            break;
                        // Status 3 never reaches here because the row is hidden. Unknown statuses
                        // keep the row visible, but a tap does nothing.
                        case 3:
                        default:
                            break;
                    }
                }
            });
        } else {
            llHomeworkReport.setVisibility(View.GONE);
        }

    }

    /**
     * Checks connectivity first, so no request is made while offline and a network toast is shown
     * instead.
     */
    private void toCreate(String homework_course_id) {
        if (NetworkUtils.isConnected()) {
            CommonHttpServiceManager.INSTANCE.getUserPermission()
                    .subscribe(new BaseObserver<ResultData<UserPermissionBean>>() {

                        @Override
                        protected void onError(ErrorData error) {
                            Toast.makeText(AnswerSheetResultTopicActivity.this, "出现异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ResultData<UserPermissionBean> entity) {
                            // A true homework_course flag creates the course with status 0 and no
                            // start activity, then records a click event. Otherwise the VIP dialog
                            // is shown.
                            if (entity.getData().getHomework_course()) {
                                CourseManager.INSTANCE.createOrRecoverCourseThenLaunch(homework_course_id, 0, null, "normal", true);
                                AnalysisUtil.INSTANCE.onEventType("home_course_click", 1);
                            } else {
                                new XizhiVipDialog(AnswerSheetResultTopicActivity.this).show();
                            }
                        }
                    });

        } else {
            Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void giveUp(View mViewBottom) {
        mViewBottom.setVisibility(View.GONE);
    }

}
