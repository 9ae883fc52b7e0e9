/*
 * Declares the Retrofit calls for a holiday study plan. On the read side, popup, detail and
 * ranking lookups are keyed by user_holiday_plan_id, user_holiday_unit_id or user_holiday_test_id.
 * On the write side, there are start and finish posts for each activity kind (unit, test, chapter
 * diagnose, preview or revise questions and courses, topic questions), plus two behaviour records.
 * Every method returns an RxJava Observable of ResultData, so nothing is sent until a caller
 * subscribes. Each start/finish pair takes the same request bean type, and the interface does not
 * enforce any order between the two calls. Finish calls for the plan, unit and test return
 * HolidayFinishRankResponseBean; the other posts return NullData.
 */
package com.lantara.xizhi_common.net

import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.holiday.request.HolidayDaliyStartRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayFinishRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPatternFinishRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPlanSingleCourseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPlanTestRecommendInteractRecordRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPrepareClassCourseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPrepareClassRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayReviseCourseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayReviseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayTestStartRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayTopicFinishRequestBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayCreateErrorQuestionResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayFinishRankResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayHomeworkDetailResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayPlanNotifyResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidaySquadStudentResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayTaskWorkDetailResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayTestWorkDetailResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayTestWorkReportResponseBean
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths are relative, so each one resolves against the base URL of the Retrofit instance that
 * builds this interface. Query parameters typed String? or Int? may be passed null, and Retrofit
 * then leaves that key out of the URL. For example, getHolidaySquadList(id, null) requests the
 * rank list with no page argument. getHomeworkReportQuiz is the only method outside the
 * holiday_plan prefix: it fills {user_homework_id} from homeworkId, URL-encoded, and reuses
 * HolidaySquadStudentResponseBean, the same result shape as the squad rank list.
 * updateHolidayPlanStudyTime reuses HolidayFinishRequestBean as its body.
 */
interface IAppHolidayService {

    /**
     * 获取主页寒暑假弹窗信息
     */
    @GET("holiday_plan/homepage_popup")
    fun getHomepageHolidayPlanDetail(@Query("user_holiday_plan_id") holidayTaskId: String): Observable<ResultData<HolidayPlanNotifyResponseBean>>

    /**
     * 寒暑假结束任务
     */
    @POST("holiday_plan/finish/")
    fun finishHoliday(@Body holidayFinishRequestBean: HolidayFinishRequestBean): Observable<ResultData<HolidayFinishRankResponseBean>>

    /*
    * 更新用户学习时间
    */
    @POST("holiday_plan/last_study/update/")
    fun updateHolidayPlanStudyTime(@Body updateHolidayPlanStudyTime: HolidayFinishRequestBean): Observable<ResultData<NullData>>

    /**
     * 完成基础巩固任务调用
     */
    @POST("holiday_plan/unit/finish/")
    fun finishHolidayTask(@Body holidayDailyStartRequestBean: HolidayDaliyStartRequestBean): Observable<ResultData<HolidayFinishRankResponseBean>>

    /**
     * 开始基础巩固任务调用
     */
    @POST("holiday_plan/unit/start/")
    fun startHolidayUtil(@Body holidayDailyStartRequestBean: HolidayDaliyStartRequestBean): Observable<ResultData<NullData>>

    /**
     * 开始错题选项任务调用
     */
    @POST("holiday_plan/unit/error_question/user_homework/create/")
    fun createErrorQuestion(@Body holidayDailyStartRequestBean: HolidayDaliyStartRequestBean): Observable<ResultData<HolidayCreateErrorQuestionResponseBean>>

    /**
     * 完成寒暑假执行调用
     */
    @POST("holiday_plan/test/finish/")
    fun finishHolidayTest(@Body holidayTestStartBean: HolidayTestStartRequestBean): Observable<ResultData<HolidayFinishRankResponseBean>>

    /**
     * 开始寒暑假执行调用
     */
    @POST("holiday_plan/test/start/")
    fun startHolidayTest(@Body holidayTestStartBean: HolidayTestStartRequestBean): Observable<ResultData<NullData>>

    /**
     * 寒暑假答题详情接口
     */
    @GET("holiday_plan/detail/")
    fun getHolidayHomeworkDetail(@Query("user_holiday_plan_id") holiday_id: String): Observable<ResultData<HolidayHomeworkDetailResponseBean>>

    /**
     * 寒暑假小组排名
     */
    @GET("holiday_plan/progress/squad_rank_list/")
    fun getHolidaySquadList(@Query("user_holiday_plan_id") holiday_id: String?, @Query("page") page: Int?): Observable<ResultData<HolidaySquadStudentResponseBean>>

