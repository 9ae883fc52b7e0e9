/*
 * Declares Retrofit endpoints for study plans: listing by status and page, reading a plan, a
 * chapter and the latest plan, starting, finishing and deleting plans, starting the three kinds of
 * practice, and creating a custom plan from a book's chapter list. Requests go out when the
 * returned Observable is subscribed, and every response sits in a ResultData envelope. The
 * plan-level POSTs share the PlanIdBean body for start, finish, delete and the last-study update.
 */
package com.lantara.aixizhi.net

import com.lantara.aixizhi.business.plan.PlanChapterDetailBean
import com.lantara.aixizhi.business.plan.PlanIdBean
import com.lantara.aixizhi.business.plan.PlanLeakFillIdBean
import com.lantara.aixizhi.business.plan.PlanListResultBean
import com.lantara.aixizhi.business.plan.PlanPatternQuestIdBean
import com.lantara.aixizhi.business.plan.PlanTopicQuestId
import com.lantara.aixizhi.business.plan.StudyPlanDetailBean
import com.lantara.aixizhi.data.customeplan.request.CustomeStudyPlanRequestionBean
import com.lantara.aixizhi.data.customeplan.response.CustomeStudyPlanChapterResponse
import com.lantara.xizhi_common.bean.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths are relative to the Retrofit base URL, and ids passed as query parameters are plain
 * strings.
 */
interface IAppStudyPlanService {
    /**
     * 根据不同标签获取学习计划列表
    @param status 学习计划标签
     */
    @GET("study_plan/list/")
    fun getPlanList(
        @Query("status") status: String,
        @Query("page") page: Int
    ): Observable<ResultData<PlanListResultBean>>

    //获取学习计划详情
    @GET("study_plan/detail/")
    fun getStudyPlanDetail(@Query("plan_id") id:String): Observable<ResultData<StudyPlanDetailBean>>

    //获取最新计划
    @GET("study_plan/last/")
    fun getLastStudyPlanDetail(): Observable<ResultData<StudyPlanDetailBean>>

    //开启某一个学习计划
    @POST("study_plan/start/")
    fun startPlanById(@Body plan_id: PlanIdBean): Observable<ResultData<Any>>

    //完成一个学习计划
    @POST("study_plan/finish/")
    fun finishPlanById(@Body plan_id: PlanIdBean): Observable<ResultData<Any>>

    //删除某一个学习计划
    @POST("study_plan/delete/")
    fun deletePlanById(@Body plan_id: PlanIdBean): Observable<ResultData<Any>>

    //获取计划章节详情
    @GET("study_plan/chapter/detail/")
    fun getPlanChapterDetail(@Query("plan_chapter_id")id:String):Observable<ResultData<PlanChapterDetailBean>>

    //开启题型练习
    @POST("study_plan/pattern_quest/start/")
    fun startPatternQuest(@Body id:PlanPatternQuestIdBean):Observable<ResultData<Any>>

    // 漏题填充练习
    @POST("study_plan/leak_fill_quest/start/")
    fun startLeakFill(@Body id:PlanLeakFillIdBean):Observable<ResultData<Any>>

    // 话题练习
    @POST("study_plan/topic_quest/start/")
    fun startTopicQuest(@Body id:PlanTopicQuestId):Observable<ResultData<Any>>

    /**
     * Posts only the plan id to the last-study update path; whatever the method name says, the
     * client sends no time value.
     */
    @POST("study_plan/last_study/update/")
    fun updateTime(@Body planId:PlanIdBean): Observable<ResultData<Any>>
    //获取自选学情 章节列表
    @GET("study_plan/chapters/")
    fun getChapterList(@Query("book_id")book_id:String): Observable<ResultData<ArrayList<CustomeStudyPlanChapterResponse>>>

    /**
     * Creates a plan from CustomeStudyPlanRequestionBean; the NullData result means no plan data
     * comes back in the response.
     */
    @POST("study_plan/create/")
    fun customeStudyPlan(@Body requestBean: CustomeStudyPlanRequestionBean):Observable<ResultData<NullData>>

}
