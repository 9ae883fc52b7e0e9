/*
 * Wraps a Retrofit-built MyService in a lazily created singleton and exposes one method per
 * request. Each method builds the request body from its arguments where one is needed, and passes
 * the authorization string to calls that take it. It then hands the resulting Observable to
 * toSubscribe, which runs the call on an io thread and delivers results and errors to the
 * Subscriber on the Android main thread. The shared state is the single service instance and the
 * static token, which is read again on every call. The caller keeps the Subscriber, so
 * unsubscribing it is how a pending request is cancelled.
 */
package com.lantara.aixizi.commonlib.net.service;

import android.support.v4.util.ArraySet;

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
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.xizhi_common.bean.feedback.UtilFeedback;
import com.lantara.xizhi_common.bean.feedback.UtilQaData;
import com.lantara.xizhi_common.bean.user.AuthCaptcha;
import com.lantara.xizhi_common.bean.user.AuthLogin;
import com.lantara.xizhi_common.bean.user.AuthRegisteration;
import com.lantara.xizhi_common.bean.user.UserNickName;
import com.lorvora.xizhi_net.XiZhiNet;
import com.lorvora.xizhi_net.dto.ResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求入口：每个方法发起 MyService 的一个请求，在 io 线程执行，结果回到主线程交给 subscriber。
 * 服务地址是网络模块保存的 base url（XiZhiNet）；需要登录的请求带 "Token " + ConstantUtil.token。
 */
public class HttpMethods {
    /**
     * Seconds, used for the connect, read and write timeouts alike; when one expires, the call
     * fails and the subscriber receives onError.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * volatile, so the double-checked locking in getInstance gives every thread a fully
     * constructed object rather than a partly built one.
     */
    private static volatile HttpMethods instance;

    /**
     * Built once in the constructor, so every request goes through the same OkHttpClient and
     * shares its connection pool and timeouts.
     */
    private final MyService myService;

    private HttpMethods() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // The base URL is read only here, so later changes in XiZhiNet do not reach this
        // singleton; Retrofit also requires that URL to end in '/'.
        myService = new Retrofit.Builder()
                .client(client)
                .baseUrl(XiZhiNet.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(MyService.class);
    }

