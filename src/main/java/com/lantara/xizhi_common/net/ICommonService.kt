/*
 * Declares the app's shared Retrofit calls outside the holiday plan: launch guide, upload tokens,
 * speech synthesis, and login or registration by password, captcha, channel or social account. It
 * also covers password and profile changes, squad membership, version and SDK checks, crash
 * upload, a practice filter list, a mastery ranking and LaTeX rendering. All methods except
 * downLoadFile return an RxJava Observable wrapping ResultData; downLoadFile returns a raw
 * ResponseBody. Nothing is sent until a caller subscribes. Methods that need authentication take
 * the Authorization header value as a String parameter, while the rest send no such header from
 * this interface.
 */
package com.lantara.xizhi_common.net

import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.ShiftVoiceContentBean
import com.lantara.xizhi_common.bean.feedback.UtilFeedback
import com.lantara.xizhi_common.bean.feedback.UtilQaData
import com.lantara.xizhi_common.bean.grade.PracticeScreenResultData
import com.lantara.xizhi_common.bean.holiday.response.HolidaySquadStudentResponseBean
import com.lantara.xizhi_common.bean.splash.GuideData
import com.lantara.xizhi_common.bean.update.UtilSDKVersionCheckRequestBean
import com.lantara.xizhi_common.bean.update.UtilSDKVersionCheckResponseBean
import com.lantara.xizhi_common.bean.update.UtilVersionCheck
import com.lantara.xizhi_common.bean.update.UtilVersionCheckData
import com.lantara.xizhi_common.bean.upload.QiniuToken
import com.lantara.xizhi_common.bean.upload.SDKCrashBean
import com.lantara.xizhi_common.bean.user.AuthCaptcha
import com.lantara.xizhi_common.bean.user.AuthLogin
import com.lantara.xizhi_common.bean.user.AuthPasswordForget
import com.lantara.xizhi_common.bean.user.AuthPasswordReset
import com.lantara.xizhi_common.bean.user.AuthProviderRegistration
import com.lantara.xizhi_common.bean.user.AuthRegisteration
import com.lantara.xizhi_common.bean.user.AuthSocial
import com.lantara.xizhi_common.bean.user.AuthSocialConnect
import com.lantara.xizhi_common.bean.user.AuthSocialDisconnect
import com.lantara.xizhi_common.bean.user.AuthSocialInfoData
import com.lantara.xizhi_common.bean.user.AuthSocialRegistration
import com.lantara.xizhi_common.bean.user.ChannelLoginParam
import com.lantara.xizhi_common.bean.user.ConsummateUserNameBean
import com.lantara.xizhi_common.bean.user.SquadBean
import com.lantara.xizhi_common.bean.user.UpdateUserPhoneNumberBean
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.bean.user.UserNickName
import com.lantara.xizhi_common.bean.user.UserPermissionBean
import com.lantara.xizhi_common.bean.user.UserTokenData
import com.lantara.xizhi_common.bean.user.UserUsername
import com.lantara.xizhi_common.latex.WebLatexBean
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ICommonService {

    /*
    * 启动引导图
    */
    @GET("/homepage/guide/")
    fun getGuideData(): Observable<ResultData<GuideData>>

    /**
     * 获取七牛上传token
     * */
    @GET("util/qiniu/upload/useranswers/")
    fun getQiniuTokenForUserAnswer(@Header("Authorization") authorization: String): Observable<ResultData<QiniuToken>>

    /**
     * 获取七牛头像上传token
     * */
    @GET("user/mugshot/")
    fun getQiniuTokenForAvatar(@Header("Authorization") authorization: String): Observable<ResultData<QiniuToken>>


    /**
     * 获取七牛Feedback上传token
     * */
    @GET("util/feedback/upload/")
    fun getQiniuTokenForFeedback(@Header("Authorization") authorization: String): Observable<ResultData<QiniuToken>>


    /**
     * 语音播放
     */
    @POST("corpus/speech_synthesizer/")
    fun shiftVoiceContentToBase64(@Body shiftVoiceContent: ShiftVoiceContentBean): Observable<ResultData<ShiftVoiceContentBean>>

    /**
     * 登录用户
     */
    @POST("auth/login/")
    fun login(@Body authLogin: AuthLogin): Observable<ResultData<UserTokenData>>

    /**
     * sdk 版本检查
     */
    @POST("util/sdk_version_check/")
    fun utilSDKVersionCheck(@Body sdkBean: UtilSDKVersionCheckRequestBean): Observable<ResultData<UtilSDKVersionCheckResponseBean>>

    /**
     * 匿名用户 第三方登录
     */
    @POST("auth/provider/")
    fun authProvider(
        @Header("Authorization") authorization: String,
        @Body channelLoginParam: ChannelLoginParam
    ): Observable<ResultData<UserTokenData>>

    /**
     * 第三方渠道登录
     */
    @POST("auth/provider/")
    fun channelLogin(
        @Body channelLoginParam: ChannelLoginParam
    ): Observable<ResultData<UserTokenData>>


    /**
     * 验证码登录
     */
    @POST("auth/captcha/login/")
    fun authCaptchaLogin(
        @Body userUsername: UserUsername
    ): Observable<ResultData<UserTokenData>>

    /**
     * 匿名用户 注册
     */
    @POST("auth/provider/registration/")
    fun authProviderRegistration(
        @Header("Authorization") authorization: String,
        @Body authProviderRegistration: AuthProviderRegistration
    ): Observable<ResultData<UserTokenData>>

    /**
     * 用户注册
     */
    @POST("auth/registration/")
    fun authRegisteration(
        @Body authRegisteration: AuthRegisteration
    ): Observable<ResultData<UserTokenData>>

    /**
     * 第三方登录
     */
    @POST("auth/social/")
    fun authSocial(
        @Body authSocial: AuthSocial
    ): Observable<ResultData<UserTokenData>>

    /**
     * 第三方关联账号
     */
    @POST("auth/social/connect/")
    fun authSocialConnect(
        @Header("Authorization") authorization: String,
        @Body authSocialConnect: AuthSocialConnect
    ): Observable<ResultData<NullData>>

    /**
     * 第三方取消账号关联
     */
    @POST("auth/social/disconnect/")
    fun authSocialDisconnect(
        @Header("Authorization") authorization: String,
        @Body authSocialDisconnect: AuthSocialDisconnect
    ): Observable<ResultData<NullData>>

    /**
     * 获取第三方登录信息
     */
    @GET("auth/social/info/")
    fun authSocialInfo(
        @Header("Authorization") authorization: String
    ): Observable<ResultData<ArrayList<AuthSocialInfoData>>>

    /**
     * 第三方注册
     */
    @POST("auth/social/registration/")
    fun authSocialRegistration(
        @Body authSocialRegistration: AuthSocialRegistration?
    ): Observable<ResultData<UserTokenData>>

    /**
     * 验证码
     */
    @POST("auth/captcha/")
    fun authCaptcha(@Body authCaptcha: AuthCaptcha): Observable<ResultData<NullData>>

    /**
     * Sends the same UserUsername body type as authCaptchaLogin and userUsername, but to the
     * verify path and under an Authorization header. The reply carries no payload beyond the
     * ResultData wrapper, so callers learn the outcome from that wrapper or from an error.
     */
    @POST("auth/captcha/verify/")
    fun authCaptchaVerify( @Header("Authorization") authorization: String,
                           @Body userUsername: UserUsername): Observable<ResultData<NullData>>

    /**
     * 发送验证码
     */
    @POST("auth/captcha/")
    fun validateUserPhoneNumber(
        @Header("Authorization") authorization: String,
        @Body authCaptcha: AuthCaptcha
    ): Observable<ResultData<NullData>>

    /**获取用户权限**/
    @GET("user/permission/")
    fun getUserPermission(@Query("user_id") userId: String?):Observable<ResultData<UserPermissionBean>>


    /**
     * 退出登录
     */
    @POST("auth/logout/")
    fun authLogout(@Header("Authorization") authorization: String): Observable<ResultData<NullData>>

    /**
     * 忘记密码
     */
    @POST("auth/password/forget/")
    fun authPasswordForget(@Body authPasswordForget: AuthPasswordForget): Observable<ResultData<UserTokenData>>

    /**
     * 重置密码
     */
    @POST("auth/password/reset/")
    fun authPasswordReset(
        @Header("Authorization") authorization: String,
        @Body authPasswordReset: AuthPasswordReset
    ): Observable<ResultData<NullData>>

    /**
     * 获取用户信息
     */
    @GET("user/")
    fun user(@Header("Authorization") authorization: String): Observable<ResultData<User>>

    /**
     * 获取用户头像Token
     */
    @GET("user/mugshot/")
    fun userMugshot(
        @Header("Authorization") authorization: String
    ): Observable<ResultData<QiniuToken>>

    /**
     * 更改用户昵称
     */
    @POST("user/nickname/")
    fun userNickName(
        @Header("Authorization") authorization: String,
        @Body userNickName: UserNickName
    ): Observable<ResultData<NullData>>

    /**
     * 更改用户名称
     */
    @POST("user/student_name/")
    fun changeUsername(
        @Body userName: ConsummateUserNameBean
    ): Observable<ResultData<NullData>>

    /**
     * 更改用户Username
     */
    @POST("user/username/")
    fun userUsername(
        @Header("Authorization") authorization: String,
        @Body userUsername: UserUsername
    ): Observable<ResultData<User>>

    /**
     * Changes the username through the modify subpath with an UpdateUserPhoneNumberBean body,
     * whereas userUsername posts a UserUsername body to the parent path. Both send the
     * Authorization header and return a User.
     */
    @POST("user/username/modify/")
    fun userUsernameModify(
        @Header("Authorization") authorization: String,
        @Body updatePhoneNumberBean: UpdateUserPhoneNumberBean
    ): Observable<ResultData<User>>

    /**
     * 上报反馈
     */
    @POST("util/feedback/")
    fun utilFeedback(
        @Header("Authorization") authorization: String,
        @Body utilFeedback: UtilFeedback?
    ): Observable<ResultData<NullData>>


    /**
     * Uses the same path, header and QiniuToken result as getQiniuTokenForFeedback, so either
     * method yields the feedback upload token.
     */
    @GET("util/feedback/upload/")
    fun utilFeedbackUpload(@Header("Authorization") authorization: String): Observable<ResultData<QiniuToken>>

    /**
     * 获取反馈的问题
     */
    @GET("util/qa/")
    fun utilQa(@Header("Authorization") authorization: String): Observable<ResultData<ArrayList<UtilQaData>>>

    /**
     * 版本检查
     */
    @POST("util/version_check/")
    fun utilVersionCheck(
        @Header("Authorization") authorization: String,
        @Body utilVersionCheck: UtilVersionCheck
    ): Observable<ResultData<UtilVersionCheckData>>

    /**
     * 更换/获取所在组
     */
    @POST("user/change_squad/")
    fun changeUserSquad( @Header("Authorization") authorization: String,
                         @Body squad: SquadBean): Observable<ResultData<NullData>>

    /**
     * Read counterpart of changeUserSquad; both exchange a SquadBean, so one type carries the
     * squad in both directions.
     */
    @GET("user/get_squad/")
    fun getUserSquad( @Header("Authorization") authorization: String): Observable<ResultData<SquadBean>>

    /*
    * 下载文件
    * */
    @GET
    @Streaming
    fun downLoadFile(@Url url: String?): Observable<ResponseBody>


    /*
    * 筛选列表数据
    * */
    @GET("topics/topic/filter/")
    fun getPracticeScreenDataList(): Observable<ResultData<PracticeScreenResultData>>

    /**
     * 章节掌握度排行
     */
    @GET("learn_archive/chapter_mastery_rank/")
    fun getLearnArchiveMasterRankList(@Query("edition_id") edition_id:String? = null,@Query("book_id") book_id:String? = null,@Query("chapter_id") chapter_id:String? = null,@Query("page") page:Int?): Observable<ResultData<HolidaySquadStudentResponseBean>>


    /*
    *SDK崩溃上传
    */
    @POST("util/sdk_crash_upload/")
    fun uploadSDKCrash(@Body crashBean: SDKCrashBean): Observable<ResultData<NullData>>

    /**
     * The LaTeX source goes in the text query parameter, which Retrofit URL-encodes by default, so
     * backslashes, braces and spaces may be passed raw. Long formulas lengthen the GET URL itself.
     */
    @GET("util/latex_to_image/")
    fun getWebLatexBitmap(@Header("Authorization") authorization: String,@Query("text") latex: String): Observable<ResultData<WebLatexBean>>

}
