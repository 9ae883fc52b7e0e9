/*
 * Looks up the five child views of one squad list row once, when the holder is created. The
 * adapter's bind step can then set the text, the avatar and the "me" marker without searching the
 * view tree again.
 */
package com.lantara.aixizhi.business.squadlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import de.hdodenhof.circleimageview.CircleImageView

class HolidaySquadListViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    val tvStudentName: TextView = view.findViewById<TextView>(R.id.holiday_squad_list_item_student_name_tv)
    val ivStudentAvator: CircleImageView =
        view.findViewById<CircleImageView>(R.id.holiday_squad_list_item_student_avator_iv)
    val tvStudentRank: TextView = view.findViewById<TextView>(R.id.holiday_squad_list_item_student_rank_tv)
    val tvStudentPrecent: TextView =
        view.findViewById<TextView>(R.id.holiday_squad_list_item_student_precent_tv)
    /**
     * The adapter sets this to VISIBLE only on the current student's row and GONE on every other
     * row.
     */
    val tvStudentMe: TextView =
        view.findViewById<TextView>(R.id.holiday_squad_list_item_current_me)
}
