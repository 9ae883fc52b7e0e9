/*
 * Wraps the backend's account, social-login, feedback, version-check, class-group and LaTeX
 * endpoints as RxJava Observables for the rest of the app. Each public method builds a request
 * body from its arguments, usually adds an authorization header of the form "Token <value>" read
 * from UserManager through getToken, and calls the matching method on mCommonService. Most methods
 * then chain subscribeOn(io), unsubscribeOn(io) and observeOn(main), so subscription and disposal
 * happen off the UI thread and results are delivered on the Android main thread. login and
 * authCaptchaLogin stop after subscribeOn, so their callers must choose their own delivery thread.
 * No state is held here beyond the service instances; the token is re-read on every call, so a
 * login or logout elsewhere affects the next request built.
 */
package com.lantara.xizhi_common.net

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.feedback.UtilFeedback
import com.lantara.xizhi_common.bean.feedback.UtilQaData
import com.lantara.xizhi_common.bean.update.UtilVersionCheck
import com.lantara.xizhi_common.bean.update.UtilVersionCheckData
import com.lantara.xizhi_common.bean.upload.QiniuToken
import com.lantara.xizhi_common.bean.user.AuthCaptcha
import com.lantara.xizhi_common.bean.user.AuthLogin
import com.lantara.xizhi_common.bean.user.AuthPasswordForget
import com.lantara.xizhi_common.bean.user.AuthPasswordReset
import com.lantara.xizhi_common.bean.user.AuthProviderRegistration
import com.lantara.xizhi_common.bean.user.AuthProviderRegistrationData
import com.lantara.xizhi_common.bean.user.AuthRegisteration
import com.lantara.xizhi_common.bean.user.AuthSocial
import com.lantara.xizhi_common.bean.user.AuthSocialConnect
import com.lantara.xizhi_common.bean.user.AuthSocialDisconnect
import com.lantara.xizhi_common.bean.user.AuthSocialInfoData
import com.lantara.xizhi_common.bean.user.AuthSocialRegistration
import com.lantara.xizhi_common.bean.user.ChannelLoginParam
import com.lantara.xizhi_common.bean.user.SquadBean
import com.lantara.xizhi_common.bean.user.UpdateUserPhoneNumberBean
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.bean.user.UserNickName
import com.lantara.xizhi_common.bean.user.UserPermissionBean
import com.lantara.xizhi_common.bean.user.UserTokenData
import com.lantara.xizhi_common.bean.user.UserUsername
import com.lantara.xizhi_common.latex.WebLatexBean
import com.lantara.xizhi_common.utils.MD5Util
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.UserManager
import com.lorvora.xizhi_net.HttpServiceFactory
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import okhttp3.ResponseBody

/**
 * Kotlin object, so there is a single instance, created on first access to any member; that first
 * access also builds mCommonService.
 */
object CommonHttpServiceManager {

    /**
     * Created eagerly during object initialization, unlike the lazy services below, because every
     * request method in this object goes through it.
     */
    val mCommonService: ICommonService =
        HttpServiceFactory.createRetrofitService(ICommonService::class.java)

    /**
     * Built on first read; Kotlin's default lazy is synchronized, so concurrent first reads still
     * create one instance.
     */
    val mStatisticService by lazy {
        HttpServiceFactory.createRetrofitService(IStatisticsService::class.java)
    }

    /**
     * 寒暑假相关接口
     */
    val mHolidayPlanService by lazy {
        // Lazily created, like mStatisticService, so this service is only built if some caller
        // uses it.
        HttpServiceFactory.createRetrofitService(IAppHolidayService::class.java)
    }

    /**
     * AI 辅导 相关接口
     */
    val mAICourseStageService by lazy {
        // Lazily created on first use; this object never reads it itself.
        HttpServiceFactory.createRetrofitService(IAICourseStageService::class.java)
    }

