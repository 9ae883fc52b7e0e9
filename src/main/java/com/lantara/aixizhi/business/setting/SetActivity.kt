/*
 * Runs the settings screen: it wires the click handlers, fills in stored values, and runs the
 * cache-size and cache-clear jobs on a cached thread pool. Those jobs post their results to
 * SetHandler, which updates the cache label on the main thread through a weak reference to the
 * activity. Logout and the version check each go through a CommonHttpServiceManager observable,
 * with a loading indicator shown until an error or completion. The eye-protection interval is
 * stored in the "ep_time" preferences as an index into mEyeTimeArray. onDestroy stops the workers
 * and drops pending messages, so no late result reaches a destroyed screen.
 */
package com.lantara.aixizhi.business.setting

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.lantara.aixizhi.BuildConfig
import com.lantara.aixizhi.R
import com.lantara.aixizhi.utils.downloadAndInstallApp
import com.lantara.aixizhi.view.dialog.QuitDialog
import com.lantara.aixizhi.view.dialog.XizhiUpdateDialog
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.update.UtilVersionCheckAppData
import com.lantara.xizhi_common.bean.update.UtilVersionCheckData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.ConstantUtil
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.EPTimer
import com.lantara.xizhi_common.utils.FileProviderUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.views.XizhiEyeProtectDialogFragment
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.download.FileDownLoadUtil
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SetActivity : BaseActivity() {

    /**
     * Created lazily on the first update offer and then reused, so every later offer replaces its
     * listener and contents on the same instance.
     */
    private val mUpdateDialog: XizhiUpdateDialog by lazy { XizhiUpdateDialog(this) }
    private lateinit var mTimeSp: SharedPreferences
    /**
     * Indexed by the stored interval value 0..3. Index 0 is never displayed; the label is left
     * empty instead. Indices 1..3 match the 20/30/50-minute durations passed to EPTimer.start.
     */
    private val mEyeTimeArray = arrayOf("不提醒", "20分钟", "30分钟", "50分钟")

    /**
     * Nullable and reassignable because both cache paths rebuild the pool when it is null or
     * already shut down.
     */
    var mExecutorService: ExecutorService? = Executors.newCachedThreadPool()
    /**
     * Built when the activity is constructed, so the handler uses the looper of the thread that
     * creates the activity, which is the main thread.
     */
    val mSetHandler = SetHandler(this)

    private val mQuitDialog: QuitDialog by lazy { QuitDialog(this) }


    /**
     * initView attaches the listeners; initData then reads preferences, sets row visibility and
     * starts the cache-size job.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_set)
        initView()
        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow interrupts any running cache job. The weak reference is cleared and queued
        // messages removed so a result posted afterwards finds no activity and is dropped.
        mExecutorService?.shutdownNow()
        mSetHandler.mWeakR.clear()
        mSetHandler.removeCallbacksAndMessages(null)
        // Stops any download started from the update dialog.
        FileDownLoadUtil.getInstance().destoryFileDownLoad()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        findViewById<XizhiToolbar>(R.id.set_activity_toolbar)
            .setNavigationOnClickListener { onBackPressed() }

        // 版本号
        findViewById<TextView>(R.id.set_activity_version_name_tv).text =
            "Ver. ${AppUtils.getAppVersionName()}"

        // 清除缓存点击事件
        findViewById<RelativeLayout>(R.id.set_activity_clear_cache_rl).setOnClickListener {
            // Asks for confirmation first; only the right button starts the clearing job, off the
            // main thread.
            XizhiDialog(this)
                .setTitleTv("确定清理缓存吗？")
                .setLeftButton(R.string.xizhi_payment_without_cancel, null)
                .setRightButton(R.string.xizhi_payment_without_confirm,
                    Runnable {
                        val delCacheRunnable = Runnable {
                            // Deletion is skipped when the measured cache is already zero.
                            if (FileProviderUtil.getTotalCacheSize(this) > 0) {
                                FileProviderUtil.clearAllCache(this)
                            }
                            // Sets "isFirstIn" back to true in the "firstinsign" preferences on
                            // every confirmed clear, even when nothing was deleted.
                            SPUtils.getInstance("firstinsign").put("isFirstIn",true)
                            // Sent without obj, so the handler only blanks the cache label.
                            mSetHandler.sendEmptyMessage(TYPE_CHANGE_CACHE_TV)
                        }
                        // Rebuilds the pool when it is missing or shut down, so the clear still
                        // runs.
                        if (mExecutorService != null && !mExecutorService!!.isShutdown) {
                            mExecutorService!!.execute(delCacheRunnable)
                        } else {
                            mExecutorService = Executors.newCachedThreadPool()
                            mExecutorService!!.execute(delCacheRunnable)
                        }
                    })
                .setDialogWidth(DensityUtil.dp2px(300F))
                .highlightRight()
                .show()
        }
        // 版本升级
        findViewById<RelativeLayout>(R.id.set_activity_check_version_rl).setOnClickListener {
            checkUpdate()
            AnalysisUtil.onEvent("my_settings_about_update_click")
        }
        // 护眼模式
        findViewById<RelativeLayout>(R.id.set_activity_eye_protection_rl).setOnClickListener {
            showEyeProtectionSettingsDialog()
        }
        // 退出
        findViewById<TextView>(R.id.set_activity_quit_tv)
            .setOnClickListener {
                // 根据是否绑定了手机号来进行判断，是否展示弹窗
                val user = UserManager.getUser()
                // The bind-phone prompt appears only for a logged-in user without phone_auth and
                // only while the prompt is not already visible. With no user, with phone_auth set,
                // or with the prompt open, the logout request is sent directly.
                if (user != null && !user.phone_auth && !mQuitDialog.isShowing) {
                    mQuitDialog.show()
                } else {
                    quitLogin()
                    AnalysisUtil.onEvent("my_settings_logout_click")
                }
            }
        //切换BaseUrl
        findViewById<RelativeLayout>(R.id.set_activity_changebaseurl_rl).setOnClickListener {
            ActivityUtils.startActivity(UrlConfigActivity::class.java)
        }

        //工具测试
        findViewById<RelativeLayout>(R.id.set_activity_util_test_rl).setOnClickListener {
            ActivityUtils.startActivity(UnitTestActivity::class.java)
        }

        // 退出dialog
        mQuitDialog.setListener(object : QuitDialog.IQuitDialogListener {
            // Logs out without binding; the same event is recorded as for the direct path.
            override fun onQuiteNow() {
                mQuitDialog.dismiss()
                quitLogin()
                AnalysisUtil.onEvent("my_settings_logout_click")
            }

            override fun onBindPhone() {
                mQuitDialog.dismiss()
                // Opens the bind-phone flow through ARouter; the extras select that mode of the
                // target screen.
                ARouter.getInstance()
                    .build("/mainlib/ForgetPasswdOneActivity")
                    .withInt("type", 3)
                    .withInt("source", 5)
                    .withBoolean("isBindPhone", true)
                    .navigation()
            }

            override fun onThinkAgain() {
                mQuitDialog.dismiss()
            }
        })

        //显示用户操作
        findViewById<RelativeLayout>(R.id.set_activity_show_action_vg).isVisible(false)
        findViewById<Switch>(R.id.set_activity_show_action_sw).isChecked =
            CourseManager.isShowActionToast()
        findViewById<Switch>(R.id.set_activity_show_action_sw)
            .setOnCheckedChangeListener { _, isChecked ->
                CourseManager.showActionToast(isChecked)
            }


    }

    /**
     * 通过数据初始化
     */
    private fun initData() {
        mTimeSp = getSharedPreferences("ep_time", Context.MODE_PRIVATE)
        // Defaults to index 2 when nothing is stored. Any stored value outside 0..3 would make the
        // array lookup throw.
        val mTime = mTimeSp.getInt("ep_time", 2)
        if (mTime != 0) {
            findViewById<TextView>(R.id.set_activity_ep_time_tv).text = mEyeTimeArray[mTime]
        } else {
            findViewById<TextView>(R.id.set_activity_ep_time_tv).text = ""
        }

        // The eye-protection row is shown only when "ep_enable" is true, and it is hidden when the
        // key is absent.
        findViewById<RelativeLayout>(R.id.set_activity_eye_protection_rl).visibility =
            if (mTimeSp.getBoolean(
                    "ep_enable",
                    false
                )
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }


        // Same guarantee as the clear path: a live pool must exist before execute is called.
        if (mExecutorService != null && !mExecutorService!!.isShutdown) {
        } else {
            mExecutorService = Executors.newCachedThreadPool()
        }
        val getTotalCacheRunnable = Runnable {
            val totalCache =
                FileProviderUtil.formatFileSize(FileProviderUtil.getTotalCacheSize(this))
            // A message is posted only for a non-empty formatted size; the handler also hides a
            // "0B" result.
            if (!TextUtils.isEmpty(totalCache)) {
                val msg = Message.obtain()
                msg.obj = totalCache
                msg.what = TYPE_CHANGE_CACHE_TV
                mSetHandler.sendMessage(msg)
            }
        }
        mExecutorService!!.execute(getTotalCacheRunnable)


        //变更BaseUrl
        if (BuildConfig.FLAVOR == "dev") {
            findViewById<RelativeLayout>(R.id.set_activity_changebaseurl_rl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.set_activity_util_test_rl).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.set_activity_changebaseurl_rl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.set_activity_util_test_rl).visibility = View.GONE
        }

    }

    /**
     * 退出登录
     *
     */
    private fun quitLogin() {
        // When offline, only a toast is shown and no request is made.
        if (NetworkUtil.isNetworkConnected(this)) {
            showLoading()
            CommonHttpServiceManager.authLogout()
                .subscribe(object : BaseObserver<ResultData<NullData>>() {
                    // On failure the local user data is kept and the screen stays open.
                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(this@SetActivity, errorData.msg)
                        dismissLoading()
                    }

                    override fun onComplete() {
                        dismissLoading()
                    }

                    // Local user info is cleared before navigating to the login screen. This
                    // screen finishes only once the login screen has arrived, so it is not closed
                    // early if navigation fails.
                    override fun onNext(data: ResultData<NullData>) {
                        AnalysisUtil.onEvent("click_logout")
                        UserManager.clearUserInfo()
                        ARouter.getInstance()
                            .build("/mainlib/LoginActivity")
                            .withTransition(R.anim.xizhi_slide_bottom_in_1000, R.anim.xizhi_slide_bottom_out_1000)
                            .navigation(this@SetActivity, object : NavCallback() {
                                override fun onArrival(postcard: Postcard) {
                                    finish()
                                }
                            })
                    }

                    // Hands the subscription to the base activity.
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        } else {
            ToastUtil.shortToast(this, "当前网络不给力！")
        }
    }

    /**
     * 版本更新
     *
     */
    private fun checkUpdate() {
        if (NetworkUtil.isNetworkConnected(this)) {
            showLoading()
            // Book version and id come from ConstantUtil.teachingMaterialData. Both stay null when
            // it is unset, and null or empty values are sent as "".
            var tempbookNumber: String? = null
            var tempBookVersionNo: String? = null
            if (ConstantUtil.teachingMaterialData != null) {
                val bookData = ConstantUtil.teachingMaterialData
                    tempBookVersionNo = if(bookData != null){
                        bookData.version;
                    }else null
                 val bookD = ConstantUtil.teachingMaterialData
                     tempbookNumber = if(bookD != null){
                        bookD.id;
                    }else null;
            }
            val  bookVersionNo =
                if(TextUtils.isEmpty(tempBookVersionNo)) "" else tempBookVersionNo!!;
            val  bookNumber =
                if(TextUtils.isEmpty(tempbookNumber)) "" else tempbookNumber!!;
                    // Sends the app version name, the book version, the book id and a fixed
                    // numeric string.
                    CommonHttpServiceManager.utilVersionCheck(
                AppUtils.getAppVersionName(), bookVersionNo,bookNumber,
                "10000000000000"
            )
                .subscribe(object : BaseObserver<ResultData<UtilVersionCheckData>>() {
                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(this@SetActivity, errorData.msg)
                        dismissLoading()
                    }

                    override fun onComplete() {
                        dismissLoading()
                    }

                    override fun onNext(data: ResultData<UtilVersionCheckData>) {

                        // A response without data gets no message. Otherwise, the "latest version"
                        // toast is shown when app is missing or its update flag is false.
                        if (data.data != null) {
                            data.data?.app?.let {
                                if (it.update!!) {
                                    showVersionCheckDiyDialog(it)
                                    // Leaves onNext so the "latest version" toast is not also
                                    // shown.
                                    return
                                }
                            }
                            ToastUtil.shortToast(this@SetActivity, "当前已是最新版本！")
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        } else {
            ToastUtil.shortToast(this, "当前网络不给力！")
        }
    }

    /**
     * The dialog is shown before its contents are set. The force flag changes only when info is
     * present, while title and content may be passed as null.
     */
    private fun showVersionCheckDiyDialog(verData: UtilVersionCheckAppData) {
        mUpdateDialog.show()
        val info = verData.info
        if (info != null) {
            mUpdateDialog.setForce(info.isForce)
        }
        mUpdateDialog.setTitle(info?.title)
        mUpdateDialog.setUpdateText(verData.version, info?.content)
        mUpdateDialog.setListener(object : XizhiUpdateDialog.UpdateDialogListener {
            // The download starts only when both info and its url are present; otherwise the tap
            // does nothing.
            override fun update() {
                val downloadInfo = verData.info
                if (downloadInfo != null) {
                    downloadInfo.url?.let { downLoadFile(it) }
                }
            }

            override fun install() {
            }

            override fun close() {
            }
        })
    }

    /**
     * Forwards download progress to the dialog and dismisses the dialog on both completion and
     * error.
     */
    private fun downLoadFile(url: String) {
        downloadAndInstallApp(
            url,
            onProgress = {
                mUpdateDialog.setProgress(it)
            },
            onComplete = {
                mUpdateDialog.dismiss()
            },
            onError = {
                mUpdateDialog.dismiss()
            }
        )
    }

    /**
     * 展示护眼模式设置面板
     */
    private fun showEyeProtectionSettingsDialog() {
        // The fragment reports the chosen index. The label, the stored value and the running timer
        // are all updated from it.
        XizhiEyeProtectDialogFragment(object : XizhiEyeProtectDialogFragment.EPListener {
            override fun setTime(time: Int) {
                // This local shadows the field and reopens the same "ep_time" file, so it also
                // works before initData has set the field.
                val mTimeSp = getSharedPreferences("ep_time", Context.MODE_PRIVATE)
                if (time != 0) {
                    findViewById<TextView>(R.id.set_activity_ep_time_tv).text = mEyeTimeArray[time]
                } else {
                    findViewById<TextView>(R.id.set_activity_ep_time_tv).text = ""
                }
                val editor = mTimeSp.edit()
                editor.putInt("ep_time", time)
                // Converts the index to milliseconds: for example, 2 gives 30 * 60 * 1000 =
                // 1,800,000. Index 0 and any value outside 1..3 pass 0.
                EPTimer.start(when (time) { 1 -> 20 * 60 * 1000L; 2 -> 30 * 60 * 1000L; 3 -> 50 * 60 * 1000L; else -> 0L })
                // apply writes asynchronously; the new label and timer are already in effect
                // before the write finishes.
                editor.apply()
            }
        }).show(supportFragmentManager, "")
    }


    companion object {
        /**
         * The single message code, used both by the size job (with obj) and by the clear job
         * (without obj).
         */
        private const val TYPE_CHANGE_CACHE_TV = 0

        /**
         * Holds the activity only weakly so queued messages do not keep a destroyed activity
         * reachable.
         */
        class SetHandler(activity: SetActivity) : Handler() {
            var mWeakR: WeakReference<SetActivity> = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 页面已销毁时不再处理
                val mActivity = mWeakR.get() ?: return
                when (msg.what) {
                    TYPE_CHANGE_CACHE_TV -> {
                        // Blanked first, so a missing, empty or zero size leaves the label empty.
                        mActivity.findViewById<TextView>(R.id.set_activity_clear_cache_tv).text = ""
                        if (msg.obj != null) {
                            val cacheSize = msg.obj.toString()
                            if (TextUtils.isEmpty(cacheSize)) {
                                return
                            }
                            // Compared after uppercasing, so "0b" also matches and stays hidden,
                            // while a value like "12.5MB" is displayed.
                            if (TextUtils.equals("0B", cacheSize.uppercase(Locale.ROOT))) {
                                return
                            }
                            mActivity.findViewById<TextView>(R.id.set_activity_clear_cache_tv).text = cacheSize
                        }
                    }
                }
            }
        }
    }
}
