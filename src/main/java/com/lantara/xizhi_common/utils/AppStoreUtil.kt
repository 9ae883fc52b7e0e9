/*
 * Opens an app store's details page for a package name. Two helper methods offer this for fixed
 * packages through a confirm dialog whose right button calls openAppStoreByPKG.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog

object AppStoreUtil {

    fun openAppStoreByPKG(context: Context?, appPKG: String?) {
        try {
            // A null or empty package returns before any intent is built.
            if (TextUtils.isEmpty(appPKG)) {
                return
            }
            val uri: Uri = Uri.parse("market://details?id=$appPKG")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Required because the context may be a non-activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        } catch (e: Exception) {
            // If no app handles the market scheme, startActivity throws, and the error is only
            // printed, so the caller sees no result.
            e.printStackTrace()
        }
    }

    fun notifyInstallWX(context: Context?) {
        // With a null context no dialog is shown.
        context?.let { context ->
            val tip = String.format("您没有安装%s，是否前往应用商店安装？", "微信")
            XizhiDialog(context)
                .setTitleTv(tip)
                .setLeftButton("取消", null)
                .setRightButton("确定", Runnable {
                    openAppStoreByPKG(context, "com.tencent.mm")
                })
                .highlightRight()
                .setDialogWidth(DensityUtil.dp2px(300f))
                .show()
        }
    }

    fun notifyInstallAliPay(context: Context?) {
        context?.let { context ->
            val tip = String.format("您没有安装%s，是否前往应用商店安装？", "支付宝")
            XizhiDialog(context)
                .setTitleTv(tip)
                .setLeftButton("取消", null)
                .setRightButton("确定", Runnable {
                    openAppStoreByPKG(context, "com.eg.android.AlipayGphone")
                })
                .highlightRight()
                .setDialogWidth(DensityUtil.dp2px(300f))
                .show()
        }
    }
}
