/*
 * Declares the course operations as RxJava Observables of ResultData, so callers can use the
 * network-backed or asset-backed implementation interchangeably. Every method takes a course type
 * string, which an implementation may use to choose an endpoint or may ignore.
 */
package com.lantara.xizhi_course.repository

import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.bean.questionteach.CourseTeachData
import com.lantara.xizhi_course.bean.submitanswer.QuestionTeachParams
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable

interface ICourseRepository {

    fun courseTeach(
        courseType: String,
        courseQuestionTeach: QuestionTeachParams
    ): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>

    fun nextActivity(
        courseType: String,
        courseTeachData: CourseTeachData
    ): Observable<ResultData<CourseTeachActivityBean>>

    /**
     * endStatus is passed through to the implementation unchanged, and the result carries only
     * status with a NullData payload.
     */
    fun suspendCourse(courseType: String, endStatus: Int): Observable<ResultData<NullData>>

    /**互动课使用*/
    fun interactTeach(
        courseType: String,
        courseQuestionTeach: QuestionTeachParams
    ): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>
}
