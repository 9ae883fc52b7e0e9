/*
 * Shows a course report page in a web view and gives the page three JavaScript calls: share,
 * goBack and onClick. start packs title, URL and UI style into a Bundle for the base web activity.
 * share and onClick parse their JSON argument with Gson into a HashMap.
 */
package com.lantara.xizhi_course.business.aicourse

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.share.SocialSharePopupWindow

import java.util.HashMap

class AICourseReportWebViewActivity : BaseWebViewActivity() {
    companion object {
        fun start(title: String? = "", url: String, uiStyle: String? = "UI_STYLE_FULL_SCREEN") {
            val bund = Bundle()
            bund.putString("title", title)
            bund.putString("web_url", url)
            bund.putString("UI_STYLE", uiStyle)
            ActivityUtils.startActivity(bund, AICourseReportWebViewActivity::class.java)
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        /* 不修改Title的值 */
    }

    /**
     * 分享功能调用
     */
    @JavascriptInterface
    fun share(json: String?) {
        // JavaScript calls come in on a background thread, so the popup is shown from the UI
        // thread.
        runOnUiThread {
            val map = GsonUtils.fromJson(json, HashMap::class.java)
            // A missing key gives an empty string, while a key present with a null value turns
            // into the text "null".
            val shareUrl: String = if (map.containsKey("url")) {
                (map["url"] as String?).toString()
            } else ""

            val shareTitle: String = if (map.containsKey("title")) {
                (map["title"] as String?).toString()
            } else ""

            val shareContent: String = if (map.containsKey("content")) {
                (map["content"] as String?).toString()
            } else ""

            SocialSharePopupWindow.showBottomPopupWindow(
                this@AICourseReportWebViewActivity,
                shareUrl,
                shareTitle,
                shareContent
            )

        }
    }

    @JavascriptInterface
    fun goBack(any: Any?) {
        runOnUiThread {
            // Goes back in the page history if it can, otherwise closes the screen; the argument
            // is not used.
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else finish()
        }
    }

    /**
     * 购买课程
     */
    @JavascriptInterface
    open fun onClick(json: String?) {
        // This runs on the calling thread without runOnUiThread, and opens the purchase route with
        // a fixed title only when the JSON has a url key.
        val map = GsonUtils.fromJson(json, HashMap::class.java)
        if (map.containsKey("url")) {
            val url = map["url"].toString()
            val bund = Bundle()
            bund.putString("title", "启明AI家教")
            bund.putString("web_url", url)
            bund.putString("UI_STYLE", "UI_STYLE_NORMAL")
            ARouter.getInstance().build("/xizhi_app/AICourseBuyWebViewActivity")
                .with(bund)
                .navigation()
        }
    }


}
