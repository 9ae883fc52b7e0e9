/*
 * Declares the Retrofit endpoints for homework, topic quests, study-plan finishing and notes.
 * Every method returns an RxJava Observable, and every payload is wrapped in ResultData except the
 * one from decodeQuestionId. Homework calls identify their target by user_homework_id in the path,
 * while topic-quest calls pass topic_question_answer_homework_id as a query parameter. All paths
 * but one are relative, so they resolve against the service's base URL.
 */
package com.lantara.xizhi_homework.net

import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_course.bean.AnalysisData
import com.lantara.xizhi_course.bean.AnswerCard
import com.lantara.xizhi_course.bean.AnswerSheetData
import com.lantara.xizhi_course.bean.AnswerSheetRequestData
import com.lantara.xizhi_course.bean.HomeworkInfoBean
import com.lantara.xizhi_course.bean.HomeworkReportBean
import com.lantara.xizhi_course.bean.MethodDto
import com.lantara.xizhi_course.bean.NoteDto
import com.lantara.xizhi_course.bean.QuestionData
import com.lantara.xizhi_course.bean.SubmitSingleQuestionBean
import com.lantara.xizhi_course.bean.TopicAnswerResultData
import com.lantara.xizhi_course.bean.TopicQuestDetailResultBean
import com.lantara.xizhi_course.bean.UserHomeworkPageData
import com.lantara.xizhi_homework.business.dohomework.TopicQuestionBean
import com.lantara.xizhi_homework.business.questiontest.DecodeQuestionIdParam
import com.lantara.xizhi_homework.business.questiontest.DecodeQuestionIdResponse
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IHomeworkService {
    /**
     * version=2 is fixed in the path string, and Retrofit appends the type query after it. A null
     * type is left out of the URL.
     */
    @GET("homework/question/{question_history_id}/analysis/?version=2")
    fun getAnalysis(
        @Path("question_history_id") questionId: String,
        @Query("type") type: Int?
    ): Observable<ResultData<AnalysisData>>

    /** Analysis of a question from the wrong-question book, looked up by question id. */
    @GET("homework/error_question/{question_id}/analysis/?version=2")
    fun getErrorQuestionAnalysis(
        @Path("question_id") questionId: String?,
        @Query("type") type: Int?
    ): Observable<ResultData<AnalysisData>>

    /**
     * Submits the whole answer sheet for a user homework and returns AnswerSheetData, the same
     * type that getAnswerSheetResult reads back later.
     */
    @POST("homework/user_homeworks/{user_homework_id}/submit/v3/")
    fun submitAnswerSheet(
        @Path("user_homework_id") homeworkId: String,
        @Body answerSheetRequestData: AnswerSheetRequestData
    ): Observable<ResultData<AnswerSheetData>>

    @GET("homework/user_homeworks/{user_homework_id}/result/?version=2")
    fun getAnswerSheetResult(@Path("user_homework_id") homeworkId: String): Observable<ResultData<AnswerSheetData>>

    /**
     * Topic-quest counterpart of getAnswerSheetResult, keyed by a query parameter instead of a
     * path segment.
     */
    @GET("topics/topic_quest/result/")
    fun getTopicQuestionSheetSheetResult(@Query("topic_question_answer_homework_id") id: String): Observable<ResultData<TopicAnswerResultData>>

    /**
     * Takes two path segments in order: the user homework id first, then the question id.
     */
    @GET("homework/question/{user_homework_id}/{question_id}/")
    fun getQuestionById(
        @Path("user_homework_id") homeworkId: String,
        @Path("question_id") id: String
    ): Observable<ResultData<QuestionData>>

    /**
     * Both query parameters are nullable, and Retrofit drops a null page or null type from the
     * request.
     */
    @GET("homework/user_homeworks/")
    fun getHomeworkList(
        @Query("page") page: Int?,
        @Query(
            "type"
        ) type: Int?
    ): Observable<ResultData<UserHomeworkPageData>>

    /**
     * A null password is omitted from the query string.
     */
    @GET("homework/question/{question_id}/?")
    fun getQuestionByQuestionId(
        @Path("question_id") id: String,
        @Query("password") password: String?
    ): Observable<ResultData<QuestionBean>>

    @GET("topics/topic_quest/detail/")
    fun getHomeworkByTopic(@Query("topic_question_answer_homework_id") id: String):
            Observable<ResultData<TopicQuestDetailResultBean>>

    /**
     * Uses the same path as getHomeworkByHomework. The two methods differ only in the type the
     * response is parsed into.
     */
    @GET("homework/user_homeworks/{user_homework_id}/info/")
    fun getHomeworkById(@Path("user_homework_id") homeworkId: String): Observable<ResultData<UserHomeworkData>>

    /**
     * Form-encoded POST, so topic_id is sent as a form field and not in the URL.
     */
    @FormUrlEncoded
    @POST("course/topic/")
    fun getTopic(@Field("topic_id") id: String): Observable<ResultData<TopicBean>>

    @FormUrlEncoded
    @POST("course/method/")
    fun getMethod(@Field("method_id") id: String): Observable<ResultData<MethodDto>>

    /**
     * Sends the answers for a single question within a user homework. The response data is
     * untyped.
     */
    @POST("homework/question/{user_homework_id}/answer/")
    fun submitSingleQuestionAnswers(
        @Path("user_homework_id") homeworkId: String,
        @Body answerSheetRequestData: SubmitSingleQuestionBean
    ): Observable<ResultData<Any>>


    /**
     * Topic-quest counterpart of submitSingleQuestionAnswers. It uses the same body type but has
     * no id in the path.
     */
    @POST("topics/topic_quest/question_answer/")
    fun submitTopicAnswers(@Body bean: SubmitSingleQuestionBean): Observable<ResultData<Any>>

    /**
     * Both ids are required, non-null query parameters.
     */
    @GET("topics/topic_quest/question/")
    fun getQuestionByTopic(
        @Query("topic_question_answer_homework_id") homeworkId: String,
        @Query("topic_id") topicId: String
    ): Observable<ResultData<TopicQuestionBean>>

    /**
     * Topic-quest counterpart of submitAnswerSheet, but its response data is untyped, not
     * AnswerSheetData.
     */
    @POST("topics/topic_quest/submit/")
    fun submitTopicAnswersSheet(@Body answerSheetRequestData: AnswerSheetRequestData): Observable<ResultData<Any>>

    @GET("homework/user_homeworks/{user_homework_id}/answer_card/")
    fun loadAnswerSheetData(@Path("user_homework_id") homeworkId: String): Observable<ResultData<AnswerCard>>

    /**
     * Marks a user homework as started. The response data is untyped.
     */
    @POST("homework/user_homeworks/{user_homework_id}/start/")
    fun startHomework(@Path("user_homework_id") homeworkId: String): Observable<ResultData<Any>>

    @GET("homework/user_homeworks/{user_homework_id}/report/")
    fun getHomeworkReport(@Path("user_homework_id") userHomeworkId: String): Observable<ResultData<HomeworkReportBean>>


    /**
     * The map's entries form the request body, so its keys become the body's field names.
     */
    @POST("study_plan/topic_quest/finish/")
    fun finishPlanTopicById(@Body id: Map<String, String>): Observable<ResultData<Any>>

    //结束自定义plan
    @POST("study_plan/pattern_quest/finish/")
    fun finishPlanPatternById(@Body id: Map<String, String>): Observable<ResultData<Any>>

    /**
     * Posts a NoteDto to course/note.
     */
    @POST("course/note/")
    fun submitErrorReason(@Body noteBean: NoteDto): Observable<ResultData<Any>>

    @GET("homework/user_homeworks/{user_homework_id}/info/")
    fun getHomeworkByHomework(@Path("user_homework_id") homeworkId: String): Observable<ResultData<HomeworkInfoBean>>

    /**
     * This absolute URL overrides the base URL for this call only. The response is parsed straight
     * into DecodeQuestionIdResponse, with no ResultData wrapper.
     */
    @POST("https://api.host.example/question/decode-guid-list")
    fun decodeQuestionId(@Body decodeQuestionIdParam: DecodeQuestionIdParam):
            Observable<DecodeQuestionIdResponse>
}
