/*
 * Shows squad students in a RecyclerView, each row carrying the student's name, completion
 * percent, rank, avatar, and a marker on the row whose id matches the current id. setStudentList
 * stores that id, then replaces or extends the backing list and redraws every row.
 * onBindViewHolder reads each row from the same list by position.
 */
package com.lantara.aixizhi.business.squadlist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean

class HolidaySquadListAdapter constructor(context: Context) :
    RecyclerView.Adapter<HolidaySquadListViewHolder>() {
    private var mContext: Context? = context;
    private val mStudentList: ArrayList<HolidaySquadStudentBean> = arrayListOf()
    private var mCurrentId: String? = null

    fun setStudentList(
        students: ArrayList<HolidaySquadStudentBean>?,
        isRefresh: Boolean? = true,
        currenId: String?,
    ) {
        // The id is stored before the list changes, so the full redraw below marks rows against
        // the new id.
        mCurrentId = currenId
        // Only an explicit true clears the list; false or null appends, so a second page passed
        // with isRefresh = false lands after the first.
        if (isRefresh == true) {
            mStudentList.clear()
        }
        // On a null or empty list nothing is appended, but the rows are still redrawn so a refresh
        // with no students shows the cleared list.
        if (students != null && students.isNullOrEmpty().not()) {
            mStudentList.addAll(students)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolidaySquadListViewHolder {
        return HolidaySquadListViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.xizhi_app_layout_view_holiday_squad_list_item,
                null,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mStudentList.size
    }

    override fun onBindViewHolder(holder: HolidaySquadListViewHolder, position: Int) {
        val studentBean = mStudentList.get(position)
        holder.tvStudentName.text = studentBean.name
        // The value is shown with a percent sign after it, so 85 is displayed as "85%".
        holder.tvStudentPrecent.setText("${studentBean.completed_percent}%")
        holder.tvStudentRank.setText("${studentBean.rank}")
        mContext?.let {
            Glide.with(it).load(studentBean.mugshot)
                .error(R.drawable.lantara_main_img_avatar)
                .into(holder.ivStudentAvator)
        }
        // TextUtils.equals also returns true when both ids are null, so a student without an id
        // gets the marker while no current id is set.
        if (TextUtils.equals(studentBean.id, mCurrentId)) {
            holder.tvStudentMe.visibility = View.VISIBLE
        } else {
            holder.tvStudentMe.visibility = View.GONE
        }
    }
}