    public static HttpMethods getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (HttpMethods.class) {
                if (instance == null) {
                    instance = new HttpMethods();
                }
            }
        }
        return instance;
    }

    /**
     * Read on every call rather than cached, so a token stored after login is used by the next
     * request; while the token is null, string concatenation yields "Token null".
     */
    private static String authorization() {
        return "Token " + ConstantUtil.token;
    }

    /**
     * subscribeOn runs the network call on the io scheduler, and observeOn moves callbacks to the
     * main thread so subscribers can touch views. The returned Subscription is discarded, so
     * cancel through the subscriber itself, for example by adding it to a presenter's
     * CompositeSubscription.
     */
    private <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sent without the authorization string, like login, authPasswordForget, authRegisteration and
     * downLoadFile, so these work when no token has been stored yet.
     */
    public void authCaptcha(Subscriber<ResultData<NullData>> subscriber, String phone, String type) {
        toSubscribe(myService.authCaptcha(new AuthCaptcha(phone, type)), subscriber);
    }

    /**
     * The returned UserData holds the token, but nothing here stores it; the caller must put it in
     * ConstantUtil.token, or every later authorized call sends a stale or null token.
     */
    public void login(Subscriber<ResultData<UserData>> subscriber, String username, String password) {
        toSubscribe(myService.login(new AuthLogin(username, password)), subscriber);
    }

    /**
     * Uses the current token, so it must run before the caller clears ConstantUtil.token.
     */
    public void authLogout(Subscriber<ResultData<NullData>> subscriber) {
        toSubscribe(myService.authLogout(authorization()), subscriber);
    }

    public void authPasswordForget(Subscriber<ResultData<UserData>> subscriber, String username, String password, String captcha_code) {
        toSubscribe(myService.authPasswordForget(new AuthPasswordForget(username, password, captcha_code)), subscriber);
    }

    /**
     * Needs the stored token and a captcha; authPasswordForget instead names the user by username
     * and needs no token.
     */
    public void authPasswordReset(Subscriber<ResultData<NullData>> subscriber, String password, String captcha_code) {
        toSubscribe(myService.authPasswordReset(authorization(), new AuthPasswordReset(password, captcha_code)), subscriber);
    }

    public void authRegisteration(Subscriber<ResultData<UserData>> subscriber, String phone, String password, String captcha_code, String invite_code) {
        // The arguments reach AuthRegisteration as phone, password, invite_code, captcha_code,
        // which is not this method's own parameter order, so keep the two in step when changing
        // either.
        toSubscribe(myService.authRegisteration(new AuthRegisteration(phone, password, invite_code, captcha_code)), subscriber);
    }

    public void bookBooks(Subscriber<ResultData<List<BooksBean>>> subscriber) {
        // Returns the list of books to choose from; bookBooksById then fetches one book's full
        // chapter tree.
        toSubscribe(myService.bookBooks(authorization()), subscriber);
    }

    public void bookBooksById(Subscriber<ResultData<TeachingMaterialData>> subscriber, String book_id) {
        toSubscribe(myService.bookBooksById(authorization(), book_id), subscriber);
    }

    /**
     * This overload takes no body and returns the current mission overview; the overload below
     * starts a mission, and Java picks between them by their arguments.
     */
    public void missionCurrent(Subscriber<ResultData<TaskOverviewRelevantData>> subscriber) {
        toSubscribe(myService.missionCurrent(authorization()), subscriber);
    }

    public void missionCurrent(Subscriber<ResultData<MissionCurrentData>> subscriber, String chapter_id, String target_type,
                               ArraySet<String> subsection_set, ArraySet<String> second_subsection_set, int status) {
        // The arguments reach MissionCurrent as target_type, chapter_id, the two ArraySet values
        // and status, swapping the first two relative to this method's parameters.
        toSubscribe(myService.missionCurrent(authorization(),
                new MissionCurrent(target_type, chapter_id, subsection_set, second_subsection_set, status)), subscriber);
    }

    /**
     * The completion result is a bare String payload inside ResultData, not a bean.
     */
    public void missionCurrentComplete(Subscriber<ResultData<String>> subscriber) {
        toSubscribe(myService.missionCurrentComplete(authorization()), subscriber);
    }

    /**
     * Summary of the current mission; missionHistoriesById returns the same type for a past
     * mission picked by id.
     */
    public void missionCurrentHistory(Subscriber<ResultData<SummaryReportRelevantData>> subscriber) {
        toSubscribe(myService.missionCurrentHistory(authorization()), subscriber);
    }

    /**
     * Question list for the current mission; missionHistoriesQuestionById returns the same type
     * for a past mission.
     */
    public void missionCurrentQuestion(Subscriber<ResultData<ArrayList<SolveProblemHistoryData>>> subscriber) {
        toSubscribe(myService.missionCurrentQuestion(authorization()), subscriber);
    }

    /**
     * Suspending returns a plain String-to-String map, so callers read its entries by key.
     */
    public void missionCurrentSuspend(Subscriber<ResultData<Map<String, String>>> subscriber) {
        toSubscribe(myService.missionCurrentSuspend(authorization()), subscriber);
    }

    public void missionHistories(Subscriber<ResultData<ArrayList<HistorySummaryReportData>>> subscriber) {
        toSubscribe(myService.missionHistories(authorization()), subscriber);
    }

    public void missionHistoriesById(Subscriber<ResultData<SummaryReportRelevantData>> subscriber, String mission_history_id) {
        toSubscribe(myService.missionHistoriesById(authorization(), mission_history_id), subscriber);
    }

    public void missionHistoriesCommentById(Subscriber<ResultData<NullData>> subscriber, String mission_history_id,
                                            int speed_feedback, int difficulty_feedback) {
        // The two int feedback values go into the body, while the history id is passed to the
        // service separately.
        toSubscribe(myService.missionHistoriesCommentById(authorization(), mission_history_id,
                new MissionHistoriesCommentById(speed_feedback, difficulty_feedback)), subscriber);
    }

    public void missionHistoriesQuestionById(Subscriber<ResultData<ArrayList<SolveProblemHistoryData>>> subscriber, String mission_history_id) {
        toSubscribe(myService.missionHistoriesQuestionById(authorization(), mission_history_id), subscriber);
    }

    /**
     * Returns the MainData statistics, with no arguments apart from the token.
     */
    public void missionStatistics(Subscriber<ResultData<MainData>> subscriber) {
        toSubscribe(myService.missionStatistics(authorization()), subscriber);
    }

    public void questionTeach(Subscriber<ResultData<QuestionTeachData>> subscriber, QuestionTeach questionTeach) {
        // The caller builds the QuestionTeach body, so this method sends it unchanged.
        toSubscribe(myService.questionTeach(authorization(), questionTeach), subscriber);
    }

    /**
     * Fetches the next question using only the token.
     */
    public void question(Subscriber<ResultData<MakeProblemQuestionData>> subscriber) {
        toSubscribe(myService.question(authorization()), subscriber);
    }

    /**
     * Posting an answer history returns QuestionTeachData, the same type as questionTeach, so one
     * handler can process both replies.
     */
    public void questionHistories(Subscriber<ResultData<QuestionTeachData>> subscriber, QuestionHistoriesData questionHistoriesData) {
        toSubscribe(myService.questionHistories(authorization(), questionHistoriesData), subscriber);
    }

    /**
     * Delivers the raw ResponseBody rather than ResultData, so the subscriber parses it and must
     * close the body once read.
     */
    public void questionHistoriesById(Subscriber<ResponseBody> subscriber, String question_history_id) {
        toSubscribe(myService.questionHistoriesById(authorization(), question_history_id), subscriber);
    }

    public void scoreBook(Subscriber<ResultData<ChooseChapterRelevantData>> subscriber) {
        toSubscribe(myService.scoreBook(authorization()), subscriber);
    }

    /**
     * chapter_id selects the chapter whose section and subsection scores are returned.
     */
    public void scoreChapter(Subscriber<ResultData<AddStudyPlanRelevantData>> subscriber, String chapter_id) {
        toSubscribe(myService.scoreChapter(authorization(), chapter_id), subscriber);
    }

    /**
     * The chapter and overall ids are combined into one ScoreExpect body.
     */
    public void scoreExpect(Subscriber<ResultData<ScoreExpectRelevantData>> subscriber, String chapter_id, String overall_id) {
        toSubscribe(myService.scoreExpect(authorization(), new ScoreExpect(chapter_id, overall_id)), subscriber);
    }

    public void scoreGeneralHistory(Subscriber<ResultData<ScoreGeneralHistoryData>> subscriber) {
        toSubscribe(myService.scoreGeneralHistory(authorization()), subscriber);
    }

    /**
     * Sets the user's book and returns that book's TeachingMaterialData, so the caller gets the
     * new chapter tree in the same request.
     */
    public void userBook(Subscriber<ResultData<TeachingMaterialData>> subscriber, String book_id) {
        toSubscribe(myService.userBook(authorization(), new UserBook(book_id)), subscriber);
    }

    /**
     * Only fetches an upload token and key; no file is sent by this call or by utilFeedbackUpload.
     */
    public void userMugshot(Subscriber<ResultData<UserMugshotData>> subscriber) {
        toSubscribe(myService.userMugshot(authorization()), subscriber);
    }

    public void userNickName(Subscriber<ResultData<NullData>> subscriber, String nickname) {
        toSubscribe(myService.userNickName(authorization(), new UserNickName(nickname)), subscriber);
    }

    public void utilFeedback(Subscriber<ResultData<NullData>> subscriber, String desc, ArrayList<String> keys) {
        // The keys list is passed on unchanged with desc, so it should already hold the uploaded
        // files' keys.
        toSubscribe(myService.utilFeedback(authorization(), new UtilFeedback(desc, keys)), subscriber);
    }

    public void utilFeedbackUpload(Subscriber<ResultData<UserMugshotData>> subscriber) {
        toSubscribe(myService.utilFeedbackUpload(authorization()), subscriber);
    }

    public void utilLevel(Subscriber<ResultData<ArrayList<AddStudyPlanTargetLevelOneData>>> subscriber) {
        // Returns the target levels as a list of AddStudyPlanTargetLevelOneData.
        toSubscribe(myService.utilLevel(authorization()), subscriber);
    }

    public void utilQa(Subscriber<ResultData<ArrayList<UtilQaData>>> subscriber) {
        toSubscribe(myService.utilQa(authorization()), subscriber);
    }

    /**
     * os_type 固定为 android
     */
    public void utilVersionCheck(Subscriber<ResultData<UtilVersionCheckData>> subscriber, String app_version, String book_version, String book_id) {
        // Sends the app version, book version and book id, plus the fixed platform value; the
        // reply says whether an update is needed.
        toSubscribe(myService.utilVersionCheck(authorization(), new UtilVersionCheck(app_version, book_version, book_id, "android")), subscriber);
    }

    public void downLoadFile(Subscriber<ResponseBody> subscriber, String fileUrl) {
        // Takes no authorization string and delivers the raw ResponseBody; the subscriber must
        // close it after reading, or the connection is not released.
        toSubscribe(myService.downLoadFile(fileUrl), subscriber);
    }
}
