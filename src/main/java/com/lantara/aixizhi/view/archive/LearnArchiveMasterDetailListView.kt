/*
 * Shows per-chapter mastery counts in a list: setListData stores the items, flags one for the
 * conquer icon, and passes them to the adapter with the largest per-item total.
 */
package com.lantara.aixizhi.view.archive

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.response.ArchiveMasterListItemBean

class LearnArchiveMasterDetailListView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    //每个章节每个掌握等级下包含的知识点数量
    private val mMasterDetailList = ArrayList<ArchiveMasterListItemBean>()
    private var mAdapter= LearnArchiveMasterDetailListAdapter(context)

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_learn_archive_master_detail_list,
            this,true)
    }


    fun setListData(lists:ArrayList<ArchiveMasterListItemBean>){
        // Clearing first makes each call replace the items rather than append to them; the beans
        // stay shared with the caller, so flagging changes them too.
        mMasterDetailList.clear()
        mMasterDetailList.addAll(lists)
        isShowConquerIcon()
        val recyclerView: RecyclerView =
            findViewById<RecyclerView>(R.id.learn_archive_master_detail_list_recyclerview)
        recyclerView.adapter = mAdapter
        mAdapter.setMasterDetailListData(mMasterDetailList,calculMaxMasterNum())
    }

    /**
     * 是否显示征服
     */
    private fun isShowConquerIcon(){
        // Only the first item with a positive weakNum is flagged: weakNum values 0, 3, 2 flag only
        // the second item.
        var isShow = false;
        for(listItem in mMasterDetailList){
            if (!isShow){
                if((listItem.weakNum?:0)>0) {
                    listItem.isShowConquer = true
                    isShow = true
                }
            }
        }
    }

    /**
     * 计算最大值
     */
    private fun calculMaxMasterNum():Int{
        // Takes the largest sum of the four counts, with nulls counted as 0: sums of 8 and 6 give
        // 8, and an empty list gives 0.
        var total  = 0
        for(listItem in mMasterDetailList){
            val itemTotal = (listItem.perfectNum?:0)+(listItem.baseNum?:0)+(listItem.weakNum?:0)+(listItem.unkonwNum?:0)
            if (itemTotal>total){
                total = itemTotal
            }
        }
        return total
    }
}
