/*
 * Hosts one web page in an activity with an optional top bar, a progress bar and a script bridge
 * back to native code. The companion start packs title, URL and style into extras. onCreate reads
 * those extras in initIntentData, and then initView attaches the lazily built web view, applies
 * the style and loads the URL. The web view reports page start, progress and finish through the
 * listener callbacks, which drive the loading dialog and the progress bar. Back navigation, from
 * the system or from page script, walks the page history before leaving.
 */
package com.lantara.xizhi_common.base

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.utils.fullScreen
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.views.XizhiWebView

/**
 * 公共WebView
 * bundle: title: 页面标题  web_url：页面链接
 * UI_STYLE: UI_STYLE_NORMAL 普通模式，UI_STYLE_FULL_SCREEN 沉浸模式默认普通模式
 */
open class BaseWebViewActivity : BaseActivity(), XizhiWebView.OnZWebviewListener {

    val mWebView: XizhiWebView by lazy {
        XizhiWebView(this).apply {
            addJavascriptInterface(this@BaseWebViewActivity, "native_app")
        }
    }

    companion object {
        const val WEB_URL = "web_url"
        const val TITLE_STR = "title"
        const val UI_STYLE = "UI_STYLE"

        //默认模式
        const val UI_STYLE_NORMAL = "UI_STYLE_NORMAL"
        //沉浸式模式，全屏
        const val UI_STYLE_FULL_SCREEN = "UI_STYLE_FULL_SCREEN"

        /**
         * 启动方法:
         * @param title 标题
         * @param url 显示的web链接
         * @param uiStyle 页面展示方法
         */
        fun start(title: String = "", url: String, uiStyle: String = UI_STYLE_NORMAL) {
            // These keys match the ones read in initIntentData. The activity launched is always
            // BaseWebViewActivity, even when start is reached from a subclass.
            val bundle = Bundle().apply {
                putString(TITLE_STR, title)
                putString(WEB_URL, url)
                putString(UI_STYLE, uiStyle)
            }
            ActivityUtils.startActivity(bundle, BaseWebViewActivity::class.java)
        }
    }

    var mUrl: String? = null
    var mTitle: String? = null
    var mUiStyle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initListener look up its views by id. Intent
        // data is read before initView because initView uses mUiStyle, mTitle and mUrl.
        setContentView(R.layout.xizhi_common_activity_base_webview)
        initIntentData()
        initView()
        initListener()
    }

    fun initIntentData() {
        mUrl = intent.getStringExtra(WEB_URL)
        mTitle = intent.getStringExtra(TITLE_STR)
        mUiStyle = intent.getStringExtra(UI_STYLE)
    }

    val rightTitle: TextView
        get() = findViewById(R.id.base_webview_activity_right_tv)

    val closeButton: ImageView
        get() = findViewById(R.id.base_webview_activity_top_close_iv)

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    override fun onDestroy() {
        // The view is removed from its container before destroy is called. The parent check skips
        // both steps when the view was never added.
        if (mWebView.parent != null) {
            findViewById<FrameLayout>(R.id.base_webview_activity_webview_container_fl).removeView(
                mWebView
            )
            mWebView.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Steps back through the page history first. The activity's own back handling runs only
        // when no earlier page is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 当前页面加载完成
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        findViewById<ProgressBar>(R.id.base_webview_activity_progress_pb).visibility =
            View.GONE
        dismissLoading()
    }

    /**
     * 当前页面加载百分比
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // For example, 40 shows the bar filled to 40; 100 hides it, as onPageFinished also does.
        if (newProgress < 100) {
            findViewById<ProgressBar>(R.id.base_webview_activity_progress_pb).visibility =
                View.VISIBLE
            findViewById<ProgressBar>(R.id.base_webview_activity_progress_pb).progress = newProgress
        } else {
            findViewById<ProgressBar>(R.id.base_webview_activity_progress_pb).visibility =
                View.GONE
        }
    }

    /**
     * 页面开始加载，展示加载状态
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        showLoading()
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return false
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {

    }

    override fun onLongClick(v: View?): Boolean {
        return false
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
    }

    fun initView() {
        mWebView.setOnZWebviewListener(this)
        findViewById<FrameLayout>(R.id.base_webview_activity_webview_container_fl).addView(mWebView)
        //设置是否展示顶部区域
        if (mUiStyle == UI_STYLE_FULL_SCREEN) {
            // Full-screen style applies fullScreen and hides the top bar. Any other or missing
            // UI_STYLE value keeps the top bar shown.
            fullScreen(this)
            findViewById<RelativeLayout>(R.id.base_webview_activity_top_rl).gone()
        }
        findViewById<TextView>(R.id.base_webview_activity_top_title_tv).text = mTitle
        mWebView.loadUrl(mUrl ?: "")
        mWebView.requestFocus()
        mWebView.isEnabled = true
    }

    fun setWebviewTitle(title: String?) {
        findViewById<TextView>(R.id.base_webview_activity_top_title_tv).text = title
    }

    fun initListener() {
        // The back arrow reuses onBackPressed, so it follows the page history. The close icon
        // finishes the activity at once, whatever the history holds.
        findViewById<ImageView>(R.id.base_webview_activity_top_back_iv).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.base_webview_activity_top_close_iv).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.base_webview_activity_top_right_iv).setOnClickListener {
            mWebView.reload()
        }
        findViewById<LinearLayout>(R.id.base_webview_activity_error_container_ll).setOnClickListener {
            mWebView.reload()
        }
    }

    /**
     * Script interface calls arrive off the main thread, so the history check and navigation are
     * posted to the UI thread. When no history is left, the activity finishes.
     */
    @JavascriptInterface
    fun onGoBack() {
        runOnUiThread {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * Overload for script that passes an argument. The param is ignored, and the call behaves the
     * same as the no-argument version.
     */
    @JavascriptInterface
    fun onGoBack(param: Any?) {
        runOnUiThread {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * Subclasses may override this. The base version only shows a short toast with the three
     * values, on the UI thread.
     */
    @JavascriptInterface
    open fun onShare(url: String, title: String, content: String) {
        runOnUiThread {
            ToastUtils.showShort("BaseWebViewActivity onShare $url $title $content,\n")
        }
    }

}