    /**
     * Sends the password exactly as given, with no MD5 step, unlike authPasswordReset and
     * authPasswordForget.
     */
    fun login(username: String?, password: String?): Observable<ResultData<UserTokenData>> {
        // Only subscribeOn is applied, with no observeOn(main), so the caller must move to the
        // main thread before touching views.
        return mCommonService.login(AuthLogin(username, password))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Unauthenticated login keyed by a channel and that channel's user id; the same
     * ChannelLoginParam body is reused by authProvider.
     */
    fun channelLogin(channel: String?, userId: String?): Observable<ResultData<UserTokenData>> {
        // Disposal also runs on io, so cancelling an in-flight call does not do that work on the
        // caller's thread.
        return mCommonService.channelLogin(ChannelLoginParam(channel, userId))
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Logs in with a captcha instead of a password; the captcha travels in the UserUsername body
     * next to the username.
     */
    fun authCaptchaLogin(username: String?, captcha_code: String?): Observable<ResultData<UserTokenData>> {
        // Like login, this returns without observeOn, so emissions are not moved to the main
        // thread here.
        return mCommonService.authCaptchaLogin(UserUsername(username, captcha_code))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Social sign-in that carries the provider profile fields plus homework_id, and sends no Token
     * header because there is no session yet.
     */
    fun authSocial(provider: String?, uid: String?, nickname: String?, mugshot: String?, unionid: String?, homework_id: String?): Observable<ResultData<UserTokenData>> {
        return mCommonService.authSocial(AuthSocial(provider, uid, nickname, mugshot, unionid, homework_id)).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Ends the current session; it reads the token as it is now, so call it before clearing local
     * user data.
     */
    fun authLogout(): Observable<ResultData<NullData>> {
        // Kotlin string templates turn a null token into the text "Token null", so this header is
        // never empty, even when nobody is logged in.
        return mCommonService.authLogout("Token ${getToken()}").subscribeOn(
            Schedulers.io()
        )
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Registration sends the password unhashed and returns token data, just as login does.
     */
    fun authRegisteration(phone: String?, password: String?, invite_code: String?, captcha_code: String?): Observable<ResultData<UserTokenData>> {
        return mCommonService.authRegisteration(AuthRegisteration(phone, password, invite_code, captcha_code)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Requests a captcha for a phone; type is passed through unchanged to distinguish which flow
     * the code is for.
     */
    fun authCaptcha(phone: String?, type: String?): Observable<ResultData<NullData>> {
        return mCommonService.authCaptcha(AuthCaptcha(phone, type)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same AuthCaptcha body as authCaptcha, but sent with the current user's token header.
     */
    fun validateUserPhoneNumber(phone: String?, type: String?): Observable<ResultData<NullData>> {
        return mCommonService.validateUserPhoneNumber(
            "Token ${getToken()}",
            AuthCaptcha(phone, type)
        )
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Checks a captcha for the logged-in user without changing anything; the result carries no
     * payload (NullData).
     */
    fun authCaptchaVerify(username: String?, captcha_code: String?): Observable<ResultData<NullData>> {
        return mCommonService.authCaptchaVerify("Token ${getToken()}", UserUsername(username, captcha_code)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The new password is passed through MD5Util.getMD5String before it is sent, so the server
     * only sees the digest.
     */
    fun authPasswordReset(password: String?, captcha_code: String?): Observable<ResultData<NullData>> {
        return mCommonService.authPasswordReset(
            "Token ${getToken()}", AuthPasswordReset(MD5Util.getMD5String(password), captcha_code)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unauthenticated recovery by username and captcha; the password is hashed as in
     * authPasswordReset, and a new token comes back.
     */
    fun authPasswordForget(username: String?, password: String?, captcha_code: String?): Observable<ResultData<UserTokenData>> {
        return mCommonService.authPasswordForget(AuthPasswordForget(username, MD5Util.getMD5String(password), captcha_code)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Updates the nickname of the user identified by the token header; the result is NullData.
     */
    fun userNickName(nickname: String?): Observable<ResultData<NullData>> {
        return mCommonService.userNickName("Token ${getToken()}", UserNickName(nickname)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * No token header; the url is passed straight through to the service.
     */
    fun downLoadFile(url: String?): Observable<ResponseBody> {
        return mCommonService.downLoadFile(url).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Collects device and screen details at call time and sends them with the version fields in
     * one UtilVersionCheck body.
     */
    fun utilVersionCheck(app_version: String?, book_version: String?, book_id: String?,
                         os_type: String?): Observable<ResultData<UtilVersionCheckData>> {

        // Utils.getApp() supplies the application Context, so this method needs no Context
        // argument.
        val windowManager = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        // getRealSize reports the full physical display in pixels, including areas taken by system
        // bars.
        display.getRealSize(point)
        val width = point.x
        val height = point.y
        // For example, a display of 1080 by 2340 pixels gives the string "1080*2340".
        val screen = "$width*$height"
        // The last field is the big_screen boolean resource, which can differ between resource
        // qualifiers for the same device.
        return mCommonService.utilVersionCheck(
            "Token ${getToken()}", UtilVersionCheck(
                app_version, book_version, book_id, os_type, Build.BRAND, Build.MODEL, Build.MANUFACTURER, screen, ResourceUtils.getBoolean(R.bool.big_screen))).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a QiniuToken, presumably used by the caller to upload an avatar image before saving
     * it.
     */
    fun userMugshot(): Observable<ResultData<QiniuToken>> {
        return mCommonService.userMugshot("Token ${getToken()}").subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a QiniuToken for attachments; utilFeedback then submits the feedback body itself.
     */
    fun utilFeedbackUpload(): Observable<ResultData<QiniuToken>> {
        return mCommonService.utilFeedbackUpload("Token ${getToken()}").subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A null utilFeedback is handed on to the service unchanged.
     */
    fun utilFeedback(utilFeedback: UtilFeedback?): Observable<ResultData<NullData>> {
        return mCommonService.utilFeedback("Token ${getToken()}", utilFeedback).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches a list of Q&A entries for the current user's token.
     */
    fun utilQa(): Observable<ResultData<ArrayList<UtilQaData>>> {
        return mCommonService.utilQa("Token ${getToken()}").subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes a prepared AuthSocialRegistration and sends it with no token header.
     */
    fun authSocialRegistration(authSocialRegistration: AuthSocialRegistration?): Observable<ResultData<UserTokenData>> {
        return mCommonService.authSocialRegistration(authSocialRegistration)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Loads the profile of whichever account the current token belongs to.
     */
    fun user(): Observable<ResultData<User>> {
        return mCommonService.user("Token ${getToken()}").subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Lists the social accounts bound to the current user.
     */
    fun authSocialInfo(): Observable<ResultData<ArrayList<AuthSocialInfoData>>> {
        return mCommonService.authSocialInfo("Token ${getToken()}").subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Binds a social account to the logged-in user; the parameter order differs from authSocial,
     * with unionid before uid.
     */
    fun authSocialConnect(provider: String?, unionid: String?, uid: String?, nickname: String?, mugshot: String?): Observable<ResultData<NullData>> {
        return mCommonService.authSocialConnect(
            "Token ${getToken()}", AuthSocialConnect(provider, unionid, uid, nickname, mugshot)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unbinds the social account of the given provider from the current user.
     */
    fun authSocialDisconnect(provider: String?): Observable<ResultData<NullData>> {
        return mCommonService.authSocialDisconnect("Token ${getToken()}", AuthSocialDisconnect(provider)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Registers by phone and captcha while attaching the social identity, nested as
     * AuthProviderRegistrationData inside AuthProviderRegistration.
     */
    fun authProviderRegistration(username: String?, captcha_code: String?, provider: String?, unionid: String?, uid: String?, nickname: String?,
                                 mugshot: String?, homework_id: String?): Observable<ResultData<UserTokenData>> {
        return mCommonService.authProviderRegistration(
            "Token ${getToken()}", AuthProviderRegistration(username, captcha_code, AuthProviderRegistrationData(provider, unionid, uid, nickname, mugshot, homework_id))).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same body type as channelLogin, but this one sends the current token header.
     */
    fun authProvider(channel: String?, user_id: String?): Observable<ResultData<UserTokenData>> {
        return mCommonService.authProvider("Token ${getToken()}", ChannelLoginParam(channel, user_id)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sets the username (phone) with a captcha and returns the updated User.
     */
    fun userUsername(username: String?, captcha_code: String?): Observable<ResultData<User>> {
        return mCommonService.userUsername(
            "Token ${getToken()}", UserUsername(username, captcha_code)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Changing the phone needs two captchas, one for the old number and one for the new one, both
     * sent in UpdateUserPhoneNumberBean.
     */
    fun userUsernameModify(username: String?, old_captcha_code: String?, captcha_code: String?): Observable<ResultData<User>> {
        return mCommonService.userUsernameModify(
            "Token ${getToken()}", UpdateUserPhoneNumberBean(username, old_captcha_code, captcha_code)).subscribeOn(
            Schedulers.io()
        ).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the class group currently set for the user.
     */
    fun getUserSquad(): Observable<ResultData<SquadBean>> {
        return mCommonService.getUserSquad(
            "Token ${getToken()}"
        ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The only method here with non-null String parameters; the three values are packed into a
     * SquadBean as the request body.
     */
    fun changeUserSquad(squad_code: String, teacher_name: String, student_name: String): Observable<ResultData<NullData>> {
        return mCommonService.changeUserSquad(
            "Token ${getToken()}", SquadBean(squad_code, teacher_name, student_name)
        ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Identifies the user by user_id instead of the token header; with no stored user, getUser()
     * is null, so null is sent as the id.
     */
    fun getUserPermission(): Observable<ResultData<UserPermissionBean>> {
        return mCommonService.getUserPermission(
            UserManager.getUser()?.user_id
        ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads UserManager on every call rather than caching, so each request uses the token current
     * at build time.
     */
    private fun getToken(): String? {
        return UserManager.getToken()
    }

    /**
     * Sends the raw LaTeX string with the token to the bitmap endpoint and returns a WebLatexBean
     * result.
     */
    fun getWebLatexUrl(latex: String): Observable<ResultData<WebLatexBean>> {
        return mCommonService.getWebLatexBitmap(
            "Token ${getToken()}", latex
        ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
