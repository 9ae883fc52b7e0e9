/*
 * Implements the course repository over the network by picking a course service endpoint from the
 * course type string on each call. "DAN_TI_JIANG_JIE" goes to the question-course endpoints, and
 * any other type goes to the homework-course endpoints. interactTeach is the exception: it sends
 * "HU_DONG_KE" to the interactive endpoint and hands every other type to courseTeach.
 */
package com.lantara.xizhi_course.repository

import com.lantara.xizhi_course.bean.questionteach.CourseTeachData
import com.lantara.xizhi_course.bean.submitanswer.QuestionTeachParams
import com.lantara.xizhi_course.net.CourseHttpServiceManager

class HttpCourseRepository : ICourseRepository {

    /**
     * Resolved on first use, so the service manager is not touched until a repository call is
     * made.
     */
    private val mCourseService by lazy {
        CourseHttpServiceManager.mCourseService
    }

    override fun nextActivity(courseType: String, courseTeachData: CourseTeachData) =
        if ("DAN_TI_JIANG_JIE" == courseType) {
            mCourseService.questionCourseActivityV2(courseTeachData)
        } else {
            mCourseService.homeworkCourseTeachActivityV2(courseTeachData)
        }

    override fun courseTeach(
        courseType: String,
        courseQuestionTeach: QuestionTeachParams
    ) = if ("DAN_TI_JIANG_JIE" == courseType) {
        mCourseService.questionCourseQuestionTeach(courseQuestionTeach)
    } else {
        mCourseService.homeworkCourseQuestionTeach(courseQuestionTeach)
    }

    override fun suspendCourse(
        courseType: String,
        endStatus: Int
    ) = if ("DAN_TI_JIANG_JIE" == courseType) {
        mCourseService.questionCourseSuspend(endStatus)
    } else {
        mCourseService.homeworkCourseSuspend(endStatus)
    }

    override fun interactTeach(
        courseType: String,
        courseQuestionTeach: QuestionTeachParams
    ) = if (courseType == "HU_DONG_KE") {
        mCourseService.interactCourseTeach(courseQuestionTeach)
    } else {
        // Because other types reuse courseTeach, "DAN_TI_JIANG_JIE" still reaches the
        // question-course teach endpoint and anything else reaches the homework one.
        courseTeach(courseType, courseQuestionTeach)
    }
}
