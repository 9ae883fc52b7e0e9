/*
 * Top-level function; Java calls it through FullScreenUtilKt, and it only sets the fullscreen
 * window flag.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.view.WindowManager

/**
 * 隐藏状态栏，页面全屏显示
 */
fun fullScreen(activity: Activity) {
    activity.window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
}
