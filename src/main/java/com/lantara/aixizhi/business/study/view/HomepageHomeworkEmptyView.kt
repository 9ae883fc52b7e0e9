/*
 * A relative layout that can only be built from code. It inflates an empty-homework layout, and
 * one text view posts JumpMainTabEvent(1, 1) on the default EventBus when clicked. The view does
 * no navigation itself; only that event's subscribers react.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.event.JumpMainTabEvent

import org.greenrobot.eventbus.EventBus

class HomepageHomeworkEmptyView(
    context: Context
) : RelativeLayout(context) {


    init {
        // Inflate layout
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_homepage_homework_empty_view, this, true)

        //点击去练习
        val gotoPracticeView = findViewById<TextView>(R.id.homepage_homework_empty_view_goto_practice_tv)
        gotoPracticeView.setOnClickListener {
            EventBus.getDefault().post(JumpMainTabEvent(1, 1))
        }
    }

}
