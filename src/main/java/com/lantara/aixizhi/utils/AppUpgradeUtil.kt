/*
 * Downloads an APK from a URL into the top activity's cache directory and hands it to the system
 * installer. Progress, failure and completion are reported through the caller's callbacks, and
 * progress is reset to 0 when the download starts.
 */
package com.lantara.aixizhi.utils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.download.FileDownLoadUtil
import java.io.File

/**
 * 下载apk文件 并安装
 */
fun downloadAndInstallApp(
    url: String,
    onProgress: (progress: Int) -> Unit,
    onError: ((error: String?) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    val context = ActivityUtils.getTopActivity()
    // The current time in milliseconds names the file, so each call writes a new file rather than
    // overwriting an earlier download.
    val apkFileName = "${System.currentTimeMillis()}.apk"
    LogUtils.d(apkFileName)
    FileDownLoadUtil.getInstance().startDownloadFile(url, context.cacheDir.absolutePath, apkFileName)
        .setOnDownLoadListener(object : FileDownLoadUtil.OnDownLoadListener {
            override fun onDownLoadStart() {
                ToastUtil.shortToast(context, "文件开始保存！")
                onProgress.invoke(0)
            }

            override fun onDownLoad(progress: Int) {
                onProgress.invoke(progress)
            }

            override fun onDownLoadError(e: Exception) {
                ToastUtil.shortToast(context, "APK文件保存失败！\n${e.message}")
                // A null exception message is replaced with fixed text, so onError gets a non-null
                // string from this path.
                onError?.invoke(e.message ?: "APK文件保存失败")
            }

            override fun onDownLoadCompleted(apkFile: File) {
                val activity = ActivityUtils.getTopActivity()
                // If the top activity is finishing, nothing happens: the app is not installed and
                // neither onComplete nor onError is called.
                if (!activity.isFinishing) {
                    if (apkFile.exists()) {
                        AppUtils.installApp(apkFile)
                        onComplete?.invoke()
                    } else {
                        ToastUtil.shortToast(context, "文件保存失败！")
                        onError?.invoke("APK文件保存失败")
                    }
                }
            }
        })
}
