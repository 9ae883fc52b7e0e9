/*
 * Single entry point for short toasts, built on the application context of whatever context is
 * passed in.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.widget.Toast

/**
 * 短提示；context 或文字为空时不提示
 */
object ToastUtil {

    /**
     * Lets Java callers write ToastUtil.shortToast(...) without going through INSTANCE.
     */
    @JvmStatic
    fun shortToast(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) {
            return
        }
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
