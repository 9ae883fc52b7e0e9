/*
 * Declares the app's REST endpoints for Retrofit, which builds the implementation at runtime. Each
 * method returns an rx Observable that sends its request only when it is subscribed to. Most calls
 * pass a token in an Authorization header and receive a ResultData envelope around a typed
 * payload; the captcha, login, password-forget, registration and file-download calls send no
 * token. With the RxJava adapter, a non-2xx reply reaches subscribers as an HttpException, which
 * MySubscriber turns into an ErrorData. Paths are relative, so they resolve against the base URL
 * the Retrofit instance was given.
 */
package com.lantara.aixizi.commonlib.net.service;

import com.lantara.aixizi.commonlib.bean.AddStudyPlanRelevantData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanTargetLevelOneData;
import com.lantara.aixizi.commonlib.bean.BooksBean;
import com.lantara.aixizi.commonlib.bean.ChooseChapterRelevantData;
import com.lantara.aixizi.commonlib.bean.HistorySummaryReportData;
import com.lantara.aixizi.commonlib.bean.MainData;
import com.lantara.aixizi.commonlib.bean.MakeProblemQuestionData;
import com.lantara.aixizi.commonlib.bean.MissionCurrentData;
import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachData;
import com.lantara.aixizi.commonlib.bean.ScoreExpectRelevantData;
import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryData;
import com.lantara.aixizi.commonlib.bean.SolveProblemHistoryData;
import com.lantara.aixizi.commonlib.bean.SummaryReportRelevantData;
import com.lantara.aixizi.commonlib.bean.TaskOverviewRelevantData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lantara.aixizi.commonlib.bean.UserData;
import com.lantara.aixizi.commonlib.bean.UserMugshotData;
import com.lantara.aixizi.commonlib.bean.UtilVersionCheckData;
import com.lantara.aixizi.commonlib.dto.request.AuthPasswordForget;
import com.lantara.aixizi.commonlib.dto.request.AuthPasswordReset;
import com.lantara.aixizi.commonlib.dto.request.MissionCurrent;
import com.lantara.aixizi.commonlib.dto.request.MissionHistoriesCommentById;
import com.lantara.aixizi.commonlib.dto.request.QuestionTeach;
import com.lantara.aixizi.commonlib.dto.request.ScoreExpect;
import com.lantara.aixizi.commonlib.dto.request.UserBook;
import com.lantara.aixizi.commonlib.dto.request.UtilVersionCheck;
import com.lantara.xizhi_common.bean.feedback.UtilFeedback;
import com.lantara.xizhi_common.bean.feedback.UtilQaData;
import com.lantara.xizhi_common.bean.user.AuthCaptcha;
import com.lantara.xizhi_common.bean.user.AuthLogin;
import com.lantara.xizhi_common.bean.user.AuthRegisteration;
import com.lantara.xizhi_common.bean.user.UserNickName;
import com.lorvora.xizhi_net.dto.ResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The interface is package-private, so only classes in this package can reference it.
 */
interface MyService {

    /**
     * This call sends no Authorization header, unlike most endpoints here.
     */
    @POST("auth/captcha/")
    Observable<ResultData<NullData>> authCaptcha(@Body AuthCaptcha authCaptcha);

    /**
     * Login takes no token header, like registration and password-forget, and returns UserData in
     * the envelope.
     */
    @POST("auth/login/")
    Observable<ResultData<UserData>> login(@Body AuthLogin authLogin);

    /**
     * Retrofit sends the header value exactly as given, so the caller must include any scheme
     * prefix the server expects; the same applies to every Authorization parameter below.
     */
    @POST("auth/logout/")
    Observable<ResultData<NullData>> authLogout(@Header("Authorization") String authorization);

    @POST("auth/password/forget/")
    Observable<ResultData<UserData>> authPasswordForget(@Body AuthPasswordForget authPasswordForget);

    /**
     * Unlike password-forget, reset needs the Authorization header as well as a body.
     */
    @POST("auth/password/reset/")
    Observable<ResultData<NullData>> authPasswordReset(@Header("Authorization") String authorization, @Body AuthPasswordReset authPasswordReset);

    @POST("auth/registration/")
    Observable<ResultData<UserData>> authRegisteration(@Body AuthRegisteration authRegisteration);

    @GET("book/books/")
    Observable<ResultData<List<BooksBean>>> bookBooks(@Header("Authorization") String Authorization);

    @GET("book/books/{book_id}/")
    Observable<ResultData<TeachingMaterialData>> bookBooksById(@Header("Authorization") String Authorization, @Path("book_id") String book_id);


    /**
     * The GET and the POST below share this path as two overloads of missionCurrent. This GET
     * returns TaskOverviewRelevantData.
     */
    @GET("mission/current/")
    Observable<ResultData<TaskOverviewRelevantData>> missionCurrent(@Header("Authorization") String Authorization);

    /**
     * The POST sends a MissionCurrent body and gets MissionCurrentData back, a different payload
     * type from the GET.
     */
    @POST("mission/current/")
    Observable<ResultData<MissionCurrentData>> missionCurrent(@Header("Authorization") String Authorization, @Body MissionCurrent requestBody);

    /**
     * This is a GET whose payload is a plain String rather than a bean.
     */
    @GET("mission/current/complete/")
    Observable<ResultData<String>> missionCurrentComplete(@Header("Authorization") String Authorization);

