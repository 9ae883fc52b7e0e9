/*
 * Holds the views of one row in the mastery list: a chapter name label and a chapter mastery
 * detail view, both looked up once when the holder is created.
 */
package com.lantara.aixizhi.view.archive

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R

class LearnArchiveMasterDetailListViewHolder(view: View):RecyclerView.ViewHolder(view) {
    //章节名称
    val mChapterName: TextView = view.findViewById<TextView>(R.id.learn_archive_master_detail_list_item_chapter_name)
    //每部分掌握详情
    val mChapterMasterDetail: LearnArchiveChapterMasterDetailView =
        view.findViewById<LearnArchiveChapterMasterDetailView>(R.id.learn_archive_master_detail_list_item_chapter_master)
}
