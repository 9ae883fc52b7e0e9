/*
 * Declares three Retrofit posts that each send an EventData body: to a per-record analysis path,
 * to the general record path, or to the course event path, which alone returns a
 * WrongReasonUpdateBean.
 */
package com.lantara.xizhi_common.net

import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.WrongReasonUpdateBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface IStatisticsService {

    /**
     * analysis_record_id is substituted into the path and URL-encoded.
     */
    @POST("homework/question/{analysis_record_id}/analysis_record/")
    fun onAnalysisEvent(@Path("analysis_record_id") analysis_record_id:String, @Body data: EventData): Observable<ResultData<NullData>>

    @POST("util/record/")
    fun onNormalRecordEvent(@Body data: EventData): Observable<ResultData<NullData>>

    /**
     * 课程行为记录
     */
    @POST("question_course/record-event/")
    fun onCourseEvent(@Body data: EventData): Observable<ResultData<WrongReasonUpdateBean>>

}
