/*
 * Downloads an APK from the "url" extra of the start intent, saves it under the external storage
 * path, reports its progress through sticky EventBus events and then opens the package installer.
 * The flow runs onStartCommand → downLoadFile → the CommonHttpServiceManager observable, whose
 * onNext passes the ResponseBody to FileDownLoadUtil, which writes the file and calls back through
 * OnDownLoadListener. mSubscription collects the request's Disposable. onDestroy clears it and
 * tears down FileDownLoadUtil, so both the request and the file writing end together.
 */
package com.lantara.aixizhi.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.text.TextUtils

import cc.ibooker.zmalllib.utils.FileUtil

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.event.AppDownloadCompleteEvent
import com.lantara.xizhi_common.event.AppDownloadErrorEvent
import com.lantara.xizhi_common.event.AppDownloadProgressEvent
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.FileProviderUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.download.FileDownLoadUtil
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

//下载文件服务
class AppDownloadService : Service(){
    /**
     * Holds every download subscription so that onDestroy can dispose all of them at once.
     */
    private val mSubscription = CompositeDisposable()

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            downLoadFile(this, url)
        }
        // START_STICKY lets the system recreate the service with a null intent; url is then null,
        // so nothing is downloaded.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        FileDownLoadUtil.getInstance().destoryFileDownLoad()
        mSubscription.clear()
        stopSelf()
    }

    /**
     * With no network, only a toast is shown: no request starts and no AppDownloadErrorEvent is
     * posted.
     */
    private fun downLoadFile(context:Context, url:String){
        if (NetworkUtil.isNetworkConnected(context)) {
            CommonHttpServiceManager.downLoadFile(url)
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {
                        // Registered so that mSubscription.clear() in onDestroy cancels a request
                        // that is still running.
                        mSubscription.add(d)
                    }

                    // A request failure only shows a toast, so EventBus listeners hear of errors
                    // only when saving fails.
                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(context, errorData.msg)
                    }

                    override fun onNext(result: ResponseBody) {
                        // Naming the file after the current time in milliseconds gives each
                        // download a distinct name, so a later download never overwrites an
                        // earlier APK.
                        val fileName = "${System.currentTimeMillis()}.apk"
                        // Resolves to SDPATH followed by "/aixizhi/apk/", keeping the trailing
                        // separator because fileName is appended to it.
                        val savePath = "${FileUtil.SDPATH}${File.separator}aixizhi${File.separator}apk${File.separator}"
                        FileDownLoadUtil.getInstance()
                            .downloadFile(result, savePath, fileName).setOnDownLoadListener(object : FileDownLoadUtil.OnDownLoadListener {
                                override fun onDownLoadStart() {
                                    ToastUtil.shortToast(context, "APK文件开始保存！")
                                }
                                override fun onDownLoad(progress: Int) {
                                    // Sticky posting keeps the latest progress value, so a
                                    // subscriber that registers mid-download still gets it at
                                    // once.
                                    EventBus.getDefault().postSticky(AppDownloadProgressEvent(progress))
                                }
                                override fun onDownLoadError(e: Exception) {
                                    // The body is closed on both error and completion so that its
                                    // connection is released once writing ends.
                                    result.close()
                                    EventBus.getDefault().postSticky(AppDownloadErrorEvent())
                                    ToastUtil.shortToast(context, "APK文件保存失败！")
                                }

                                override fun onDownLoadCompleted(apkFile: File) {
                                    result.close()
                                    if (apkFile.exists()) {
                                        val intent =
                                            Intent(Intent.ACTION_VIEW)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            intent.setDataAndType(
                                                FileProviderUtil.getUriForFile(
                                                    context,
                                                    apkFile
                                                ), "application/vnd.android.package-archive"
                                            )
                                        } else {
                                            intent.setDataAndType(
                                                Uri.fromFile(apkFile),
                                                "application/vnd.android.package-archive"
                                            )
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        }
                                        ActivityUtils.startActivity(intent)
                                        // The service stops itself only after the installer is
                                        // launched. If the file is missing, it keeps running.
                                        stopSelf()
                                    } else {
                                        ToastUtil.shortToast(context, "文件保存失败！")
                                    }
                                    // The completion event is posted whether or not the saved file
                                    // exists.
                                    EventBus.getDefault().postSticky(AppDownloadCompleteEvent())
                                }
                            })

                    }
                })
        }else{
            ToastUtil.shortToast(this, "当前网络不给力！")
        }
    }
}
