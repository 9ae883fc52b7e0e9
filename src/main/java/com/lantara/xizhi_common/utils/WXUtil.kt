/*
 * Launch helper for WeChat's scanner. It checks installation through the WeChat SDK handle from
 * SocialShareUtil, then starts WeChat's launcher activity directly by component name.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.lantara.xizhi_common.share.SocialShareUtil

object WXUtil {

    /**
     * Opens WeChat straight at its QR scanner, so a code the user just saved can be scanned from
     * the album. Without WeChat installed, the user is offered the app store instead. Should this
     * WeChat version not take the scanner shortcut, WeChat opens at its main screen.
     */
    fun openWXScaner(activity: Activity) {
        val api = SocialShareUtil.getWXAPI(activity)
        // A missing SDK handle is treated the same as WeChat not being installed.
        if (api == null || !api.isWXAppInstalled) {
            AppStoreUtil.notifyInstallWX(activity)
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
            // NEW_TASK starts WeChat in its own task instead of stacking it on this app's task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            api.openWXApp()
        }
    }
}
