/*
 * Builds the about screen: it shows the installed version name, opens the privacy agreement in a
 * web page, asks the server whether a newer app build exists, and shows and clears the cache size.
 * A version check runs only while the network is connected. It sends the app version plus the
 * version and id of the current teaching material from ConstantUtil, and passes its subscription
 * to addDisposable. When the reply reports an update, the lazily created update dialog is filled
 * in, and pressing update downloads an APK under a timestamped name and hands it to the package
 * installer. Cache size is read and cleared on plain background threads, and each result is posted
 * back to the main looper before the text view is touched.
 */
package com.lantara.aixizhi.business.about

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import cc.ibooker.zmalllib.utils.FileUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.view.dialog.XizhiUpdateDialog
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.bean.update.UtilVersionCheckData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ConstantUtil
import com.lantara.xizhi_common.utils.FileProviderUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.views.XizhiUniversalDialog
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.download.FileDownLoadUtil
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil
import io.reactivex.disposables.Disposable
import java.io.File

class AboutActivity : BaseActivity() {

    /**
     * Created by lazy on first use, so the dialog exists only once a check reports an update; one
     * instance is then reused across repeated checks.
     */
    private val mUpdateDialog: XizhiUpdateDialog by lazy { XizhiUpdateDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because every findViewById there looks up views
        // inside this layout.
        setContentView(R.layout.xizhi_app_activity_about)
        initView()
    }