    @GET("mission/current/history/")
    Observable<ResultData<SummaryReportRelevantData>> missionCurrentHistory(@Header("Authorization") String Authorization);

    @GET("mission/current/question/")
    Observable<ResultData<ArrayList<SolveProblemHistoryData>>> missionCurrentQuestion(@Header("Authorization") String Authorization);

    /**
     * This POST sends no body; the reply payload is parsed as a map from string to string.
     */
    @POST("mission/current/suspend/")
    Observable<ResultData<Map<String, String>>> missionCurrentSuspend(@Header("Authorization") String Authorization);

    @GET("mission/histories/")
    Observable<ResultData<ArrayList<HistorySummaryReportData>>> missionHistories(@Header("Authorization") String Authorization);

    @GET("mission/histories/{mission_history_id}/")
    Observable<ResultData<SummaryReportRelevantData>> missionHistoriesById(@Header("Authorization") String Authorization, @Path("mission_history_id") String mission_history_id);

    /**
     * This call combines a path id with a JSON body, and the reply payload carries no bean of
     * interest to the caller.
     */
    @POST("mission/histories/{mission_history_id}/comment/")
    Observable<ResultData<NullData>> missionHistoriesCommentById(@Header("Authorization") String Authorization, @Path("mission_history_id") String mission_history_id, @Body MissionHistoriesCommentById missionHistoriesCommentById);

    @GET("mission/history/{mission_history_id}/question/")
    Observable<ResultData<ArrayList<SolveProblemHistoryData>>> missionHistoriesQuestionById(@Header("Authorization") String Authorization, @Path("mission_history_id") String mission_history_id);

    @GET("mission/statistics/")
    Observable<ResultData<MainData>> missionStatistics(@Header("Authorization") String Authorization);

    /**
     * Both this call and questionHistories below return QuestionTeachData, although their request
     * bodies differ.
     */
    @POST("question/teach/")
    Observable<ResultData<QuestionTeachData>> questionTeach(@Header("Authorization") String Authorization,@Body QuestionTeach requestBody);

    @GET("question/")
    Observable<ResultData<MakeProblemQuestionData>> question(@Header("Authorization") String Authorization);

    @POST("question/histories/")
    Observable<ResultData<QuestionTeachData>> questionHistories(@Header("Authorization") String Authorization,@Body QuestionHistoriesData requestBody);

    /**
     * This returns the raw ResponseBody instead of a ResultData envelope, so the caller must parse
     * it and close the body itself.
     */
    @GET("question/histories/{question_history_id}/")
    Observable<ResponseBody> questionHistoriesById(@Header("Authorization") String Authorization, @Path("question_history_id") String question_history_id);

    @GET("score/book/")
    Observable<ResultData<ChooseChapterRelevantData>> scoreBook(@Header("Authorization") String Authorization);

    /**
     * chapter_id is placed in the path the same way as book_id above.
     */
    @GET("score/chapter/{chapter_id}/")
    Observable<ResultData<AddStudyPlanRelevantData>> scoreChapter(@Header("Authorization") String Authorization, @Path("chapter_id") String chapter_id);

    @POST("score/expect/")
    Observable<ResultData<ScoreExpectRelevantData>> scoreExpect(@Header("Authorization") String Authorization, @Body ScoreExpect scoreExpect);

    @GET("score/general/history/")
    Observable<ResultData<ScoreGeneralHistoryData>> scoreGeneralHistory(@Header("Authorization") String Authorization);

    /**
     * This POST sends a UserBook and gets TeachingMaterialData back, the same payload type as
     * bookBooksById.
     */
    @POST("user/book/")
    Observable<ResultData<TeachingMaterialData>> userBook(@Header("Authorization") String Authorization, @Body UserBook userBook);

    @GET("user/mugshot/")
    Observable<ResultData<UserMugshotData>> userMugshot(@Header("Authorization") String Authorization);

    @POST("user/nickname/")
    Observable<ResultData<NullData>> userNickName(@Header("Authorization") String Authorization, @Body UserNickName userNickName);

    @POST("util/feedback/")
    Observable<ResultData<NullData>> utilFeedback(@Header("Authorization") String Authorization, @Body UtilFeedback utilFeedback);

    /**
     * This GET uses UserMugshotData as its payload type, the same as userMugshot.
     */
    @GET("util/feedback/upload/")
    Observable<ResultData<UserMugshotData>> utilFeedbackUpload(@Header("Authorization") String Authorization);

    @GET("util/level/")
    Observable<ResultData<ArrayList<AddStudyPlanTargetLevelOneData>>> utilLevel(@Header("Authorization") String Authorization);

    @GET("util/qa/")
    Observable<ResultData<ArrayList<UtilQaData>>> utilQa(@Header("Authorization") String Authorization);

    /**
     * The version check is a POST that needs the token header along with a UtilVersionCheck body.
     */
    @POST("util/version_check/")
    Observable<ResultData<UtilVersionCheckData>> utilVersionCheck(@Header("Authorization") String Authorization, @Body UtilVersionCheck utilVersionCheck);

    @GET
    @Streaming
    Observable<ResponseBody> downLoadFile(@Url String fileUrl);


}
