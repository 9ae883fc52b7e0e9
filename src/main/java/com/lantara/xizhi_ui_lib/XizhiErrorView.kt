/*
 * Shows an error placeholder with an icon, a message and a retry button, all inflated from one
 * layout into this LinearLayout. The initial icon and message come from XML attributes. setType
 * then swaps both using two maps keyed by the same type constants and toggles the retry button.
 * The other setters change single parts, so whichever call runs last decides what shows.
 */
package com.lantara.xizhi_ui_lib

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class XizhiErrorView : LinearLayout {
    companion object {
        const val TYPE_404 = 1
        const val TYPE_NO_DATA = 2
        const val TYPE_NET_ERROR = 3
    }

    /**
     * Keyed by TYPE_404, TYPE_NO_DATA and TYPE_NET_ERROR.
     */
    private val mIconMap = mapOf<Int, Int>(Pair(TYPE_404, R.drawable.xizhi_ui_error_view_404), Pair(TYPE_NO_DATA, R.drawable.xizhi_ui_error_view_no_data), Pair(TYPE_NET_ERROR, R.drawable.xizhi_ui_error_view_net_error))
    /**
     * Message string resources, keyed the same way as mIconMap.
     */
    private val mMsgMap = mapOf<Int, Int>(Pair(TYPE_404, R.string.xizhi_ui_404_hint), Pair(TYPE_NO_DATA, R.string.xizhi_ui_no_data_hint), Pair(TYPE_NET_ERROR, R.string.xizhi_ui_net_error_hint))

    /**
     * Inflation has to happen first, because the findViewById lookups below need the inflated
     * children. When an attribute is not set, getString and getDrawable return null. The
     * TypedArray is recycled only after both values have been read.
     */
    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.xizhi_ui_error_view, this, true)
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.XizhiErrorView)
        val msg = array.getString(R.styleable.XizhiErrorView_xizhi_error_view_msg)
        val icon = array.getDrawable(R.styleable.XizhiErrorView_xizhi_error_view_icon)
        findViewById<ImageView>(R.id.iv_error).also {
            it.setImageDrawable(icon)
        }

        findViewById<TextView>(R.id.tv_error).also {
            it.setText(msg)
        }
        array.recycle()
    }

    fun setType(type: Int) {
        // Types missing from the maps, such as 0, keep the current image and text, but the retry
        // visibility below is still updated.
        mIconMap.get(type)?.let {
            setImage(it)
        }
        mMsgMap.get(type)?.let {
            setText(it)
        }
        findViewById<TextView>(R.id.tv_retry).also {
            // The retry button is shown only for TYPE_NET_ERROR; every other type hides it.
            it.visibility = if (type == TYPE_NET_ERROR) View.VISIBLE else View.GONE
        }
    }

    fun setImage(@DrawableRes imageRes: Int) {
        findViewById<ImageView>(R.id.iv_error).also {
            it.setImageResource(imageRes)
        }
    }

    fun setText(@StringRes textRes: Int) {
        findViewById<TextView>(R.id.tv_error).also {
            it.text = resources.getString(textRes)
        }
    }

    fun setButtonText(@StringRes textRes: Int) {
        findViewById<TextView>(R.id.tv_retry).also {
            it.text = resources.getString(textRes)
        }
    }

    /**
     * Calling setType later resets this visibility, so call showButton after setType when
     * overriding it.
     */
    fun showButton(show: Boolean) {
        findViewById<TextView>(R.id.tv_retry).also {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Replaces any earlier retry listener. The clicked view is ignored and only the lambda runs.
     */
    fun setOnRetryClickListener(function: () -> Unit) {
        findViewById<TextView>(R.id.tv_retry).setOnClickListener(object: OnClickListener {
            override fun onClick(p0: View?) {
                function()
            }

        })
    }
}
