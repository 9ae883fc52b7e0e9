/*
 * Splash screen that plays an animation and then asks the server for a version check. If an update
 * is pending, the update dialog is shown; otherwise a logged-in user goes to the main screen and
 * anyone else goes to login, and the splash finishes. Downloading needs write-storage permission,
 * requested through EasyPermissions; after a grant, afterRequest reads the URL back from
 * mUpdateData and starts the download, whose progress feeds the dialog. A failed or empty response
 * shows an error dialog that closes the splash.
 */
package com.lantara.aixizhi.business.welcome

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.lantara.aixizhi.BuildConfig
import com.lantara.aixizhi.R
import com.lantara.aixizhi.app.XizhiApplication
import com.lantara.aixizhi.business.account.login.LoginActivity
import com.lantara.aixizhi.business.setting.UrlConfigActivity
import com.lantara.aixizhi.utils.downloadAndInstallApp
import com.lantara.aixizhi.view.dialog.XizhiUpdateDialog
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.update.UtilVersionCheckAppData
import com.lantara.xizhi_common.bean.update.UtilVersionCheckData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.download.FileDownLoadUtil
import io.reactivex.disposables.Disposable
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class WelcomeActivity : BaseActivity() {

    /**
     * Kept so that afterRequest, which the permission library calls with no arguments, can still
     * find the download URL.
     */
    var mUpdateData: UtilVersionCheckData? = null

    private val updateDialog: XizhiUpdateDialog by lazy {
        XizhiUpdateDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_welcome)
        init()
    }

    override fun onResume() {
        super.onResume()
        AnalysisUtil.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        AnalysisUtil.onPause(this)
    }

    fun goLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
    }


    private fun init() {

        findViewById<LottieAnimationView>(R.id.animation_view).playAnimation()
        // The version check is posted 1,500 ms after the animation starts, so routing never
        // happens sooner than that.
        findViewById<LottieAnimationView>(R.id.animation_view).postDelayed({
            CommonHttpServiceManager.utilVersionCheck(AppUtils.getAppVersionName(), "", "", "10000000000000")
                .subscribe(object : BaseObserver<ResultData<UtilVersionCheckData>>() {
                    override fun onError(errorData: ErrorData) {
                        // The response can arrive after the splash has started closing; showing a
                        // dialog on a finishing activity would fail, so it is skipped.
                        if(this@WelcomeActivity.isFinishing){
                            return
                        }
                        AlertDialog.Builder(this@WelcomeActivity)
                            .setMessage("连接服务器出现问题，请检查网络或稍后再试！")
                            .setPositiveButton("确认") { dialog, which ->
                                dialog.dismiss()
                                // Only in dev builds does confirming also open UrlConfigActivity;
                                // in every build the splash then finishes.
                                if (TextUtils.equals(BuildConfig.FLAVOR_type, "dev")) {
                                    ActivityUtils.startActivity(UrlConfigActivity::class.java)
                                }
                                this@WelcomeActivity.finish()
                            }
                            .setNegativeButton("取消") { dialog, which ->
                                dialog.dismiss()
                                // Likewise, only dev builds go on to the main screen on cancel;
                                // other builds just close.
                                if (TextUtils.equals(BuildConfig.FLAVOR_type, "dev")) {
                                    XizhiApplication.INSTANCE.launchMain()
                                }
                                this@WelcomeActivity.finish()
                            }
                            .show()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Handing the subscription to addDisposable ties it to the base activity's
                        // disposal.
                        addDisposable(d)
                    }

                    override fun onNext(result: ResultData<UtilVersionCheckData>) {
                        if (result.data != null) {
                            val app = result.data!!.app
                            // The dialog is shown only when the app block exists, its update flag
                            // is true and it carries info; the splash then stays open, and
                            // navigation waits for the dialog's close.
                            if (app != null && app.update!! && app.info != null) {
                                mUpdateData = result.data
                                showAppUpdateDialog(app)
                                return
                            }
                            if (UserManager.isLogin()) {
                                XizhiApplication.INSTANCE.launchMain()
                            } else {
                                goLogin()
                            }
                            finish()
                        } else {
                            // A response without data is treated like a network error and reuses
                            // the same dialog.
                            onError(ErrorData("未获取到任何数据！", -1))
                        }
                    }
                })
        }, 1_500L)
    }

    fun showAppUpdateDialog(data: UtilVersionCheckAppData) {
        // The dialog is shown before its fields are set; without info it keeps whatever defaults
        // it has.
        updateDialog.show()
        data.info?.let {
            updateDialog.setForce(it.isForce)
            updateDialog.setTitle(it.title)
            updateDialog.setUpdateText(data.version, it.content)
        }
        updateDialog.setListener(object : XizhiUpdateDialog.UpdateDialogListener {
            override fun update() {
                //更新app
                if (!EasyPermissions.hasPermissions(
                        this@WelcomeActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // Request code 888 matches the @AfterPermissionGranted annotation on
                    // afterRequest, which starts the download once permission is granted.
                    EasyPermissions.requestPermissions(
                        this@WelcomeActivity,
                        "更新软件需要提供对应权限",
                        888,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                } else {
                    data.info?.url?.let { downLoadFile(it) }
                }
            }

            override fun install() {
            }

            // Closing the dialog routes exactly like a response with no update.
            override fun close() {
                if (UserManager.isLogin()) {
                    XizhiApplication.INSTANCE.launchMain()
                } else {
                    goLogin()
                }
                finish()
            }
        })
    }

    override fun onDestroy() {
        FileDownLoadUtil.getInstance().destoryFileDownLoad()
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if (updateDialog.isShowing) updateDialog.dismiss()
        super.onDestroy()
    }


    private fun downLoadFile(url: String) {
        showLoading()
        // Each progress value goes to the dialog, and the loading indicator is dismissed from that
        // same callback.
        downloadAndInstallApp(url,{
            updateDialogProgress(it)
            dismissLoading()
        })
    }

    /**
     * 下载进度
     *
     * @param downloadProgress
     */
    private fun updateDialogProgress(downloadProgress: Int) {
        updateDialog.setProgress(downloadProgress)
    }


    /**
     * EasyPermissions calls this when the code-888 request is granted; the method checks again
     * and, if the permission is still missing, asks once more under code 666.
     */
    @AfterPermissionGranted(888)
    fun afterRequest() {
        //有了权限需要进行的操作
        if (!EasyPermissions.hasPermissions(
                this@WelcomeActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            //没有权限，表明用户拒绝，接下来自行处理
            EasyPermissions.requestPermissions(
                this@WelcomeActivity,
                "emmm授权好像失败了，我们再来一次吧？",
                666,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show()
            // The URL comes from mUpdateData because the data captured by the dialog listener
            // cannot be reached here.
            mUpdateData?.app?.info?.url?.let { downLoadFile(it) }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // After the framework call, the result is also forwarded to EasyPermissions, which is what
        // invokes afterRequest on a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 不要忘记这一行
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
