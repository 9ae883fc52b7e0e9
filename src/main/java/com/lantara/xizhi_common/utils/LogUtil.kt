/*
 * Thin wrapper over android.util.Log; the one-argument calls use the fixed tag Xizhi.
 */
package com.lantara.xizhi_common.utils

import android.util.Log

object LogUtil {

    private const val TAG = "Xizhi"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
