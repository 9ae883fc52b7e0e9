/*
 * A relative layout that can only be built from code. It inflates an empty-course layout into
 * itself and wires one text view so that a click posts JumpMainTabEvent(2) on EventBus's default
 * bus.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.event.JumpMainTabEvent

import org.greenrobot.eventbus.EventBus

class HomepageCourseEmptyView(
    context: Context
) : RelativeLayout(context) {


    init {
        // Inflate layout
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_homepage_course_empty_view, this, true)

        // 点击去互动
        val gotoInteractView = findViewById<TextView>(R.id.homepage_course_empty_view_goto_interact_tv)
        gotoInteractView.setOnClickListener {
            EventBus.getDefault().post(JumpMainTabEvent(2))
        }
    }

}
