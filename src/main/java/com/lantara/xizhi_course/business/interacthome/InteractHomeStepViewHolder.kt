/*
 * Looks up the step row's six child views once, when the holder is created, so the adapter can
 * restyle them on each bind without searching again.
 */
package com.lantara.xizhi_course.business.interacthome

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_course.R

/**
 * Creating the holder throws if the inflated layout lacks any of these ids or gives one of them a
 * different view type.
 */
class InteractHomeStepViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    val stepItemContainer: RelativeLayout = view.findViewById(R.id.course_directory_step_item_container_rl) as RelativeLayout

    val stepItemIndicator: ImageView = view.findViewById(R.id.course_directory_step_item_left_iv) as ImageView

    val stepItemContent: RelativeLayout = view.findViewById(R.id.course_directory_step_item_content_rl) as RelativeLayout

    val stepItemLock: ImageView = view.findViewById(R.id.course_directory_step_item_lock_iv) as ImageView

    val stepItemTitle: TextView = view.findViewById(R.id.course_directory_step_item_title_tv) as TextView

    val stepItemtype: ImageView = view.findViewById(R.id.course_directory_step_item_right_icon) as ImageView
}
