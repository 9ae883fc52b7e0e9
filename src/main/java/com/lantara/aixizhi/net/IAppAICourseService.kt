/*
 * Declares the Retrofit endpoints for AI courses, each returning an RxJava Observable of a
 * ResultData wrapper. One call posts learning time as a request body and gets NullData back. The
 * other calls are GETs: the season list, a season check, season ticket info, chapter statistics
 * and OP teacher status. Each lookup is keyed by its own kind of ID: a season ID, a season ticket
 * ID or an unlock record ID.
 */
package com.lantara.aixizhi.net

import com.lantara.aixizhi.data.aicourse.request.AICourseUpdateLearnTimeRequestBean
import com.lantara.aixizhi.data.aicourse.response.AICourseBaseInfoResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseChapterDetailResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseOPTeacherResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesonStatusResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesterResponseBean
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IAppAICourseService {
    /**
     * 更新用户学习时长
     * @param updateLearnTimeBean 请求更新实体
     */
    @POST("api/ai_course/learning_time/update/")
    fun updateAICourseLearnTime(@Body updateLearnTimeBean: AICourseUpdateLearnTimeRequestBean): Observable<ResultData<NullData>>

    /**
     * 获取AI课学期信息
     */
    @GET("api/ai_course/season_list/")
    fun getAICourseSemesters(): Observable<ResultData<AICourseSemesterResponseBean>>

    /**
     * 获取AI课学期课程信息
     * @param semeson_id 学期ID
     */
    @GET("api/ai_course/season/check/")
    fun getAICourseSemesonStatus(@Query("ai_course_season_id") semeson_id: String? = null): Observable<ResultData<AICourseSemesonStatusResponseBean>>

    /**
     * 通过学期课程id，获取AI课学期课程信息
     * @param season_ticket_id 学期课程id
     */
    @GET("api/ai_course/season_ticket/")
    fun getAICourseBaseInfo(@Query("user_ai_course_season_ticket_id") season_ticket_id: String): Observable<ResultData<AICourseBaseInfoResponseBean>>

    /**
     * 通过AI课程ID获取课程详情信息
     * @param aicourse_chapter_id ai课id
     */
    @GET("api/ai_course/chapter/statistic/")
    fun getAICourseChapterDetailInfo(@Query("ai_course_unlock_record_id") aicourse_chapter_id: String): Observable<ResultData<AICourseChapterDetailResponseBean>>


    /**
     * 获取OP老师状态信息
     */
    @GET("api/ai_course/op_teacher_status/")
    fun getOPTeacherInfo(): Observable<ResultData<AICourseOPTeacherResponseBean>>
}
