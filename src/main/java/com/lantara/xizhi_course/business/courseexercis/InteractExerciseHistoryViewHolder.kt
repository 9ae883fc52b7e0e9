/*
 * Looks up the five child views of a history row once, when the holder is built, so binding reuses
 * them. Every property has a non-null type, so a layout missing any of these ids fails when the
 * holder is constructed rather than later during binding.
 */
package com.lantara.xizhi_course.business.courseexercis

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_course.R

class InteractExerciseHistoryViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

    val courseExerciseListContainer: RelativeLayout = view.findViewById<RelativeLayout>(R.id.course_exercise_list_item_container)
    val courseExerciseListType: TextView = view.findViewById<TextView>(R.id.course_exercise_list_item_course_type_tv)
    val courseExerciseListStatus: ImageView = view.findViewById<ImageView>(R.id.course_exercise_list_item_course_type_iv)
    val courseExerciseListTitle: LaTeXView = view.findViewById<LaTeXView>(R.id.course_exercise_list_item_exercise_title_tv)
    val courseExerciseListDivider: View = view.findViewById<View>(R.id.course_exercise_list_divider)
}
