/*
 * View contract for the course goals screen: loads a list of course goals and shows a study
 * confirmation popup.
 */
package com.lantara.xizhi_course.business.coursegoal;

import com.lantara.xizhi_course.base.ICourseBaseView;
import com.lantara.xizhi_course.bean.coursegoal.CourseGoalBean;

import java.util.ArrayList;

public interface ICourseGoalsView extends ICourseBaseView {

    void loadDataAndUpdateViews(ArrayList<CourseGoalBean> courseGoals);

    void showStudyConfirmPopupWindow(String desc, String url, String type, int guardType);

}
