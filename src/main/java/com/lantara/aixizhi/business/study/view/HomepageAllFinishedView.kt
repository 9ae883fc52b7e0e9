/*
 * A full-width, content-height frame that only inflates a fixed layout into itself and adds no
 * behaviour of its own. It can be built in code or from XML through the attribute-set constructor.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lantara.aixizhi.R

class HomepageAllFinishedView(
    context: Context,
    attributeSet: AttributeSet?=null
) : FrameLayout(context, attributeSet) {


    init {

        // Inflate layout
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_homepage_all_finished_view, this, true)
        // And set layout params
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

}
