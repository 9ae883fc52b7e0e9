/*
 * Full-screen portrait screen that shows a study plan's finish report as a web page inside a
 * XizhiWebView built in code and placed in a layout container. The caller supplies the plan id
 * through the Intent from newInstance, and initData builds the report URL from it. A JavaScript
 * bridge lets the page ask for a social share of the report or close the screen. Page-load
 * callbacks drive the loading indicator, and share results that come back through onActivityResult
 * are passed to the Tencent SDK, which reports them as toasts.
 */
package com.lantara.aixizhi.business.plan

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout

import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.plan.interfaces.PlanReportInterface
import com.lantara.aixizhi.utils.MetaDataUtil
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.share.SocialSharePopupWindow
import com.lantara.xizhi_common.utils.ConstantUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.views.XizhiWebView

class StudyPlanFinishReportActivity : BaseActivity(), XizhiWebView.OnZWebviewListener {
    /**
     * Built on first access, which is initView, using this activity as its context.
     */
    private val mWebview: XizhiWebView by lazy { XizhiWebView(this) }

    companion object {
        private const val PLAN_ID = "plan_id"

        /**
         * Either argument may be null and is passed into the Intent as is; a null plan id later
         * reaches the report URL as the text "null".
         */
        fun newInstance(context: Context?, plan_id: String?) : Intent{
            val intent = Intent(context, StudyPlanFinishReportActivity::class.java)
            intent.putExtra(PLAN_ID, plan_id)
            return intent
        }
    }

    private var mPlanId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //状态栏透明、深色图标，内容延伸到状态栏下
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT

        // Must come before initView, which looks up the container view from this layout.
        setContentView(R.layout.xizhi_app_layout_activity_study_plan_finish_report);

        // The listener is set before initData starts loading, so onPageStarted and onPageFinished
        // can show and hide the loading indicator for the first page.
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        mWebview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebview.onPause()
    }

    override fun onDestroy() {
        // Only a web view that was attached to the container is detached and destroyed; detaching
        // comes first so it is no longer in the view tree when destroy runs.
        if (mWebview.parent != null) {
            findViewById<FrameLayout>(R.id.studyplan_finish_report_webview_container_fl).removeView(mWebview)
            mWebview.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back steps through the page's own history first; the activity closes only when there is
        // no earlier page.
        if (mWebview.canGoBack()) {
            mWebview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    fun initView() {
        mWebview.setOnZWebviewListener(this)

        findViewById<FrameLayout>(R.id.studyplan_finish_report_webview_container_fl).addView(mWebview)
    }

    fun initData() {
        mPlanId = intent.getStringExtra(PLAN_ID)
        // The plan id goes into the hash route's query. For example, plan id "42" gives
        // studyPlanReportWebUrl + "#/LearnPlan/?plan_id=42&is_app=1".
        mWebview.loadUrl(MetaDataUtil.studyPlanReportWebUrl + "#/LearnPlan/?plan_id=" + mPlanId + "&is_app=1")

        // Page scripts reach this callback object under the name
        // ConstantUtil.STUDY_PLAN_FINISH_REPORT_PATH.
        mWebview.addJavascriptInterface(PlanReportInterface(mPlanId, object : PlanReportInterface.IStudyPlanFinishCallback{
            override fun onClickOpenShare(title: String?) {
                // The shared link uses the same route and plan id but leaves out the is_app flag,
                // and the page supplies the title. A share statistic is recorded right after the
                // popup opens.
                SocialSharePopupWindow.showBottomPopupWindow(this@StudyPlanFinishReportActivity, MetaDataUtil.studyPlanReportWebUrl + "#/LearnPlan/?plan_id=" + mPlanId, title)
                StatisticServiceImpl.appUtilRecord(EventData("study_plan_share_report"))
            }

            override fun onClickClose() {
                finish()
            }

        }), ConstantUtil.STUDY_PLAN_FINISH_REPORT_PATH)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Loading ends on a finished page, on a load error or on an SSL error; only onPageStarted
        // shows it.
        dismissLoading();
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        dismissLoading()
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {

    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        dismissLoading()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        showLoading()
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?) = false

    override fun onLongClick(v: View?) = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the returned share result to the Tencent SDK, which calls back exactly one of
        // these listener methods. Each one shows a toast for success, cancel or failure.
        Tencent.onActivityResultData(requestCode, resultCode, data, object : IUiListener {
            override fun onComplete(arg0: Any?) {
                ToastUtil.shortToast(this@StudyPlanFinishReportActivity, "分享-成功！");
            }

            override fun onCancel() {
                ToastUtil.shortToast(this@StudyPlanFinishReportActivity, "分享-取消！");
            }

            override fun onError(arg0: UiError?) {
                ToastUtil.shortToast(this@StudyPlanFinishReportActivity, "分享-失败！");
            }
        });
    }
}
