/*
 * Settings are applied once in init, along with the view's own WebViewClient and WebChromeClient.
 * Each callback runs the default behaviour and then forwards to the single listener from
 * setOnZWebviewListener. A caller that later sets its own webViewClient or webChromeClient
 * replaces these, and the listener stops getting those events.
 */
package com.lantara.xizhi_common.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.AttributeSet
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView with scripts and DOM storage on, which reports page and chrome events to one
 * OnZWebviewListener; links open inside the view itself.
 */
@SuppressLint("SetJavaScriptEnabled")
class XizhiWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Read on every callback, so it can be swapped at any time, even during a load.
     */
    private var mListener: OnZWebviewListener? = null

    init {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // With overview mode, pages that declare a wide viewport are scaled down to fit the
            // view width.
            useWideViewPort = true
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Every link stays in this view instead of going to the system browser.
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mListener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mListener?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                mListener?.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // With a listener the listener decides (proceed or cancel); without one the load is
                // cancelled as WebView does by default.
                val listener = mListener
                if (listener != null) {
                    listener.onReceivedSslError(view, handler, error)
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                mListener?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                mListener?.onReceivedTitle(view, title)
            }

            // Without a listener, the chrome client's default decides.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // false leaves the alert to WebView's own handling.
                return mListener?.onJsAlert(view, url, message, result)
                    ?: super.onJsAlert(view, url, message, result)
            }
        }

        // Without a listener, returning false lets the long press go on to WebView's default
        // handling.
        setOnLongClickListener { v -> mListener?.onLongClick(v) ?: false }
    }

    /**
     * Passing null stops all forwarding; SSL errors then fall back to cancelling the load.
     */
    fun setOnZWebviewListener(listener: OnZWebviewListener?) {
        mListener = listener
    }

    /**
     * Every method must be implemented; onJsAlert and onLongClick return whether they handled the
     * event.
     */
    interface OnZWebviewListener {
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
        fun onPageFinished(view: WebView?, url: String?)
        fun onProgressChanged(view: WebView?, newProgress: Int)
        fun onReceivedTitle(view: WebView?, title: String?)
        fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)
        /**
         * The listener must call proceed() or cancel() on the handler, or the load does not go on.
         */
        fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?)
        fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean
        fun onLongClick(v: View?): Boolean
    }
}
