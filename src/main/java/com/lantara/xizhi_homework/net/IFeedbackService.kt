/*
 * Retrofit interface for question feedback. The same path is POSTed with a request body to submit
 * feedback and read with GET to list feedback entries, and both calls return RxJava Observables.
 */
package com.lantara.xizhi_homework.net

import com.lantara.xizhi_course.bean.RequestFeedbackData
import com.lantara.xizhi_course.bean.feedback.FeedbackBean
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface IFeedbackService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to the base URL's path.
     */
    @POST("/util/question/feedback/")
    fun submitFeedback(@Body data: RequestFeedbackData): Observable<ResultData<Any>?>

    @GET("/util/question/feedback/")
    fun getFeedbackList(): Observable<ResultData<List<FeedbackBean>>>
}
