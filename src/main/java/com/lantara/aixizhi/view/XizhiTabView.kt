/*
 * Inflates a tab layout of a text label and an image into itself, and recolours both for a focused
 * or unfocused state. setData stores the normal and highlighted drawable ids and shows the label
 * with the normal icon. setFocused then switches to the teal colour with the highlight icon, or
 * back to the grey colour with the normal icon. setData has to run first, because setFocused loads
 * whichever stored id applies and both ids start at 0.
 */
package com.lantara.aixizhi.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.aixizhi.R

class XizhiTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val mView: View
    private val mHighlightColor: Int = Color.parseColor("#5CADAD")
    private val mNormalColor: Int = Color.parseColor("#A6A6A6")
    private var mIcon: Int = 0
    private var mHighlightIcon: Int = 0

    init {
        // With attachToRoot set to true, inflate returns this view itself, so lookups through
        // mView and through this find the same children.
        mView = LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_tab_view, this, true)
    }

    fun setData(tag: String, icon: Int, highlightIcon: Int) {
        this.mIcon = icon
        this.mHighlightIcon = highlightIcon
        mView.findViewById<TextView>(R.id.xizhi_app_tab_view_tag).text = tag
        mView.findViewById<ImageView>(R.id.xizhi_app_tab_view_img)
            .setImageDrawable(mView.resources.getDrawable(icon, null))
    }

    fun setFocused(isFocused: Boolean = true) {
        if (isFocused) {
            mView.findViewById<TextView>(R.id.xizhi_app_tab_view_tag).setTextColor(mHighlightColor)
            this.findViewById<ImageView>(R.id.xizhi_app_tab_view_img)
                .setImageDrawable(resources.getDrawable(mHighlightIcon, null))
        } else {
            mView.findViewById<TextView>(R.id.xizhi_app_tab_view_tag).setTextColor(mNormalColor)
            this.findViewById<ImageView>(R.id.xizhi_app_tab_view_img)
                .setImageDrawable(resources.getDrawable(mIcon, null))
        }
    }
}
