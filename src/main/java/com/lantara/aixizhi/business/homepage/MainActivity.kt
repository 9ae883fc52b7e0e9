/*
 * Builds the five tab fragments once and keeps them all attached, showing one at a time by hiding
 * the rest, so each tab keeps its state while another is shown. The presenter drives the version
 * check, APK download and weekly report through the IMainView callbacks here, and setCheck decides
 * whether onResume repeats the check. Push payloads reach dealWithPushMessage both on creation and
 * through onNewIntent. Tabs also change on JumpMainTabEvent posts and on the weekly report's
 * button.
 */
package com.lantara.aixizhi.business.homepage

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.aicourse.AICourseFragment
import com.lantara.aixizhi.business.archive.LearnArchiveFragment
import com.lantara.aixizhi.business.me.MeFragmentV2
import com.lantara.aixizhi.business.plan.PlanFragment
import com.lantara.aixizhi.business.study.StudyFragmentV2
import com.lantara.aixizhi.business.webpage.WebActivity
import com.lantara.aixizhi.data.message.MessageJumpBean
import com.lantara.aixizhi.event.JumpMainTabEvent
import com.lantara.aixizhi.service.AppPushLoadService
import com.lantara.aixizhi.view.XizhiTabView
import com.lantara.aixizhi.view.XizhiWeeklyReportDialog
import com.lantara.aixizhi.view.dialog.XizhiPlanNoticeDialog
import com.lantara.aixizhi.view.dialog.XizhiUpdateDialog
import com.lantara.xizhi_common.base.BasePresenterActivity
import com.lantara.xizhi_common.bean.update.UtilVersionCheckAppData
import com.lantara.xizhi_common.defs.TYPE_MAIN_LEARN_ARCHIVE
import com.lantara.xizhi_common.defs.TYPE_MAIN_STUDY
import com.lantara.xizhi_common.share.SocialShareUtil
import com.lantara.xizhi_common.utils.UserManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 首页: the five bottom tabs (学习, 计划, AI课程, 学习档案, 我的), the version check, the weekly report
 * and the page a push message asks for.
 */
class MainActivity : BasePresenterActivity<IMainView, MainPresenter<IMainView>>(), IMainView {

    private val mTabViews = ArrayList<XizhiTabView>()
    private val mFragments = ArrayList<Fragment>()
    /**
     * -1 means no tab is shown yet, so the first switchTab(TYPE_MAIN_STUDY) in onCreate is never
     * skipped as the current tab.
     */
    private var mCurrentTab = -1

    /**
     * true while the last version check failed, so it runs again when the home comes back
     */
    private var mIsCheck = false
    private var mUpdateUrl: String? = null
    private var mWifiTipDialog: AlertDialog? = null
    /**
     * Kept per activity instance, so a recreated home can show the notice again.
     */
    private var mPlanNoticeShown = false

    private val updateDialog: XizhiUpdateDialog by lazy { XizhiUpdateDialog(this) }

