/*
 * Refresh header whose single ImageView plays a frame animation while refreshing and stops it when
 * the user pulls again. It takes all other callbacks and the 500 ms finish delay from its base
 * class.
 */
package com.lantara.xizhi_ui_lib.recyclerview.refresh

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.lantara.xizhi_ui_lib.R

class DefaultRefreshHeader(private val mContext: Context) : BaseRefreshHeader() {

    /**
     * Inflated eagerly in the constructor and not attached to any parent.
     */
    private val mView: View =
        LayoutInflater.from(mContext).inflate(R.layout.xizhi_ui_layout_default_refresh_header, null, false)

    override fun getView() = mView

    /**
     * The background must be an AnimationDrawable. States other than these two leave the animation
     * running or stopped as it was.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                (mView.findViewById<ImageView>(R.id.refresh_lottie_view).background as AnimationDrawable).stop()
            }
            RefreshState.Refreshing -> {
                (mView.findViewById<ImageView>(R.id.refresh_lottie_view).background as AnimationDrawable).start()
            }
            else -> {

            }
        }
    }

}
