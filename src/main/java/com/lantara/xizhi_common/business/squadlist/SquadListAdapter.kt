/*
 * Shows a squad's students in a RecyclerView, one row per HolidaySquadStudentBean with name,
 * completion percentage, rank and avatar, and marks the row whose id matches the current student.
 * setStudentList is the only way data enters: it records the current id and type, optionally
 * clears the list, appends the new students and redraws. onBindViewHolder then reads mStudentList
 * by position.
 */
package com.lantara.xizhi_common.business.squadlist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean

class SquadListAdapter(context: Context): RecyclerView.Adapter<SquadListViewHolder>() {

    private var mCurrentId: String? = null

    private var mType: Int = 0

    private var mContext: Context? = null

    /**
     * Starts empty in init, so getItemCount is 0 before the first setStudentList call.
     */
    private lateinit var mStudentList: ArrayList<HolidaySquadStudentBean>

    init {
        mContext = context
        mStudentList = ArrayList<HolidaySquadStudentBean>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SquadListViewHolder {
        val layoutView: View = LayoutInflater.from(mContext)
            .inflate(R.layout.xizhi_app_layout_view_holiday_squad_list_item,null,false)
        return SquadListViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
       return mStudentList.size
    }

    override fun onBindViewHolder(holder: SquadListViewHolder, position: Int) {
        val studentBean = mStudentList.get(position)
        holder.tvStudentName.text = studentBean.name
        // A completed_percent of 85 shows as "85%".
        holder.tvStudentPrecent.text = studentBean.completed_percent.toString()+"%"
        holder.tvStudentRank.text = studentBean.rank.toString()
        mContext?.let {
            Glide.with(it)
                .load(studentBean.mugshot)
                .error(R.drawable.lantara_main_img_avatar)
                .into(holder.ivStudentAvator)
        }
        // TextUtils.equals also counts two nulls as equal, so with no current id a student without
        // an id is marked as me.
        if (TextUtils.equals(studentBean.id,mCurrentId)) {
            holder.tvStudentMe.visibility = View.VISIBLE
        } else {
            holder.tvStudentMe.visibility = View.GONE
        }

    }

    fun setStudentList(students: ArrayList<HolidaySquadStudentBean>?,isRefresh:Boolean? = true,currenId: String?,type: Int?) {
        mCurrentId = currenId
        mType = type ?: 0
        // Only an explicit true clears the list; false or null appends to the rows already shown.
        if (isRefresh ==true) {
            mStudentList.clear()
        }
        // On a null or empty list nothing is appended, but the rows are still redrawn so a refresh
        // with no students shows the cleared list.
        if (!students.isNullOrEmpty()) mStudentList.addAll(students)
        notifyDataSetChanged()
    }
}
