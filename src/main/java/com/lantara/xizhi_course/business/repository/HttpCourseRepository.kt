/*
 * Sends course requests over HTTP through the ICourseService held by CourseHttpServiceManager.
 * Each of the three methods maps one repository call to one of two service endpoints. A courseType
 * exactly equal to "question" picks the question endpoint, and any other value, including
 * "Question", picks the homework endpoint.
 */
package com.lantara.xizhi_course.business.repository

import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.bean.questionteach.CourseTeachData
import com.lantara.xizhi_course.bean.submitanswer.CourseQuestionTeach
import com.lantara.xizhi_course.bean.submitanswer.QuestionTeachParams
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_course.net.ICourseService
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable

/**
 * 实际请求实现
 * */
class HttpCourseRepository : ICourseRepository {

    /**
     * Resolved on first use rather than at construction, so creating the repository does not touch
     * the service manager.
     */
    private val mCourseService: ICourseService
            by lazy { CourseHttpServiceManager.getInstance().mCourseService }

    override fun nextActivity(courseType: String, courseTeachData: CourseTeachData): Observable<ResultData<CourseTeachActivityBean>> {
        return if ("question" == courseType) {
            mCourseService.questionCourseActivityV2(courseTeachData)
        } else {
            mCourseService.homeworkCourseTeachActivityV2(courseTeachData)
        }
    }

    override fun courseTeach(courseType: String, courseQuestionTeach: CourseQuestionTeach): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> {
        // Copies type, current_activity, current_action, hash and data into QuestionTeachParams by
        // position, so this argument order must match that constructor's parameter order.
        val params = courseQuestionTeach.run { QuestionTeachParams(type, current_activity, current_action, hash, data) }
        return if ("question" == courseType) {
            mCourseService.questionCourseQuestionTeach(params)
        } else {
            mCourseService.homeworkCourseQuestionTeach(params)
        }
    }

    override fun suspendCourse(courseType: String, endStatus: Int): Observable<ResultData<NullData>> {
        return if ("question" == courseType) {
            mCourseService.questionCourseSuspend(endStatus)
        } else {
            mCourseService.homeworkCourseSuspend(endStatus)
        }
    }
}