    private fun initView() {
        findViewById<XizhiToolbar>(R.id.xizhi_app_activity_about_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        val versionCodeTextView = findViewById<TextView>(R.id.xizhi_app_about_version_code)
        // Prefixes the version name, so a versionName of 2.3.1 shows as "Ver. 2.3.1".
        versionCodeTextView.text = "Ver. ${AppUtils.getAppVersionName()}"

        findViewById<RelativeLayout>(R.id.xizhi_app_about_private_protocal)
            .setOnClickListener {
                // Opens the agreement through BaseWebViewActivity.start with a fixed title and a
                // fixed page address.
                BaseWebViewActivity.start("示例用户隐私协议", "https://backend-v2.app.example/static/user_privacy_agreement.html")
            }

        findViewById<RelativeLayout>(R.id.xizhi_app_about_check_version)
            .setOnClickListener {
                // Connectivity is checked first, so no loading indicator is shown for a request
                // that cannot be sent; offline, only a toast appears.
                if (NetworkUtil.isNetworkConnected(this)) {
                    showLoading()
                    val appVersionName = AppUtils.getAppVersionName()
                    // Both start as empty strings and stay empty when there is no teaching
                    // material data. TextUtils.isEmpty treats null as empty, so a null version or
                    // id is turned back into an empty string before the request.
                    var tvEditiontt: String? = ""
                    var tvMaterialId: String? = ""
                    if (ConstantUtil.teachingMaterialData != null) {
                        tvEditiontt = ConstantUtil.teachingMaterialData?.version
                        tvMaterialId = ConstantUtil.teachingMaterialData?.id
                    }
                    if (TextUtils.isEmpty(tvEditiontt)) {
                        tvEditiontt = ""
                    }
                    if (TextUtils.isEmpty(tvMaterialId)) {
                        tvMaterialId = ""
                    }
                    // Loading is hidden in both onError and onComplete, so whichever one ends the
                    // stream clears the indicator shown above.
                    CommonHttpServiceManager.utilVersionCheck(appVersionName, tvEditiontt, tvMaterialId, "10000000000000")
                        .subscribe(object : BaseObserver<ResultData<UtilVersionCheckData>>() {

                            override fun onSubscribe(d: Disposable) {
                                // Hands the Disposable to the base class's addDisposable rather
                                // than keeping it in this anonymous observer.
                                addDisposable(d)
                            }

                            override fun onError(errorData: ErrorData) {
                                ToastUtil.shortToast(this@AboutActivity, errorData.msg)
                                dismissLoading()
                            }

                            override fun onComplete() {
                                dismissLoading()
                            }

                            override fun onNext(result: ResultData<UtilVersionCheckData>) {
                                // A null data body leaves onNext silent: no dialog and no toast.
                                if (result.data != null) {
                                    // The dialog opens only when app data is present and its
                                    // update flag is true. Otherwise, including when the app
                                    // object is null, the user is told they already have the
                                    // latest version.
                                    if (result.data?.app != null && result.data?.app?.update!!) {
                                        val appData = result.data?.app
                                        // The dialog is shown before its fields are filled. The
                                        // force setting is changed only when info exists, so with
                                        // no info it is left untouched.
                                        mUpdateDialog.show()
                                        if (appData?.info != null) {
                                            mUpdateDialog.setForce(appData.info!!.isForce)
                                        }
                                        mUpdateDialog.setTitle(appData?.info?.title)
                                        mUpdateDialog.setUpdateText(appData?.version, appData?.info?.content)
                                        // A fresh listener replaces the one set by any earlier
                                        // check. Close and install do nothing here, so only update
                                        // starts any work.
                                        mUpdateDialog.setListener(object : XizhiUpdateDialog.UpdateDialogListener {

                                            override fun close() {

                                            }

                                            override fun update() {
                                                // A download starts only with a URL and a live
                                                // connection; otherwise pressing update does nothing
                                                // and the dialog stays open.
                                                if (appData?.info?.url != null
                                                        && NetworkUtil.isNetworkConnected(this@AboutActivity)) {
                                                    // The name comes from the current milliseconds, for
                                                    // example 1234567890123.apk, so downloads started at
                                                    // different times get different files.
                                                    val name = "${System.currentTimeMillis()}.apk"
                                                    // The target folder is an aixizhi/apk subdirectory
                                                    // under FileUtil.SDPATH. It ends in a separator so
                                                    // the file name can be appended.
                                                    val path = FileUtil.SDPATH + File.separator + "aixizhi" + File.separator + "apk" + File.separator
                                                    val file = FileDownLoadUtil.getInstance()
                                                            .startDownloadFile(appData.info?.url!!, path, name)
                                                    file.setOnDownLoadListener(object : FileDownLoadUtil.OnDownLoadListener {
                                                        override fun onDownLoadStart() {
                                                            ToastUtil.shortToast(this@AboutActivity, "文件开始保存！")
                                                        }

                                                        override fun onDownLoad(progress: Int) {
                                                            // Each progress value is passed straight to the
                                                            // dialog's progress display.
                                                            mUpdateDialog.setProgress(progress)
                                                        }

                                                        override fun onDownLoadError(e: Exception) {
                                                            // On failure the dialog closes instead of sitting on
                                                            // a stalled progress bar.
                                                            mUpdateDialog.dismiss()
                                                            ToastUtil.shortToast(this@AboutActivity, "APK文件保存失败！")
                                                        }

                                                        override fun onDownLoadCompleted(apkFile: File) {
                                                            // The file is checked on disk before the install
                                                            // intent is built. If it is missing, the dialog
                                                            // stays open and only a toast is shown.
                                                            if (apkFile.exists()) {
                                                                val intent = Intent(Intent.ACTION_VIEW)
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                                                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                                    intent.setDataAndType(FileProviderUtil.getUriForFile(this@AboutActivity, apkFile),
                                                                            "application/vnd.android.package-archive")
                                                                    // addFlags keeps the read grant set above. In the
                                                                    // else branch, setFlags leaves only NEW_TASK,
                                                                    // because a file URI needs no grant.
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                } else {
                                                                    intent.setDataAndType(
                                                                            Uri.fromFile(apkFile),
                                                                            "application/vnd.android.package-archive"
                                                                    )
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                }
                                                                // The update dialog is dismissed only after the
                                                                // installer activity has been started.
                                                                ActivityUtils.startActivity(intent)
                                                                mUpdateDialog.dismiss()
                                                            } else {
                                                                ToastUtil.shortToast(this@AboutActivity, "文件保存失败！")
                                                            }
                                                        }
                                                    })
                                                }
                                            }

                                            override fun install() {

                                            }

                                        })
                                    } else {
                                        ToastUtil.shortToast(this@AboutActivity, "当前已是最新版本！")
                                    }
                                }
                            }

                        })
                } else {
                    ToastUtil.shortToast(this, "当前网络不给力！")
                }
            }

        Thread(Runnable {
            // Size is measured on a new thread. The formatted text is posted to the main looper
            // because views may only be changed on the UI thread.
            val totalCacheSize = FileProviderUtil.getTotalCacheSize(this)
            val cacheSizeScale = FileProviderUtil.formatFileSize(totalCacheSize)
            Handler(Looper.getMainLooper()).post {
                val cacheSizeTextView = findViewById<TextView>(R.id.xizhi_app_about_clear_cache_text)
                cacheSizeTextView.text = cacheSizeScale
            }
        }).start()

        findViewById<RelativeLayout>(R.id.xizhi_app_about_clear_cache)
            .setOnClickListener {
                // Clearing asks for confirmation first; cancel only closes the dialog.
                XizhiUniversalDialog.Builder(this)
                        .setMessage("确定清除缓存吗？")
                        .setPositiveButton("确认") {
                            it.dismiss()
                            // Confirm dismisses the dialog at once and clears on a background
                            // thread. It then writes "0B" directly rather than measuring the cache
                            // again.
                            Thread(Runnable {
                                FileProviderUtil.clearAllCache(this)
                                Handler(Looper.getMainLooper()).post {
                                    val cacheSizeTextView = findViewById<TextView>(R.id.xizhi_app_about_clear_cache_text)
                                    cacheSizeTextView.text = "0B"
                                }
                            }).start()
                        }
                        .setNegativeButton("取消") {
                            it.dismiss()
                        }
                        .show()
            }
    }

}