    /**
     * 寒暑假巩固详情
     */
    @GET("holiday_plan/unit/detail/")
    fun getHolidayTaskDetail(@Query("user_holiday_unit_id") task_id: String?): Observable<ResultData<HolidayTaskWorkDetailResponseBean>>

    /**
     * 寒暑假执行详情
     */
    @GET("holiday_plan/test/detail/")
    fun getHolidayTestDetail(@Query("user_holiday_test_id") holiday_test_id: String?): Observable<ResultData<HolidayTestWorkDetailResponseBean>>

    /**
     * 寒暑假执行报告
     */
    @GET("holiday_plan/test/report/")
    fun getHolidayTestReport(@Query("user_holiday_test_id") holiday_test_id: String?): Observable<ResultData<HolidayTestWorkReportResponseBean>>

    //进模式，开始
    @POST("holiday_plan/chapter_diagnose/start/")
    fun startHolidayPattern(@Body holidayPatternFinishRequestBean: HolidayPatternFinishRequestBean): Observable<ResultData<NullData>>

    //进模式，结束
    @POST("holiday_plan/chapter_diagnose/finish/")
    fun finishHolidayPattern(@Body holidayPatternFinishRequestBean: HolidayPatternFinishRequestBean): Observable<ResultData<NullData>>

    //寒暑假预习题目开始调用
    @POST("holiday_plan/prepare_class_quest/start/")
    fun startHolidayPrepareClass(@Body holidayPrepareClassBean: HolidayPrepareClassRequestBean): Observable<ResultData<NullData>>

    //寒暑假预习题目结束调用
    @POST("holiday_plan/prepare_class_quest/finish/")
    fun finishHolidayPrepareClass(@Body holidayPrepareClassBean: HolidayPrepareClassRequestBean): Observable<ResultData<NullData>>

    //寒暑假复习，开始
    @POST("holiday_plan/revise_quest/start/")
    fun startHolidayRevise(@Body holidayReviseBean: HolidayReviseRequestBean): Observable<ResultData<NullData>>

    //寒暑假复习，结束
    @POST("holiday_plan/revise_quest/finish/")
    fun finishHolidayRevise(@Body holidayReviseBean: HolidayReviseRequestBean): Observable<ResultData<NullData>>

    //预习课程，开始
    @POST("holiday_plan/prepare_class_course/start/")
    fun startHolidayPrepareClassCourse(@Body holidayPrepareCourseBean: HolidayPrepareClassCourseRequestBean): Observable<ResultData<NullData>>

    //预习课程，结束
    @POST("holiday_plan/prepare_class_course/finish/")
    fun finishHolidayPrepareClasssCourse(@Body holidayPrepareCourseBean: HolidayPrepareClassCourseRequestBean): Observable<ResultData<NullData>>

    //课程复习，开始
    @POST("holiday_plan/revise_course/start/")
    fun startHolidayReviseCourse(@Body holidayReviseCourseBean: HolidayReviseCourseRequestBean): Observable<ResultData<NullData>>

    //课程复习，结束
    @POST("holiday_plan/revise_course/finish/")
    fun finishHolidayReviseCourse(@Body holidayReviseCourseBean: HolidayReviseCourseRequestBean): Observable<ResultData<NullData>>

    //知识点题目，开始
    @POST("holiday_plan/topic_quest/start/")
    fun startHolidayTopic(@Body holidayTopicFinishRequestBean: HolidayTopicFinishRequestBean): Observable<ResultData<NullData>>

    //知识点题目，结束
    @POST("holiday_plan/topic_quest/finish/")
    fun finishHolidayTopic(@Body holidayTopicFinishRequestBean : HolidayTopicFinishRequestBean): Observable<ResultData<NullData>>

    //作业 ——mastery_rank
    @GET("homework/user_homeworks/{user_homework_id}/mastery_rank/")
    fun getHomeworkReportQuiz(@Path("user_homework_id") homeworkId: String, @Query("page") page:Int?): Observable<ResultData<HolidaySquadStudentResponseBean>>

    /**
     * 寒暑假-测评-推荐课记录行为埋点
     */
    @POST("holiday_plan/record/test/course_finish/")
    fun recordHolidayPlanRecommedInteract(@Body requestBean: HolidayPlanTestRecommendInteractRecordRequestBean): Observable<ResultData<NullData>>

    /**
     * 单题 - 课程行为埋点
     */
    @POST("holiday_plan/record/question_course_finish/")
    fun recordHolidayPlanSingleCourse(@Body requestBean: HolidayPlanSingleCourseRequestBean): Observable<ResultData<NullData>>

}
