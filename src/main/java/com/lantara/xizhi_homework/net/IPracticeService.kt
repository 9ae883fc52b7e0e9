/*
 * Retrofit endpoints for practice exercises. They list practice books by chapter or topic, list
 * topics by edition and book, create a practice, and page through practice history. The three POST
 * calls declare nullable bodies, and all four responses are wrapped in ResultData.
 */
package com.lantara.xizhi_homework.net

import com.lantara.xizhi_common.bean.grade.CreatePracticeRequestBean
import com.lantara.xizhi_common.bean.grade.PracticeEditionAndTipicRequestBean
import com.lantara.xizhi_common.bean.grade.PracticeListChapterAndTopicRequtestBean
import com.lantara.xizhi_common.bean.grade.PracticeListResultData
import com.lantara.xizhi_common.bean.grade.PracticeQuestionListTopicResultBean
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_course.bean.practice.PracticePageData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IPracticeService {
    @POST("exercise/book_info/")
    fun getPracticeListByChapterOrTopic(@Body data: PracticeListChapterAndTopicRequtestBean?): Observable<ResultData<PracticeListResultData>>

    @POST("exercise/user_exercise/book/")
    fun getTopicListByEditionAndBook(@Body data: PracticeEditionAndTipicRequestBean?): Observable<ResultData<PracticeQuestionListTopicResultBean>>

    /**
     * Returns UserHomeworkData, the same type IHomeworkService.getHomeworkById yields, so a
     * created practice is described like a user homework.
     */
    @POST("exercise/create/")
    fun createPractice(@Body data: CreatePracticeRequestBean?): Observable<ResultData<UserHomeworkData>>

    /**
     * page is a non-null Int here, unlike in getHomeworkList, so it is always sent.
     */
    @GET("exercise/user_homeworks/")
    fun getPracticeHistoryList(@Query("page") page: Int): Observable<ResultData<PracticePageData>>

}