    override fun initPresenter(): MainPresenter<IMainView> = MainPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_main)
        initTabs()
        switchTab(TYPE_MAIN_STUDY)
        EventBus.getDefault().register(this)
        mPresenter?.utilVersionCheck(this)
        mPresenter?.checkShouldWeeklyReportShow(this)
        dealWithPushMessage(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealWithPushMessage(intent)
    }

    override fun onResume() {
        super.onResume()
        if (mIsCheck) {
            mPresenter?.utilVersionCheck(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        updateDialog.dismiss()
        mWifiTipDialog?.dismiss()
        super.onDestroy()
    }

    private fun initTabs() {
        val tabs = arrayOf(
            Triple(R.id.xizhi_app_main_tab_study, "学习", StudyFragmentV2() as Fragment),
            Triple(R.id.xizhi_app_main_tab_plan, "计划", PlanFragment()),
            Triple(R.id.xizhi_app_main_tab_aicourse, "AI课程", AICourseFragment()),
            Triple(R.id.xizhi_app_main_tab_archive, "学习档案", LearnArchiveFragment()),
            Triple(R.id.xizhi_app_main_tab_me, "我的", MeFragmentV2())
        )
        val icons = arrayOf(
            R.drawable.xizhi_app_main_tab_study_normal to R.drawable.xizhi_app_main_tab_study_selected,
            R.drawable.xizhi_app_main_tab_plan_normal to R.drawable.xizhi_app_main_tab_plan_selected,
            R.drawable.xizhi_app_main_tab_aicourse_normal to R.drawable.xizhi_app_main_tab_aicourse_selected,
            R.drawable.xizhi_app_main_tab_archive_normal to R.drawable.xizhi_app_main_tab_archive_selected,
            R.drawable.xizhi_app_main_tab_me_normal to R.drawable.xizhi_app_main_tab_me_selected
        )
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { index, (id, tag, fragment) ->
            val tabView = findViewById<XizhiTabView>(id)
            tabView.setData(tag, icons[index].first, icons[index].second)
            tabView.setFocused(false)
            tabView.setOnClickListener { switchTab(index) }
            mTabViews.add(tabView)
            // After recreation the fragment manager has already restored the tab fragments under
            // these tags. Reusing them avoids adding a second copy, and the freshly built fragment
            // is then left unused.
            val restored = supportFragmentManager.findFragmentByTag("main_tab_$index")
            mFragments.add(restored ?: fragment)
            if (restored == null) {
                // New fragments are added hidden; switchTab alone decides which one is shown.
                transaction.add(R.id.xizhi_app_main_container_fl, fragment, "main_tab_$index").hide(fragment)
            }
        }
        // commitNow runs the adds at once, so the switchTab call right after it in onCreate finds
        // every fragment attached.
        transaction.commitNow()
    }

    /**
     * Shows the fragment of the tab (TYPE_MAIN_STUDY ... TYPE_MAIN_ME) and highlights its tab.
     */
    fun switchTab(index: Int) {
        // An index outside the five tabs, such as 5 from an event, is ignored, and so is the tab
        // already showing.
        if (index == mCurrentTab || index !in mFragments.indices) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        mFragments.forEachIndexed { i, fragment ->
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
            mTabViews[i].setFocused(i == index)
        }
        // commitAllowingStateLoss lets a switch from an event or dialog go through even after
        // state is saved; such a switch can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
        mCurrentTab = index
    }

    /**
     * Asks a student with no study plan to make one, once per visit of the home.
     */
    fun showPlanPopupWindow() {
        if (mPlanNoticeShown) {
            return
        }
        mPlanNoticeShown = true
        XizhiPlanNoticeDialog().apply {
            setData("学习计划", "你还没有学习计划，快去制定一个吧！")
        }.show(supportFragmentManager, "plan_notice")
    }

    /**
     * Tab switches posted by the pages (type 0); type 1 is a child tab of the study page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpMainTabEvent(event: JumpMainTabEvent) {
        if (event.type == 0) {
            switchTab(event.tab)
        }
    }

    /**
     * Opens what a push message points at: 1 and 4 a page of the app by its route, 2 a WeChat mini
     * program, 3 a web page.
     */
    private fun dealWithPushMessage(intent: Intent?) {
        // as? makes a missing or differently typed extra end the method, so an ordinary start does
        // nothing here.
        val bean = intent?.getSerializableExtra(AppPushLoadService.EXTRA_MODEL_UMENG) as? MessageJumpBean ?: return
        val url = bean.url
        if (url.isNullOrEmpty()) {
            return
        }
        // A message that needs sign-in sends a signed-out user to login and is then dropped, not
        // replayed after sign-in.
        if (bean.login == true && !UserManager.isLogin()) {
            ARouter.getInstance().build("/mainlib/LoginActivity").navigation()
            return
        }
        when (bean.jump_type) {
            1, 4 -> {
                val postcard = ARouter.getInstance().build(url)
                // Each arg becomes a typed extra on the postcard. Strings and booleans pass as
                // they are. A Double with no fraction becomes an Int, so 3.0 goes as 3, while 2.5
                // stays a Double. Anything else goes as its toString.
                bean.args?.forEach { (key, value) ->
                    when (value) {
                        is String -> postcard.withString(key, value)
                        is Boolean -> postcard.withBoolean(key, value)
                        // Gson reads every JSON number as a Double
                        is Double -> if (value % 1 == 0.0) postcard.withInt(key, value.toInt()) else postcard.withDouble(key, value)
                        else -> postcard.withString(key, value.toString())
                    }
                }
                postcard.navigation(this)
            }
            2 -> {
                val req = WXLaunchMiniProgram.Req()
                req.userName = url
                // A jump of 1 launches the released mini program; any other value, null included,
                // launches the preview build.
                req.miniprogramType = if (bean.jump == 1) WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                else WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                // When getWXAPI returns null, no request is sent.
                SocialShareUtil.getWXAPI(this)?.sendReq(req)
            }
            3 -> {
                val webIntent = Intent(this, WebActivity::class.java)
                webIntent.putExtra("URL", url)
                startActivity(webIntent)
            }
        }
    }

    override fun showWifiTipDialog(key: Int, message: String?) {
        // Any earlier tip is dismissed first, so only one is on screen at a time.
        mWifiTipDialog?.dismiss()
        mWifiTipDialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("确认") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun closeWifiTipDialog() {
        mWifiTipDialog?.dismiss()
    }

    override fun appDownLoad(type: Int, message: String?) {
        showToast(message ?: "")
    }

    override fun showAppUpdateDialog(appData: UtilVersionCheckAppData) {
        // The dialog is shown before it is filled. When info is null it appears with its defaults
        // and mUpdateUrl becomes null, so tapping update starts no download.
        updateDialog.show()
        appData.info?.let {
            updateDialog.setForce(it.isForce)
            updateDialog.setTitle(it.title)
            updateDialog.setUpdateText(appData.version, it.content)
        }
        mUpdateUrl = appData.info?.url
        updateDialog.setListener(object : XizhiUpdateDialog.UpdateDialogListener {
            override fun update() {
                downLoadApk()
            }

            override fun install() {
            }

            override fun close() {
            }
        })
    }

    /**
     * EasyPermissions calls this again under request code 888 once the storage permission is
     * granted, so the download starts after the grant without a second tap.
     */
    @AfterPermissionGranted(888)
    fun downLoadApk() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mUpdateUrl?.let { mPresenter?.downLoadFile(this, it) }
        } else {
            EasyPermissions.requestPermissions(this, "更新软件需要提供对应权限", 888, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions is what triggers the
        // @AfterPermissionGranted(888) call back into downLoadApk.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun updateDiyDialogProgress(progress: Int) {
        updateDialog.setProgress(progress)
    }

    override fun closeAppUpdateDiyDialog() {
        updateDialog.dismiss()
    }

    override fun setCheck(isCheck: Boolean) {
        mIsCheck = isCheck
    }

    override fun showWeeklyReport() {
        val dialog = XizhiWeeklyReportDialog(this)
        dialog.show()
        // the week's reports are listed in the learning archive
        dialog.setButtonClickListener { switchTab(TYPE_MAIN_LEARN_ARCHIVE) }
    }
}
