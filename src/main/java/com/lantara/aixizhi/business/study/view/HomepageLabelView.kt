/*
 * A linear layout that inflates a fixed label layout into itself. It sets full-width,
 * content-height layout params in init, so a parent that adds it without params uses those sizes.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lantara.aixizhi.R

class HomepageLabelView(
    context: Context,
    attributeSet: AttributeSet?=null
) : LinearLayout(context, attributeSet) {


    init {

        // Inflate layout
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_homepage_label_view, this, true)
        // And set layout params
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

}
