/*
 * Click listener that drops clicks ClickUtil.isFastClick flags as too quick and forwards every
 * other click to onNoFastClick.
 */
package com.lantara.xizhi_common.listeners

import android.view.View

import com.lantara.xizhi_common.utils.ClickUtil

abstract class NoFastClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
        if(ClickUtil.isFastClick()) return
        onNoFastClick(v)
    }

    abstract fun onNoFastClick(view: View?)
}
