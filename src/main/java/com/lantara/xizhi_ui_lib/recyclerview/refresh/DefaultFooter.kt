/*
 * Shows a load-more footer with a frame-animated icon and a status text. The layout drives it
 * through state callbacks. Entering Loading shows the icon, starts its animation and sets the
 * loading text. onFinish or setNoMoreData then stops and hides the icon and sets the result text.
 * All texts are read from one shared companion object.
 */
package com.lantara.xizhi_ui_lib.recyclerview.refresh

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.lantara.xizhi_ui_lib.R

class DefaultFooter(context: Context) : BaseRefreshFooter {
    /**
     * Inflated on first use, on whichever call asks for the view first.
     */
    private val mRoot by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_ui_default_footer, null, true)
    }

    override fun getView() = mRoot

    /**
     * Picks the success or fail text, hides the icon, then returns 300 so the layout waits 300 ms
     * before closing the footer.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        mRoot.findViewById<TextView>(R.id.footer_tv).text = if (success) {
            sFooterText.success
        } else {
            sFooterText.fail
        }
        stopLoading()
        return 300
    }

    /**
     * The footer_iv background must be an AnimationDrawable, otherwise the cast throws.
     */
    private fun stopLoading() {
        val iv = mRoot.findViewById<ImageView>(R.id.footer_iv)
        (iv.background as AnimationDrawable).stop()
        iv.visibility = View.GONE
    }


    /**
     * Returning true tells the layout this footer has taken over the no-more-data display.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        mRoot.findViewById<TextView>(R.id.footer_tv).text = sFooterText.noMore
        stopLoading()
        return true
    }

    /**
     * Only Loading is handled, and it makes visible again the icon that stopLoading hid.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.Loading -> {
                mRoot.findViewById<ImageView>(R.id.footer_iv).visibility = View.VISIBLE
                mRoot.findViewById<TextView>(R.id.footer_tv).text = sFooterText.loading
                (mRoot.findViewById<ImageView>(R.id.footer_iv).background as AnimationDrawable).start()
            }
            else -> {
            }
        }
    }


    data class FooterText(
        val loading: String,
        val success: String,
        val fail: String,
        val noMore: String
    )

    companion object {

        /**
         * One mutable value shared by every DefaultFooter. It is read on each update, so
         * reassigning it changes the texts from the next state change on.
         */
        var sFooterText = FooterText(
            loading = "加载中...",
            success = "加载成功",
            fail = "加载失败",
            noMore = "没有更多数据了"
        )

    }


}
