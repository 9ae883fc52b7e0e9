/*
 * Inflates a floating view whose one-time hint shows until the user acknowledges it, and then
 * stays hidden across launches through a persisted boolean flag. Taps on the avatar area go to
 * whichever listener was last passed to setClickListener, and taps before that are ignored.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.luck.picture.lib.tools.SPUtils
import com.lantara.xizhi_homework.R

/**
 * Only defStyle has a default, so every caller must pass a non-null AttributeSet.
 */
class XizhiHomeworkFloatView @JvmOverloads constructor(context: Context, attr: AttributeSet, defStyle: Int = 0) : RelativeLayout(context, attr, defStyle) {

    /*
    * 接口
    * */
    interface IHomeworkXitaFloatListener {
        fun  onClickFloatView()
    }

    /**
     * 实例接口
     */
    private var listener: IHomeworkXitaFloatListener? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.xizhi_homework_layout_float_view, this, true)
        // The flag defaults to false, so the hint is visible until the flag has been stored once.
        if (SPUtils.getInstance().getBoolean("isShowedXitaFloatHintView", false)) {
            val hint = findViewById<RelativeLayout>(R.id.xizhi_floatview_tips_rl)
            hint.visibility = View.GONE
        } else {
            val hint = findViewById<RelativeLayout>(R.id.xizhi_floatview_tips_rl)
            hint.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.xizhi_floatview_tips_knowed_hint_tv).setOnClickListener{
            // The flag is stored before hiding so that views created later start with the hint
            // hidden.
            SPUtils.getInstance().put("isShowedXitaFloatHintView", true)
            val hint = findViewById<RelativeLayout>(R.id.xizhi_floatview_tips_rl)
            hint.visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.xizhi_floatview_avator_rl).setOnClickListener {
            // With no listener set, the safe call makes the tap do nothing.
            listener?.onClickFloatView()
        }
    }

    fun setClickListener(listener: IHomeworkXitaFloatListener) {
        this.listener = listener
    }
}
