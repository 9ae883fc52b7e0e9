/*
 * Adapts a list of AnalysisItemBean into rows: analysis and QA beans become full-width
 * AnalysisBundleItemView rows, and any other type becomes a fixed-height placeholder row. Each
 * row's view type is the bean's type value, and both creation and binding switch on it. updateItem
 * swaps one bean, found by its thought id, for a list of beans in place.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.utils.LogUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.courselist.BaseViewHolder
import com.lantara.xizhi_ui_lib.recyclerview.BaseAdapter

class AnalysisListViewAdapter: BaseAdapter<AnalysisItemBean>(){

    fun updateItem(thoughtId: String, list: List<AnalysisItemBean>, notifyDataSetChanged: Boolean = true){
        // Looks up the first bean with this thought id; when none matches, the index is 0.
        val index =  getItemIndexBySuperId(thoughtId)
        // Removing and then inserting at the same index puts the replacement list where the old
        // bean was; replacing one bean with three shifts later items down by two.
        mData.removeAt(index)
        mData.addAll(index, list)
        if(notifyDataSetChanged){
            // The one item at index is reported removed and the list.size new ones inserted there.
            notifyItemRemoved(index)
            notifyItemRangeInserted(index, list.size)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView = when (type) {
            AnalysisItemType.ANALYSIS.getValue(), AnalysisItemType.QA.getValue()-> {
                AnalysisBundleItemView(viewGroup.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.xizhi_course_analysis_bottom_placeholder, null, false)

                val height = viewGroup.context.resources.getDimension(R.dimen.xizhi_ui_dp_240).toInt()
                // The view was inflated without a parent, so it gets its layout params here; only
                // the 240dp height is set, and the width stays 0.
                view.layoutParams = ViewGroup.LayoutParams(0, height)
                view
            }
        }
        LogUtil.d("onCreateViewHolder $type")
        return BaseViewHolder(itemView)
    }

    var mListener: AnalysisItemListener? = null

    override fun onBindViewHolderPlus(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val bean = getDataAt(position)
        val type = getItemViewType(position)
        when (type) {
            AnalysisItemType.ANALYSIS.getValue(), AnalysisItemType.QA.getValue()-> {
                (viewHolder.itemView as AnalysisBundleItemView).setData(bean)
            }

            // The placeholder has no data to bind.
            AnalysisItemType.BOTTOM_PLACEHOLDER.getValue() ->{

            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the bean's type value, which onCreateViewHolder and onBindViewHolderPlus match
        // against AnalysisItemType.
        return mData[position].type.getValue()
    }

    private fun getItemIndexBySuperId(siluId: String): Int {
        mData.forEachIndexed { index, analysisItemBean ->
            if(analysisItemBean.thoughtId == siluId){
                return index
            }
        }
        return 0
    }
}
