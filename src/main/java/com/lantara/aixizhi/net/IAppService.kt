/*
 * Declares Retrofit endpoints for the home page, message center, holiday homework, class binding,
 * grade update and popup receipts. Each method returns an RxJava Observable of a ResultData
 * envelope. The request is only sent when that Observable is subscribed, so the caller picks the
 * scheduler. Query values go into the URL, and a null one, like the nullable message-list page, is
 * left out.
 */
package com.lantara.aixizhi.net

import com.lantara.aixizhi.business.bean.homepage.HomepageContent
import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkListItemData
import com.lantara.aixizhi.business.squad.bean.SquadInfoBean
import com.lantara.aixizhi.business.study.bean.HomepageContentBeanV2
import com.lantara.aixizhi.business.study.bean.HomepageCorpusAndTags
import com.lantara.aixizhi.business.study.bean.HomepageHolidayNotifyReadedRequestBean
import com.lantara.aixizhi.business.study.bean.HomepageWeekReportTagBean
import com.lantara.aixizhi.business.study.bean.PopupWindowBean
import com.lantara.aixizhi.business.study.bean.ReadHomepageMiddleMessageBean
import com.lantara.aixizhi.data.CreateDailyPracticeBean
import com.lantara.aixizhi.data.MyQrCode
import com.lantara.aixizhi.data.class_detail.ClassDetailBean
import com.lantara.aixizhi.data.message.PushMessageReadRequestBean
import com.lantara.aixizhi.data.message.PushMessageResponseBean
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.PageData
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_course.bean.PopupTypeBean
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths without a leading slash are appended to the base URL of the Retrofit instance that creates
 * this service.
 */
interface IAppService {
    /**
     * Same path as the tag overload below; without tag_id the response is parsed as
     * HomepageContentBeanV2 instead of HomepageContent.
     */
    @GET("homepage/content/")
    fun getHomepageContent(): Observable<ResultData<HomepageContentBeanV2>>

    /** the content of one tag of homepage/target/ (the tabbed study page) */
    @GET("homepage/content/")
    fun getHomepageContent(@Query("tag_id") tagId: String): Observable<ResultData<HomepageContent>>

    @GET("homepage/target/")
    fun getHomepageTarget(): Observable<ResultData<HomepageCorpusAndTags>>

    @GET("homepage/week-report/")
    fun getHomepageWeekReportTag(): Observable<ResultData<HomepageWeekReportTagBean>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop the path part
     * of the base URL, so with a base URL ending in /v1/ the /v1 segment is not used for this
     * call.
     */
    @GET("/api/ai_course/course_status")
    fun getCourseStatus(): Observable<ResultData<ClassDetailBean>>

    /**
     * The data field is a JSON array parsed into PopupWindowBean entries, so one response can
     * carry several popups.
     */
    @GET("homepage/popup_window/")
    fun getHomepagePopupWindow(): Observable<ResultData<Array<PopupWindowBean>>>

    //放假作业列表
    @GET("learning_record/holiday_plan/")
    fun getHolidayHomeworkList(
        @Query("page") page: Int,
        @Query("status") status: Int
    ): Observable<ResultData<PageData<HolidayHomeworkListItemData>>>

    /**推送消息列表*/
    @GET("message_center/list/")
    fun getMessageList(@Query("page") page: Int?):
            Observable<ResultData<PushMessageResponseBean>>


    @GET("user/bind/parents_qrcode/")
    fun getBindParentQaCode(): Observable<ResultData<MyQrCode>>


    /**
     * Posts the practice settings and gets back the created homework as UserHomeworkData.
     */
    @POST("exercise/daily_question/")
    fun createDailyExercise(@Body createDailyPracticeBean: CreateDailyPracticeBean): Observable<ResultData<UserHomeworkData>>

    /**设置消息已读*/
    @POST("message_center/read/")
    fun setMessageRead(@Body msg: PushMessageReadRequestBean):
            Observable<ResultData<NullData>>

    /*** 消息列表全部已读*/
    @POST("message_center/read_all/")
    fun setMessageAllRead(): Observable<ResultData<NullData>>

    //放假通知的已读提交
    @POST("holiday_plan/read/")
    fun setHomepageHolidayNotifyReaded(@Body readedBean: HomepageHolidayNotifyReadedRequestBean): Observable<ResultData<NullData>>

    //获取班级信息
    @GET("user/squad_detail/")
    fun getSquadInfo(@Query("squad_id") squad_id: String): Observable<ResultData<SquadInfoBean>>

    /**
     * The map is serialized as a JSON object whose keys become the body field names; the data
     * comes back untyped as Any.
     */
    @POST("user/student_bound_squad/")
    fun bindSquad(@Body squadId: Map<String, String>): Observable<ResultData<Any>>

    /**
     * The grade is sent as a JSON object built from the map, with integer values, and the data
     * comes back untyped.
     */
    @POST("user/update_grade/")
    fun updateUserGrade(@Body grade: Map<String, Int>): Observable<ResultData<Any>>

    //阅读区域的消息
    @POST("message_center/middle_message_read/")
    fun readHomepageMiddleMessage(@Body readBean: ReadHomepageMiddleMessageBean): Observable<ResultData<NullData>>

    /**
     * 弹窗回执
     */
    @POST("homepage/popup_window/receipt/")
    fun receiptPopupWindow(@Body type: PopupTypeBean):
            Observable<ResultData<Any>>
}
