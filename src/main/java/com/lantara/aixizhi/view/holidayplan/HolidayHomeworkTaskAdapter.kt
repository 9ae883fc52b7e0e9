/*
 * Supplies the pages of a ViewPager2 that shows holiday homework tasks, one page per entry of the
 * task list. Each entry's type picks the page view: types 1 and 2 get the test detail view and
 * every other type gets the normal detail view. Binding then hands the entry and the fragment to
 * that view through IHolidayTaskDataInterface.
 */
package com.lantara.aixizhi.view.holidayplan

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkFragment
import com.lantara.aixizhi.view.holidayplan.holidaytest.HolidayHomeworkTaskTestDetailView
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean

class HolidayHomeworkTaskAdapter(private val mContext: Context, private val mTaskList: ArrayList<HolidayTaskAndTestBaseBean>?, private val mFragment: HolidayHomeworkFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1, 2 -> {
                val homeWorkTaskTestDetailDescView = HolidayHomeworkTaskTestDetailView(mContext)
                val viewHolder = HolidayTaskViewHolder(homeWorkTaskTestDetailDescView)
                // Pages are sized to match the parent because ViewPager2 rejects pages that do not
                // fill it.
                viewHolder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return viewHolder
            }
            else -> {
                val homeWorkTaskNormalDetailDescView = HolidayHomeworkTaskNormalDetailView(mContext)
                val viewHolder = HolidayTaskViewHolder(homeWorkTaskNormalDetailDescView)
                viewHolder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return viewHolder
            }
        }
    }

    override fun getItemCount(): Int {
        return mTaskList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val bean = mTaskList?.get(position)
        // A missing list or a null type falls back to 0, which onCreateViewHolder sends to the
        // normal view.
        return bean?.type ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // Views that are not visible are left unbound. Both page views must implement
        // IHolidayTaskDataInterface or this cast throws.
        if (view.visibility == View.VISIBLE) {
            (view as IHolidayTaskDataInterface).setTaskBean(mTaskList!![position], mFragment)
        }
    }

    class HolidayTaskViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview)
}
