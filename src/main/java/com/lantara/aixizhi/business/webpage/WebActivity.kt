/*
 * Copies the "URL" extra into WEB_URL before the base page is created, and replaces the title with
 * each title the page reports.
 */
package com.lantara.aixizhi.business.webpage

import android.os.Bundle
import android.webkit.WebView
import com.lantara.xizhi_common.base.BaseWebViewActivity

/**
 * 网页: shows the address of the "URL" extra (a home banner's link) under the page's own title.
 */
class WebActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra(WEB_URL, intent.getStringExtra("URL"))
        super.onCreate(savedInstanceState)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        setWebviewTitle(title)
    }
}
