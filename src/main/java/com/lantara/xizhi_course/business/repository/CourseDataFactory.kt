/*
 * Packs a list of UI action strings and question-teach data into a new CourseResultWrapper, the
 * same shape that courseTeach responses carry.
 */
package com.lantara.xizhi_course.business.repository

import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData

/**
 * 课程数据工厂
 * */
object CourseDataFactory {


    fun getQuestion() {

    }


    fun getTopic() {

    }

    fun createCourseWrapperData(uiAcions: List<String>, data: CourseQuestionTeachData): CourseResultWrapper<CourseQuestionTeachData> {
        val wrapper = CourseResultWrapper<CourseQuestionTeachData>()
        wrapper.UI_actions = uiAcions
        wrapper.data = data
        return wrapper
    }
}
