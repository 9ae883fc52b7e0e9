/*
 * Shows a knowledge map inside a web view and feeds it JSON data through JavaScript calls. The web
 * view listener tracks loading with isPageLoading and isPageFinished. initWebViewData caches the
 * two JSON strings and sends them to the page's setData only once the page has finished, or has
 * failed to load. When data arrives early, the finish and error callbacks replay the cached
 * strings. isPageLoading and isPageFinished also decide whether a filter is sent through
 * filterData or the page is reloaded instead. The hosting screen drives reloads either through
 * reLoadKnowledgeMap, which reads the fragment arguments, or through refresh.
 */
package com.lorvora.xizhi_wrongquestion.business.knowledgemap

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.views.XizhiWebView
import com.lorvora.xizhi_net.XiZhiNet
import com.lorvora.xizhi_net.util.GsonUtil
import com.lorvora.xizhi_wrongquestion.R
import com.lorvora.xizhi_wrongquestion.common.dto.data.WrongQuestionQueryData
import kotlinx.android.synthetic.main.xizhi_wrongquestion_fragment_knowledgemap.view.*

class KnowledgeMapFragment : BaseFragment() {
    // These cached strings let a page-finish callback send data that arrived before the page was
    // ready.
    private var mAllJsonStr: String? = null
    private var mWrongQJsonStr: String? = null
    // The flag starts true, so data that arrives before the first page event is cached but does
    // not trigger a second loadUrl.
    private var isPageLoading=true
    private var isPageFinished=false
    // Once set, initWebViewData never sends setData again; nothing in this class clears the flag,
    // so only refresh can push new data afterwards.
    private var isLockInitWebViewData=false
    private val WEB_PATH: String = "https://static.example/error_topic_structure.html"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.xizhi_wrongquestion_fragment_knowledgemap, container, false)
    }

    override fun initView() {
        // The bridge is registered before loadUrl so that the page's scripts can reach JsKMapEvent
        // on the first load.
        requireView().zw_content.addJavascriptInterface(JsKMapEvent(this),"mJsKMapEventObj")
        requireView().zw_content.setOnZWebviewListener(onZWebviewListener)
        requireView().zw_content.loadUrl(WEB_PATH)
    }

    private val onZWebviewListener = object : XizhiWebView.OnZWebviewListener {
        override fun onReceivedTitle(view: WebView?, title: String?) {}
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            isPageLoading=true
        }
        // onPageFinished and onProgressChanged at 100 can both fire for one load. The lock, set on
        // the first successful send, stops a second setData.
        override fun onPageFinished(view: WebView?, url: String?) {
            //页面加载完成，准备接收数据
            isPageFinished=true
            isPageLoading=false
            if(!isLockInitWebViewData){
                //数据填充
                initWebViewData(mAllJsonStr,mWrongQJsonStr)
            }
        }
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (newProgress < 100) {
                isPageLoading=true
            } else {
                //页面加载完成，准备接收数据
                isPageFinished=true
                isPageLoading=false
                if(!isLockInitWebViewData){
                    //数据填充
                    initWebViewData(mAllJsonStr,mWrongQJsonStr)
                }
            }
        }
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            return false
        }
        override fun onLongClick(v: View?): Boolean {
            return false
        }
        // A load error also counts as finished. Cached data is then sent to whatever page is
        // showing instead of retrying the load.
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            isPageFinished=true
            isPageLoading=false
            if(!isLockInitWebViewData){
                //数据填充
                initWebViewData(mAllJsonStr,mWrongQJsonStr)
            }
        }
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            isPageFinished=true
            isPageLoading=false
            if(!isLockInitWebViewData){
                //数据填充
                initWebViewData(mAllJsonStr,mWrongQJsonStr)
            }
        }
    }

    fun initWebViewData(allJsonStr: String?, wrongQJsonStr: String?) {
        // An empty value, or the literal text "null", is ignored and leaves the cache untouched.
        // The lock therefore stays open for a later call.
        if(TextUtils.isEmpty(allJsonStr)||"null"==allJsonStr){
            return
        }
        mAllJsonStr= allJsonStr
        mWrongQJsonStr= wrongQJsonStr
        // For example, a call made while the page is still loading only fills the cache; the later
        // onPageFinished calls this again, and then the branch below runs.
        if(!isLockInitWebViewData){
            if(isPageFinished){
                isLockInitWebViewData=true
                // Gson wraps each JSON string as a quoted JavaScript string literal, so the page
                // receives text that it must parse. The token is passed in single quotes.
                val url = "javascript:setData("+GsonUtil.getGson().toJson(mAllJsonStr)+","+GsonUtil.getGson().toJson(mWrongQJsonStr)+",'"+ XiZhiNet.getInstance().token+"')"
                if(requireView().zw_content!=null){
                    requireView().zw_content.evaluateJavascript(url) {
                    }
                }
            }else if(!isPageLoading){
                //重新加载
                requireView().zw_content.loadUrl(WEB_PATH)
            }
        }
    }

    // A filter that arrives before the page has finished is dropped, not cached.
    fun reLoadWebView(jsonStr: String, showRevised: Int) {
        if(isPageFinished){
            if(TextUtils.isEmpty(jsonStr)||"null"==jsonStr){
                return
            }
            // showRevised is sent as a quoted string, so 1 arrives as '1'.
            val url = "javascript:filterData("+GsonUtil.getGson().toJson(jsonStr)+",'"+showRevised+"')"
            requireView().zw_content.evaluateJavascript(url) {
            }
        }else if(!isPageLoading){
            //重新加载
            requireView().zw_content.loadUrl(WEB_PATH)
        }
    }

    // Nothing happens when the arguments lack a "book_list_query" parcelable, even if the history
    // changed. New data is sent before the filter.
    fun reLoadKnowledgeMap(isFilterChanged: Boolean, isQuestionHistoryChanged: Boolean) {
        arguments?.let { bundle ->
            bundle.getParcelable<WrongQuestionQueryData>("book_list_query")?.let { query ->
                if (isQuestionHistoryChanged) {
                    mAllJsonStr = bundle.getString("topic_structure")
                    mWrongQJsonStr = bundle.getString("score_top_question_history_json_str")
                    initWebViewData(mAllJsonStr, mWrongQJsonStr)
                }
                if (isFilterChanged) {
                    reLoadWebView(
                        query.toWebJsonString(),
                        query.show_revised
                    )
                }
            }
        }

    }

    fun showToast(message: String?) {
        if(!TextUtils.isEmpty(message)){
            ToastUtils.showShort(message)
        }
    }

    //刷新当前页面
    fun refresh(allJsonStr: String, wrongQJsonStr: String) {
        // Unlike initWebViewData, the strings are spliced in unquoted and the lock is ignored, so
        // both must already be valid JavaScript expressions.
        try {
            val url = "javascript:setData("+allJsonStr+","+wrongQJsonStr+",'"+ XiZhiNet.getInstance().token+"')"
            requireView().zw_content.evaluateJavascript(url) {
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
