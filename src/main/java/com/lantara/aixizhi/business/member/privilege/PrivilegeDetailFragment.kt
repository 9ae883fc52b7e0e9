/*
 * Shows one privilege from the arguments set by newInstance: a title, content and a description
 * picked by membership, each hidden when empty, plus a web page when a url is given. The
 * one-argument newInstance passes only the url, so every text view is hidden and only the page
 * shows. The web view is destroyed in onDestroyView before super runs.
 */
package com.lantara.aixizhi.business.member.privilege

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.XizhiWebView

/**
 * 会员特权详情页：特权的标题、介绍和会员/非会员说明，以及特权的详情网页（url 为空时不加载）
 */
class PrivilegeDetailFragment : BaseFragment() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_CONTENT = "content"
        private const val EXTRA_URL = "url"
        private const val EXTRA_UNVIP_DES = "unvip_des"
        private const val EXTRA_VIP_DES = "vip_des"

        fun newInstance(url: String?): PrivilegeDetailFragment {
            return newInstance(null, null, url, null, null)
        }

        fun newInstance(
            title: String?,
            content: String?,
            url: String?,
            unvipDes: String?,
            vipDes: String?
        ): PrivilegeDetailFragment {
            val fragment = PrivilegeDetailFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_CONTENT, content)
                putString(EXTRA_URL, url)
                putString(EXTRA_UNVIP_DES, unvipDes)
                putString(EXTRA_VIP_DES, vipDes)
            }
            return fragment
        }
    }

    override fun getContentViewId(): Int = R.layout.xizhi_app_layout_fragment_privilege_detail

    override fun initView() {
        val args = arguments
        setText(R.id.privilege_detail_fragment_title_tv, args?.getString(EXTRA_TITLE))
        setText(R.id.privilege_detail_fragment_content_tv, args?.getString(EXTRA_CONTENT))
        // 非会员看到开通后的说明，会员看到已享有的说明
        val isVip = (UserManager.getUser()?.member_level ?: 0) != 0
        setText(
            R.id.privilege_detail_fragment_des_tv,
            args?.getString(if (isVip) EXTRA_VIP_DES else EXTRA_UNVIP_DES)
        )

        val webView = requireView().findViewById<XizhiWebView>(R.id.privilege_detail_fragment_webview)
        val url = args?.getString(EXTRA_URL)
        // A null or empty url hides the web view instead of loading nothing; otherwise !! holds,
        // since isEmpty has already ruled out null.
        if (TextUtils.isEmpty(url)) {
            webView.visibility = View.GONE
        } else {
            webView.visibility = View.VISIBLE
            webView.loadUrl(url!!)
        }
    }

    override fun onDestroyView() {
        view?.findViewById<XizhiWebView>(R.id.privilege_detail_fragment_webview)?.destroy()
        super.onDestroyView()
    }

    /**
     * Sets the text and hides the view when that text is null or empty, so absent arguments leave
     * no blank rows.
     */
    private fun setText(id: Int, text: String?) {
        requireView().findViewById<TextView>(id).apply {
            this.text = text
            visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        }
    }
}
