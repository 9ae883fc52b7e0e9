/*
 * Initialises the process-wide modules in a fixed order when the process starts, and exposes the
 * instance through a static field for code that has no Context. The base URLs are set up first
 * because the math SDK is initialised with the current one. A forever observer then keeps that
 * SDK's token matching UserManager's live data. When the network layer reports an invalid token,
 * the user is cleared and the login route opens in a fresh task. launchMain gives other screens
 * one way to replace the whole back stack with the home.
 */
package com.lantara.aixizhi.app

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ThreadUtils
import com.lantara.aixizhi.BuildConfig
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.thirdparty.XizhiUmeng
import com.lantara.aixizhi.utils.BaseUrlUtil
import com.lantara.xizhi_common.utils.AppEPRegistLifecycleUtil
import com.lantara.xizhi_common.utils.AppScreenShotRegistLifecycleUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_course.XiZhiCourse
import com.lantara.xizhi_math_sdk.XizhiMathSdk
import com.lorvora.xizhi_media.XiZhiVideo
import com.lorvora.xizhi_net.XiZhiNet
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion

/**
 * The app's Application: sets up the modules once per process and opens the tabbed home.
 */
class XizhiApplication : Application() {

    companion object {
        /**
         * Assigned as the first step after super.onCreate, so it can only be read once onCreate
         * has begun; reading it earlier throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var INSTANCE: XizhiApplication
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        BaseUrlUtil.iniBaseUrls()
        // ARouter's log and debug switches only take effect before its init, which the SDK init runs
        if (TextUtils.equals(BuildConfig.FLAVOR_type, "dev")) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        // the base URL chosen in UrlConfigActivity is read here: a change needs a restart
        XizhiMathSdk.init(this, BaseUrlUtil.getCurrentBaseUrl())
        // the network layer sends the token it holds; keep it in step with the signed-in user
        UserManager.mUserTokenDataLiveData.observeForever {
            // observeForever has no lifecycle owner, so this observer is never removed and lives
            // as long as the process; a null value, meaning no signed-in user, passes a null
            // token.
            XizhiMathSdk.updateToken(it?.token)
        }
        XiZhiNet.getInstance().addOnTokenInvalidateListener {
            // Clearing the user and navigating are posted to the UI thread whatever thread reports
            // the invalid token. NEW_TASK is needed because navigation starts from the application
            // context, and CLEAR_TASK drops every screen still on the stack.
            ThreadUtils.runOnUiThread {
                UserManager.clearUserInfo()
                ARouter.getInstance().build("/mainlib/LoginActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
        }
        XiZhiWrongQuestion.init(this)
        XiZhiVideo.init(this, "5b0fa8cc")
        XiZhiCourse.init(this)
        // metaData is null when the manifest declares no meta-data, so each key then falls back to
        // null; only the last value is replaced by an empty string.
        val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        XizhiUmeng.init(
            this,
            metaData?.getString("UMENG_APPKEY"),
            metaData?.getString("UMENG_CHANNEL"),
            metaData?.getString("UMENG_MESSAGE_SECRET") ?: ""
        )
        AppEPRegistLifecycleUtil.initAppEPTime(this)
        AppScreenShotRegistLifecycleUtil.initAppScreenShot(this)
    }

    /**
     * Opens the tabbed home as the only screen of a new task; callers finish themselves afterwards.
     */
    fun launchMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
