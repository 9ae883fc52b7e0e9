/*
 * Hosts one XizhiWebView built in code rather than inflated. The web view exists only between
 * onCreateView and onDestroyView, so getWebView returns null outside that span. Its pause and
 * resume follow the fragment's.
 */
package com.lantara.aixizhi.business.homepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.views.XizhiWebView

/**
 * A page of a web address: the fragment is the page's "native_app" script bridge, so subclasses add
 * their @JavascriptInterface methods. Showing the fragment again loads the address anew.
 */
abstract class BaseWebFragment : BaseFragment() {

    /**
     * Read at every load, so a subclass may return a different address each time.
     */
    abstract val webUrl: String

    private var mWebView: XizhiWebView? = null

    fun getWebView(): XizhiWebView? = mWebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val webView = XizhiWebView(requireContext())
        webView.addJavascriptInterface(this, "native_app")
        mWebView = webView
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWebView?.loadUrl(webUrl)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mWebView?.loadUrl(webUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    override fun onDestroyView() {
        // Destroyed before super while the fragment still holds it. Nulling the field makes later
        // calls such as onHiddenChanged or getWebView skip the destroyed web view.
        mWebView?.destroy()
        mWebView = null
        super.onDestroyView()
    }
}
