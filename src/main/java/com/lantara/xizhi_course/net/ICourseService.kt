/*
 * Declares, as Retrofit annotations, the HTTP calls behind the course features. These cover
 * creating courses, stepping through teach and activity stages, fetching and submitting homework
 * answer sheets, and the staged ai course flow (target, warming_up, test, lesson,
 * knowledge_carding, summary). They also cover interactive course positions, duration reporting,
 * paging the course list and study-plan leak-fill start and finish. Retrofit builds the
 * implementation from the annotations, so each method maps to one request and returns an RxJava
 * Observable whose item is a ResultData wrapper around the response type. Several stages pair a
 * fetch endpoint with a finish endpoint, and some finish calls reuse one body type across stages.
 */
package com.lantara.xizhi_course.net

import com.lantara.xizhi_common.bean.grade.PracticeQuestionListTopicResultBean
import com.lantara.xizhi_common.bean.homework.TopicQuestionBean
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_course.CourseDuration
import com.lantara.xizhi_course.QuestionCourseDuration
import com.lantara.xizhi_course.bean.AnalysisData
import com.lantara.xizhi_course.bean.AnswerCard
import com.lantara.xizhi_course.bean.AnswerSheetData
import com.lantara.xizhi_course.bean.AnswerSheetRequestData
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.HomeworkInfoBean
import com.lantara.xizhi_course.bean.QuestionData
import com.lantara.xizhi_course.bean.SubmitSingleQuestionBean
import com.lantara.xizhi_course.bean.TopicAnswerResultData
import com.lantara.xizhi_course.bean.TopicQuestDetailResultBean
import com.lantara.xizhi_course.bean.aicourse.AICourseQuestionBreakResponseBean
import com.lantara.xizhi_course.bean.aicourse.AICourseQuestionFinishResponseBean
import com.lantara.xizhi_course.bean.aicourse.AICourseStageQuestionFinishTopicRequestionBean
import com.lantara.xizhi_course.bean.aicourse.AICourseStageQuestionRequestBean
import com.lantara.xizhi_course.bean.aicourse.AICourseStageQuestionResponseBean
import com.lantara.xizhi_course.bean.aicourse.AICourseTargetFinishResponseBean
import com.lantara.xizhi_course.bean.aicourse.AiCourseSummaryResultBean
import com.lantara.xizhi_course.bean.aicourse.CourseGoalData
import com.lantara.xizhi_course.bean.analysis.CourseCreateByThoughtBean
import com.lantara.xizhi_course.bean.courselist.CourseListPageData
import com.lantara.xizhi_course.bean.interact.request.InteractChapterDetailRequestBean
import com.lantara.xizhi_course.bean.interact.request.InteractCourseFinishRequestBean
import com.lantara.xizhi_course.bean.interact.request.InteractEditionRequestionBean
import com.lantara.xizhi_course.bean.interact.request.InteractEnterStepRequestBean
import com.lantara.xizhi_course.bean.interact.request.InteractInfoRequestBean
import com.lantara.xizhi_course.bean.interact.request.UploadSelectInteractInfo
import com.lantara.xizhi_course.bean.interact.result.InteractInfoResultBean
import com.lantara.xizhi_course.bean.interact.result.InteractQuestionListResultBean
import com.lantara.xizhi_course.bean.qa.QaHistoryData
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.bean.questionteach.CourseTeachData
import com.lantara.xizhi_course.bean.questionteach.CreateCourseResponse
import com.lantara.xizhi_course.bean.questionteach.WrongReasonParams
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag
import com.lantara.xizhi_course.bean.submitanswer.QuestionTeachParams
import com.lantara.xizhi_course.business.aicourse.aiknowledgecarding.KnowledgeCardingData
import com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough.FinishLessonCourseResponseBean
import com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough.LessonExerciseStartBean
import com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough.QuestionBreakThroughBean
import com.lantara.xizhi_course.business.interact.PlanLeakFillCourseIdBean
import com.lantara.xizhi_course.business.interact.PlanLeakFillIdBean
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ICourseService {

    @POST("homework_course/create/without-abandon/?version=2")
    @FormUrlEncoded
    fun createCourseByCourseId(
        @Field("recommend_course_id") courseId: String
    ): Observable<ResultData<CourseResultWrapper<NullData>>>


    /**
     * The body object is serialized by the converter configured on the Retrofit instance, while
     * createCourseByQuestionId below posts a single form field yet yields the same
     * CreateCourseResponse type.
     */
    @POST("/question_course/create/?version=2")
    fun createCourseByQuestionHistoryId(@Body b: CourseCreateByThoughtBean): Observable<ResultData<CreateCourseResponse>>


    /**
     * Form-encoded, so question_id travels as a field rather than in the URL.
     */
    @POST("question_course/question/create/?version=2")
    @FormUrlEncoded
    fun createCourseByQuestionId(
        @Field("question_id") questionId: String
    ): Observable<ResultData<CreateCourseResponse>>


    /**
     * This call, homeworkCourseQuestionTeach and interactCourseTeach all post QuestionTeachParams
     * and return the same wrapped CourseQuestionTeachData, differing only in path.
     */
    @POST("question_course/teach/?version=2")
    fun questionCourseQuestionTeach(@Body questionCourseTeach: QuestionTeachParams): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>

    /**
     * Shares its body and result types with homeworkCourseTeachActivityV2 below; only the
     * question_course prefix differs.
     */
    @POST("question_course/activity/?version=2")
    fun questionCourseActivityV2(@Body courseTeachActivity: CourseTeachData): Observable<ResultData<CourseTeachActivityBean>>

    @POST("homework_course/teach/activity/?version=2")
    fun homeworkCourseTeachActivityV2(@Body courseTeachActivity: CourseTeachData): Observable<ResultData<CourseTeachActivityBean>>


    /**
     * Same request and result shape as questionCourseQuestionTeach, under the homework_course
     * prefix.
     */
    @POST("homework_course/question/teach/?version=2")
    fun homeworkCourseQuestionTeach(@Body courseQuestionTeach: QuestionTeachParams): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>


    /**
     * Unlike the other teach calls, this path carries v3 and no version query.
     */
    @POST("homework_course/teach/v3/")
    fun interactCourseTeach(@Body courseQuestionTeach: QuestionTeachParams): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>





    /**
     * The path value is URL-encoded by Retrofit, so a history id of 42 with index 3 requests
     * homework_course/42/report/?index=3 under the base URL.
     */
    @GET("homework_course/{homework_course_history_id}/report/")
    fun homeworkCourseHistoryIdReport(
        @Path("homework_course_history_id") homeworkCourseHistoryId: String,
        @Query("index") index: Int
    ): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>


    /**
     * Leading slash, so it resolves from the host root. The result type matches the teach calls,
     * so the same parsing applies.
     */
    @GET("/question_course/{question_history_id}/summary/")
    fun getCourseSummaryByQuestionId(@Path("question_history_id") questionHistoryId: String, @Query("course_type") courseType: String): Observable<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>


    /**
     * end_status is posted as a form field; questionCourseSuspend below has the same shape under
     * question_course.
     */
    @POST("homework_course/suspend/?version=2")
    @FormUrlEncoded
    fun homeworkCourseSuspend(
        @Field("end_status") endStatus: Int
    ): Observable<ResultData<NullData>>


    /**
     * Both ids fill path segments in order, homework first and then question.
     */
    @GET("/homework/question/{user_homework_id}/{question_id}/")
    fun getSingleQuestionByHomeworkIdAndQuestionId(
        @Path("user_homework_id") homeworkId: String, @Path("question_id") questionId: String
    ): Observable<ResultData<QuestionData>>


    /**
     * Leading slash, resolved from the host root.
     */
    @GET("/homework/user_homeworks/{user_homework_id}/answer_card/")
    fun getAnswerSheetByHomeworkId(
        @Path("user_homework_id") homeworkId: String
    ): Observable<ResultData<AnswerCard>>


    /**
     * Returns the same AnswerSheetData type that getAnswerSheetResult fetches later for the same
     * homework id.
     */
    @POST("homework/user_homeworks/{user_homework_id}/submit/v3/")
    fun submitAnswerSheet(
        @Path("user_homework_id") homeworkId: String, @Body answerSheetRequestData: AnswerSheetRequestData

    ): Observable<ResultData<AnswerSheetData>>


    @GET("homework/user_homeworks/{user_homework_id}/result/?version=2")
    fun getAnswerSheetResult(
        @Path("user_homework_id") homeworkId: String
    ): Observable<ResultData<AnswerSheetData>>


    /**
     * The homework id fills the path segment between user_homeworks and info.
     */
    @GET("homework/user_homeworks/{user_homework_id}/info/")
    fun getHomeworkByHomeworkId(
        @Path("user_homework_id") homeworkId: String
    ): Observable<ResultData<HomeworkInfoBean>>


    /**
     * Both values go into the query string, e.g. ids 7 and 9 give
     * ?topic_question_answer_homework_id=7&topic_id=9.
     */
    @GET("topics/topic_quest/question/")
    fun getQuestionByTopic(
        @Query("topic_question_answer_homework_id") homeworkId: String, @Query("topic_id") topicId: String
    ): Observable<ResultData<TopicQuestionBean>>


    /**
     * Posts one answer with the homework keyed in the path; the reply is typed Any, so no fields
     * are mapped.
     */
    @POST("homework/question/{user_homework_id}/answer/")
    fun aicourseTestSubmitSingleQuestion(
        @Path("user_homework_id") homeworkId: String, @Body answerSheetRequestData: SubmitSingleQuestionBean
    ): Observable<ResultData<Any>>


    /**
     * Takes the same SubmitSingleQuestionBean as the call above but sends no id in the URL and
     * resolves from the host root.
     */
    @POST("/topics/topic_quest/question_answer/")
    fun aicourseWarmupSubmitSingleQuestion(
        @Body bean: SubmitSingleQuestionBean
    ): Observable<ResultData<Any>>

    /**
     * Start and finish of the lesson exercise share the AICourseQuestionBreakResponseBean body
     * type.
     */
    @POST("api/ai_course/lesson/exercise/start/")
    fun aiCourseQuestionBreakThroughExerciseStart(
        @Body breakThoughtResponseBean: AICourseQuestionBreakResponseBean
    ): Observable<ResultData<LessonExerciseStartBean>>


    /**
     * Mirrors the start call's body; only the reply type differs.
     */
    @POST("api/ai_course/lesson/exercise/finish/")
    fun aiCourseQuestionBreakThroughExerciseFinish(
        @Body breakThoughtResponseBean: AICourseQuestionBreakResponseBean
    ): Observable<ResultData<FinishLessonCourseResponseBean>>

    /**
     * Posts a request body, whereas aiCourseWarmup fetches by id with GET; both yield
     * AICourseStageQuestionResponseBean.
     */
    @POST("api/ai_course/test/")
    fun aiCourseTest(
        @Body bean: AICourseStageQuestionRequestBean
    ): Observable<ResultData<AICourseStageQuestionResponseBean>>

    /**
     * Leading slash, resolved from the host root; the id goes in the query string.
     */
    @GET("/api/ai_course/summary/")
    fun aiCourseSummary(
        @Query("user_ai_course_id") id: String
    ): Observable<ResultData<AiCourseSummaryResultBean>>


    /**
     * Same response type as aiCourseTest, selected by user_ai_course_id.
     */
    @GET("api/ai_course/warming_up/")
    fun aiCourseWarmup(
        @Query("user_ai_course_id") aicourseId: String
    ): Observable<ResultData<AICourseStageQuestionResponseBean>>


    /**
     * This and finishAICoursePatternQuestionStage take the same body and reply types, split only
     * by path.
     */
    @POST("api/ai_course/warming_up/finish/")
    fun finishAICourseTopicQuestionStage(
        @Body topicFinishBean: AICourseStageQuestionFinishTopicRequestionBean
    ): Observable<ResultData<AICourseQuestionFinishResponseBean>>


    /**
     * Finishes the test stage with the same body shape used for warming_up.
     */
    @POST("api/ai_course/test/finish/")
    fun finishAICoursePatternQuestionStage(
        @Body topicFinishBean: AICourseStageQuestionFinishTopicRequestionBean
    ): Observable<ResultData<AICourseQuestionFinishResponseBean>>


    /**
     * The lesson is fetched by user_ai_course_id like the other ai course stage GETs.
     */
    @GET("api/ai_course/lesson/")
    fun aiCourseQuestionBreakThrough(
        @Query("user_ai_course_id") courseId: String
    ): Observable<ResultData<QuestionBreakThroughBean>>


    /**
     * Reuses AICourseTargetFinishResponseBean, the body also posted by the target and
     * knowledge_carding finish calls.
     */
    @POST("api/ai_course/lesson/finish/")
    fun aiCourseQuestionBreakThroughFinish(
        @Body targetFinishBean: AICourseTargetFinishResponseBean
    ): Observable<ResultData<Any>>


    /**
     * Replies with InteractInfoResultBean, the same type getInteractCourseInfo returns.
     */
    @POST("homework_course/course/finish/")
    fun interactCourseFinished(
        @Body interactFinish: InteractCourseFinishRequestBean

    ): Observable<ResultData<InteractInfoResultBean>>


    /**
     * Fetches the target stage by user_ai_course_id.
     */
    @GET("api/ai_course/target/")
    fun aiCourseTarget(@Query("user_ai_course_id") courseId: String): Observable<ResultData<CourseGoalData>>


    /**
     * Same body as aiCourseQuestionBreakThroughFinish, with the reply left untyped.
     */
    @POST("api/ai_course/target/finish/")
    fun aiCourseTargetFinish(
        @Body targetFinishBean: AICourseTargetFinishResponseBean
    ): Observable<ResultData<Any>>


    /**
     * Third finish call sharing AICourseTargetFinishResponseBean.
     */
    @POST("api/ai_course/knowledge_carding/finish/")
    fun aiCourseKnowledgeCardingFinish(
        @Body targetFinishBean: AICourseTargetFinishResponseBean
    ): Observable<ResultData<Any>>

    /**
     * 输入错误原因标签值
     */
    @POST("course/note/")
    fun setWrongReasonTags(@Body paras: WrongReasonParams): Observable<ResultData<Any>>

    /**
     * 获取错误原因标签
     */
    @GET("course/note/")
    fun getWrongReasonTags(): Observable<ResultData<ArrayList<WrongReasonTag>>>


    /**
     * Fetches knowledge_carding by user_ai_course_id.
     */
    @GET("api/ai_course/knowledge_carding/")
    fun aiCourseKnowledgeCarding(
        @Query("user_ai_course_id") courseId: String
    ): Observable<ResultData<KnowledgeCardingData>>


    /**
     * Looks up one topic by topic_id and returns a TopicBean.
     */
    @GET("topics/topic/explanation/")
    fun aiCourseKnowledgeCardingTopic(@Query("topic_id") topicId: String): Observable<ResultData<TopicBean>>


    @GET("homework/question/{question_history_id}/analysis/?version=2")
    fun getAnalysis(
        @Path("question_history_id") questionId: String,
        @Query("type") type: Int?
    ): Observable<ResultData<AnalysisData>>


    /**
     * Detail and result calls below take the same topic_question_answer_homework_id key.
     */
    @GET("topics/topic_quest/detail/")
    fun getHomeworkByTopic(
        @Query("topic_question_answer_homework_id") id: String
    ): Observable<ResultData<TopicQuestDetailResultBean>>


    /**
     * Shares its query key with getHomeworkByTopic.
     */
    @GET("topics/topic_quest/result/")
    fun getTopicQuestionSheetSheetResult(
        @Query("topic_question_answer_homework_id") id: String
    ): Observable<ResultData<TopicAnswerResultData>>


    /**
     * The reply carries only NullData, so callers get no stage data back.
     */
    @POST("homework_course/enter_stage/")
    fun enterInteractStep(
        @Body data: InteractEnterStepRequestBean
    ): Observable<ResultData<NullData>>


    /**
     * Posted rather than fetched, with the selection carried in the body.
     */
    @POST("homework_course/course/")
    fun getInteractCourseInfo(
        @Body data: InteractInfoRequestBean
    ): Observable<ResultData<InteractInfoResultBean>>


    /**
     * Like enterInteractStep, it returns ResultData of NullData.
     */
    @POST("homework_course/position/")
    fun uploadSelectInteractInfo(
        @Body uploadSelectInteract: UploadSelectInteractInfo
    ): Observable<ResultData<NullData>>


    /**
     * Body-driven lookup that returns the question list for the requested chapter details.
     */
    @POST("homework_course/book_info/")
    fun getInteractListInfo(
        @Body data: InteractChapterDetailRequestBean
    ): Observable<ResultData<InteractQuestionListResultBean>>


    /**
     * Returns a bean from the shared common module rather than this module's own beans.
     */
    @POST("homework_course/interactive_course/book/")
    fun getTopicListByEditionAndBook(
        @Body data: InteractEditionRequestionBean
    ): Observable<ResultData<PracticeQuestionListTopicResultBean>>


    /**
     * Two path values fill the segments around the literal QA segment, question history first and
     * then node.
     */
    @GET("homework_course/question_histories/{question_history_id}/QA/{node_id}/")
    fun courseQuestionHistoriesQaById(
        @Path("question_history_id") questionHistoryId: String,
        @Path("node_id") nodeId: String,
    ): Observable<ResultData<QaHistoryData>>

    /**
     * 课程挂起调用
     */
    @POST("question_course/suspend/?version=2")
    @FormUrlEncoded
    fun questionCourseSuspend(@Field("end_status") endStatus: Int): Observable<ResultData<NullData>>


    /**
     * 上报课程时间
     */
    @POST("homework_course/duration/update/")
    fun report_homework_course_duration(@Body params: CourseDuration): Observable<ResultData<Any>>


    /**
     * 上报提问课时长
     */
    @POST("question_course/duration/update/")
    fun report_question_course_duration(@Body params: QuestionCourseDuration): Observable<ResultData<Any>>

    /**
     * Annotation order does not matter to Retrofit; homework_course_id is sent as a form field.
     */
    @FormUrlEncoded
    @POST("homework_course/recover/?version=2")
    fun recoverCourse(
        @Field("homework_course_id") courseId: String
    ): Observable<ResultData<Any>>


    /**
     * Both the page data and the wrapper are declared nullable, so callers must handle null at
     * either level; type 1 and page 2 give ?type=1&page=2.
     */
    @GET("homework_course/courses/v3/")
    fun courseList(
        @Query("type") type: Int,
        @Query("page") page: Int
    ): Observable<ResultData<CourseListPageData?>?>


    /**
     * Start and finish of the leak-fill course post the same PlanLeakFillCourseIdBean.
     */
    @POST("study_plan/leak_fill_course/start/")
    fun startPlanLeakFillCourse(
        @Body id: PlanLeakFillCourseIdBean
    ): Observable<ResultData<Any>>


    /**
     * Pairs with startPlanLeakFillCourse through the shared body type.
     */
    @POST("study_plan/leak_fill_course/finish/")
    fun finishPlanLeakFillCourse(
        @Body id: PlanLeakFillCourseIdBean
    ): Observable<ResultData<Any>>


    /**
     * Uses PlanLeakFillIdBean instead of the course id bean and targets leak_fill_quest.
     */
    @POST("study_plan/leak_fill_quest/finish/")
    fun finishLeakFill(
        @Body id: PlanLeakFillIdBean
    ): Observable<ResultData<Any>>
}
