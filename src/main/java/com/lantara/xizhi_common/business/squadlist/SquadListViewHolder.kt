/*
 * Holds the views of one squad list row, looked up once by id when the holder is created.
 * SquadListAdapter can then fill in the name, avatar, rank, percentage and current-student marker
 * on each bind without searching the layout again.
 */
package com.lantara.xizhi_common.business.squadlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.lantara.xizhi_common.R

class SquadListViewHolder(view: View): RecyclerView.ViewHolder(view) {

   val tvStudentName: TextView
   val ivStudentAvator: RoundedImageView
   val tvStudentRank: TextView
   val tvStudentPrecent: TextView
   /**
    * Shown only on the current student's row.
    */
   val tvStudentMe: TextView

    init {
        tvStudentName = view.findViewById(R.id.holiday_squad_list_item_student_name_tv)
        ivStudentAvator = view.findViewById(R.id.holiday_squad_list_item_student_avator_iv)
        tvStudentRank = view.findViewById(R.id.holiday_squad_list_item_student_rank_tv)
        tvStudentPrecent = view.findViewById(R.id.holiday_squad_list_item_student_precent_tv)
        tvStudentMe = view.findViewById(R.id.holiday_squad_list_item_current_me)
    }
}
