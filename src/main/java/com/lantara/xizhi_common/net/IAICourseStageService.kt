/*
 * Retrofit declarations for two AI course GET endpoints, each returning an Observable of
 * ResultData. The first fetches the stage list by user AI course id. The second fetches a page of
 * the chapter mastery ranking.
 */
package com.lantara.xizhi_common.net

import com.lantara.xizhi_common.bean.aicourse.AICourseStageResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidaySquadStudentResponseBean
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.GET
import retrofit2.http.Query

interface IAICourseStageService {

    /**
     * 获取 AI 课程的阶段
     */
    @GET("api/ai_course/detail/simple/")
    fun getAICourseStageList(@Query("user_ai_course_id") aicourse_id: String?)
            : Observable<ResultData<ArrayList<AICourseStageResponseBean>>>


    /**
     * 获取章节掌握度排名列表
     */
    @GET("api/ai_course/chapter/mastery_rank/")
    fun getAICourseSquadList(
        @Query("other_edition_chapter_id") chapter_id: String?,
        @Query("page") page: Int?
    ) : Observable<ResultData<HolidaySquadStudentResponseBean>>

}
