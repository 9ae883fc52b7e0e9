/*
 * View contract for a homework course list that takes a full list, a further list, and an integer
 * footer state.
 */
package com.lantara.xizhi_course.business.courselist;

import com.lantara.xizhi_course.base.IBaseView;
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse;

import java.util.List;

public interface ICourseListView extends IBaseView {

    void setData(List<HomeworkCourse> homeworkCourseList);
    void addData(List<HomeworkCourse> homeworkCourseList);

    void setFooterState(int courseListFooterStateLoaded);
}
