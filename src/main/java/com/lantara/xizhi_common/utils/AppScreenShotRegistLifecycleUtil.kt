/*
 * Listens for screenshots only while the app has at least one started activity, and forces each
 * resumed activity back to a fixed font scale. initAppScreenShot creates the ScreenShotManager and
 * registers lifecycle callbacks that count started but not yet stopped activities. The first start
 * calls startScreenShotListen and the last stop calls stopScreenShotListen. Starting needs both
 * storage permissions and a logged-in user, and then installs a listener that opens a dialog over
 * the top activity. isHasScreenShotListener pairs each start with one stop.
 */
package com.lantara.xizhi_common.utils

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import pub.devrel.easypermissions.EasyPermissions

object AppScreenShotRegistLifecycleUtil {
    /**
     * Set only by initAppScreenShot; while it is null, start and stop leave the flag untouched and
     * do nothing.
     */
    private var mScreenShotManager: ScreenShotManager? = null
    /**
     * startScreenShotListen skips when this is true and stopScreenShotListen skips when it is
     * false, so the manager is never started twice in a row.
     */
    private var isHasScreenShotListener = false
    /**
     * Nothing in this object changes it, so every resumed activity is held at 1f.
     */
    private var fontScale = 1f

    @JvmStatic
    fun initAppScreenShot(application: Application) {
        mScreenShotManager = ScreenShotManager.newInstance(application)
        // Shared by all callbacks of this registration: A starts (1, listening begins), B starts
        // (2), A stops (1), B stops (0, listening ends).
        var count = 0
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                count++
                if (count == 1) {
                    // app进前台 开启截屏监听
                    startScreenShotListen(application)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                val resources = activity.resources
                // Writes only when the value differs, e.g. a system scale of 1.3 is reset to 1,
                // while activities already at 1 skip the update.
                if (resources != null && resources.configuration.fontScale != fontScale) {
                    val configuration = resources.configuration
                    configuration.fontScale = fontScale //1为默认字体大小
                    resources.updateConfiguration(configuration, resources.displayMetrics)
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                count--
                if (count == 0) {
                    // app进后台 关闭截屏监听
                    stopScreenShotListen()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    private fun startScreenShotListen(application: Application) {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Returns with the flag still false, so the next move to the foreground tries again.
        if (!EasyPermissions.hasPermissions(application, *permissions)) {
            return
        }
        if (UserManager.getUser() != null) {
            if (!isHasScreenShotListener) {
                if (mScreenShotManager != null) {
                    mScreenShotManager?.setListener(object : ScreenShotManager.OnScreenShotListener {
                        override fun onShot(imagePath: String?) {
                            // The dialog attaches to whichever activity is on top when the shot is
                            // reported, not to the one that started listening.
                            ScreenShotDialogUtil.show(ActivityUtils.getTopActivity(), imagePath, object : ScreenShotDialogUtil.IScreenShotListener {
                                override fun onFeedBack(localImg: String?) {
                                    // The route path and the "localImg" extra name must match what
                                    // the feedback screen declares, or the image path is lost.
                                    ARouter.getInstance().build("/mainlib/FeedbackSubmitActivity")
                                        .withString("localImg", localImg).navigation()
                                }

                                // Sharing is left as a no-op here.
                                override fun onShareImage() {
                                }
                            })
                        }
                    })
                    mScreenShotManager?.startListen()
                    isHasScreenShotListener = true
                }
            }
        }
    }

    private fun stopScreenShotListen() {
        // Stop runs whenever a listener is active, even if the user has logged out while
        // listening, so the flag is cleared and the next start registers again.
        if (UserManager.getUser() != null || isHasScreenShotListener) {
            if (isHasScreenShotListener) {
                if (mScreenShotManager != null) {
                    mScreenShotManager?.stopListen()
                    isHasScreenShotListener = false
                }
            }
        }
    }
}
