/*
 * Shows chapters in a RecyclerView with one selected at a time: binding draws selection as a
 * yellow background and right arrow and hasIndicator as the indicator icon, while a tap moves
 * selection, redraws all rows and reports the chosen item to the listener. setData must run before
 * any click.
 */
package com.lantara.aixizhi.business.knowledgemap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.business.courselist.BaseViewHolder
import java.util.ArrayList

class ChapterListAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    var mData: ArrayList<ChapterItemBean>? = null
    /**
     * Index of the row currently marked selected; clickItem clears this one first, so it must
     * point inside mData.
     */
    var mLastSelectPosition = 0
    var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.xizhi_app_knowledge_map_chapter_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        val itemBean = mData?.get(position)!!
        val item = holder.itemView
        item.findViewById<TextView>(R.id.chapter_list_item_tv).setText(itemBean.data.knowledge_chapter_name)

        item.findViewById<TextView>(R.id.chapter_list_item_tv)
            .setBackgroundResource(if (itemBean.isSelected) R.drawable.xizhi_app_knowledge_map_chapter_list_item_bg_yellow else R.drawable.xizhi_app_knowledge_map_chapter_list_item_bg_grey)

        item.findViewById<ImageView>(R.id.chapter_list_item_indicator_iv).isVisible(itemBean.hasIndicator)
        item.findViewById<ImageView>(R.id.chapter_list_item_right_arrow_iv).isVisible(itemBean.isSelected)

        holder.itemView.setOnClickListener { view -> clickItem(position, view) }
    }

    fun clickItem(position: Int, view: View? = null) {
        mData!![mLastSelectPosition].isSelected = false
        mData!![position].isSelected = true
        // Redraws every row since both the old and new row change.
        notifyDataSetChanged()
        if (mOnItemClickListener != null) {
            mOnItemClickListener!!.onItemClick(view, mData!![position])
        }
        // Stored after notifying, e.g. tapping row 2 while row 0 was selected unselects 0, selects
        // 2, then records 2.
        mLastSelectPosition = position
    }

    override fun getItemCount(): Int {
        // Zero rows until setData supplies a list.
        return if (mData == null) 0 else mData!!.size
    }

    fun setData(data: ArrayList<ChapterItemBean>) {
        mData = data
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, data: ChapterItemBean)
    }
}
