/*
 * Contract shared by HttpCourseRepository and MockCourseRepository. It fetches the next activity,
 * exchanges a question-teach step and suspends a course, and each call returns an RxJava
 * Observable of ResultData. In the HTTP implementation, courseType selects the question or
 * homework variant.
 */
package com.lantara.xizhi_course.business.repository

import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.bean.questionteach.CourseTeachData
import com.lantara.xizhi_course.bean.submitanswer.CourseQuestionTeach
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable

interface ICourseRepository {
    fun nextActivity(courseType: String, courseTeachData: CourseTeachData): Observable<ResultData<CourseTeachActivityBean>>
    fun courseTeach(courseType: String, courseQuestionTeach: CourseQuestionTeach): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>
    fun suspendCourse(courseType: String, endStatus: Int): Observable<ResultData<NullData>>
}
