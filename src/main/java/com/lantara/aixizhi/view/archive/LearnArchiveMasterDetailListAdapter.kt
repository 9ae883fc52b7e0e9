/*
 * Lists the chapter mastery rows in a RecyclerView, each showing a chapter name and a
 * mastery-detail view. setMasterDetailListData replaces the whole list together with a shared
 * maximum and redraws every row. Each bind passes that same maximum to the row, so all rows are
 * measured against one common value.
 */
package com.lantara.aixizhi.view.archive

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.response.ArchiveMasterListItemBean
import com.lantara.xizhi_common.utils.DensityUtil

class LearnArchiveMasterDetailListAdapter(context: Context) :
    RecyclerView.Adapter<LearnArchiveMasterDetailListViewHolder>() {
    private val mMasterDetailList = ArrayList<ArchiveMasterListItemBean>()
    /**
     * Shared by every row; it only changes together with the list in setMasterDetailListData.
     */
    private var mMaxMasterNum = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnArchiveMasterDetailListViewHolder {
        return LearnArchiveMasterDetailListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.xizhi_app_layout_view_learn_archive_master_detail_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mMasterDetailList.size
    }

    override fun onBindViewHolder(holder: LearnArchiveMasterDetailListViewHolder, position: Int) {
        holder.mChapterName.text = mMasterDetailList[position].chapterName
        // Each bind sets a fixed 43dp height, which overrides whatever height the inflated layout
        // gives the detail view.
        holder.mChapterMasterDetail.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(43f))
        holder.mChapterMasterDetail.setChapterMasterDetailData(mMasterDetailList[position], mMaxMasterNum)
    }

    //设置章节掌握详情数据
    fun setMasterDetailListData(lists: ArrayList<ArchiveMasterListItemBean>, max: Int) {
        mMasterDetailList.clear()
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not alter the rows.
        mMasterDetailList.addAll(lists)
        mMaxMasterNum = max
        notifyDataSetChanged()
    }

}
