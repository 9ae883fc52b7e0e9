/*
 * Shows a course-choosing web page inside a fragment and lets that page open a purchase screen.
 * The web view is created lazily from the fragment's context, added to the layout container in
 * onViewCreated, kept in step with the fragment's resume and pause, and torn down in onDestroy.
 * Page start and finish show and hide a loading dialog, and the page calls onClick through the
 * bridge named native_app.
 */
package com.lantara.aixizhi.business.aicourse

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.views.XizhiWebView
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import com.lantara.aixizhi.R

class AICourseTabChooseFragment: BaseFragment(), XizhiWebView.OnZWebviewListener {

    companion object {
        fun newInstance(): AICourseTabChooseFragment {
            return AICourseTabChooseFragment()
        }
    }

    /**
     * Built on first use from the fragment's context, falling back to the top activity when the
     * fragment has none.
     */
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(
            this.context ?: ActivityUtils.getTopActivity() as Context
        )
    }

    /**
     * Null if first read while the fragment has no context, and lazy keeps that null, so every
     * later call through ?. is skipped.
     */
    private val mWebview: XizhiWebView? by lazy {
        this.context?.let { XizhiWebView(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_app_layout_view_aicourse_tab_choose, container, false)
    }

    override fun onResume() {
        super.onResume()
        mWebview?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebview?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a web view that was attached is removed from the container and destroyed.
        if (mWebview?.parent != null) {
            view?.findViewById<FrameLayout>(R.id.aicourse_fragment_choose_course_tab_box)?.removeView(mWebview)
            mWebview?.destroy()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bridge is registered before the page loads, so scripts on it can call
        // native_app.onClick.
        mWebview?.addJavascriptInterface(this, "native_app")
        mWebview?.setOnZWebviewListener(this)
        requireView().findViewById<FrameLayout>(R.id.aicourse_fragment_choose_course_tab_box)?.addView(mWebview)
        mWebview?.loadUrl("https://parent.course.example/#/LessonPay?app=1")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.dismiss()
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // The isShowing checks keep repeated start or finish events, such as from redirects, from
        // showing or dismissing the dialog twice.
        if (!mLoadingDialog.isShowing) {
            mLoadingDialog.show()
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {

    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return false
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {

    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

    }

    override fun onReceivedTitle(view: WebView?, title: String?) {

    }

    override fun onLongClick(v: View?): Boolean {
        return false
    }

    /**
     * Called from page script on a WebView background thread with a JSON object; for example
     * {"url":"u"} opens the buy screen with an empty first argument, url u and the normal style,
     * while an object without a url key does nothing.
     */
    @JavascriptInterface
    fun onClick(json: String?) {
        val map: HashMap<*, *> = GsonUtils.fromJson(json, HashMap::class.java)
        if ((map as Map<*, *>).containsKey("url")) {
            val url = map["url"].toString()
            AICourseBuyWebViewActivity.start("", url, "UI_STYLE_NORMAL")
        }
    }

}
