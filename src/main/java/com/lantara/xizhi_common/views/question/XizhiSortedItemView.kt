/*
 * One row of a sortable-options list, showing an option's 1-based position and its LaTeX text.
 * setOptionData inflates the light or dark row layout on first use and caches its child views.
 * setStatus then switches dividers and backgrounds between the normal and selected looks, so it
 * changes nothing visible until setOptionData has run. mStyle, set by setOptionData, decides
 * whether setStatus uses the light or the dark drawables.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.question.SortOption
import com.lantara.xizhi_common.latex.LaTeXView

class XizhiSortedItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

     private var mView: View? = null
     private var mItemTag: TextView? = null
     private var mItemResult: LaTeXView? = null
     private var mItemLongDivider: View? = null
     private var mItemShortDivider: View? = null
     private var mItemResultLayout: LinearLayout? = null
     private var mItemSelectorLayout: RelativeLayout? = null
     private var mRootView: View? = null
     private var mStyle: Int = 1

     init {
         // RecyclerView.LayoutParams with full width and wrapped height, so the row fills the
         // list's width when used as a RecyclerView item.
         layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
     }

    @JvmOverloads
    fun setOptionData(index: Int, option: SortOption, style: Int = 1){
        mStyle = style
        // Style 0 selects the dark layout and any other value the light one. bindView inflates
        // only once, so a later call with a different style keeps the first layout and only
        // updates mStyle.
        val layoutId = if (mStyle == 0) R.layout.xizhi_common_layout_sorted_item_dark else R.layout.xizhi_common_layout_sorted_item_light
        bindView(layoutId)
        // index is 0-based and the tag shows index + 1, so index 0 shows "1".
        mItemTag?.text = (index + 1).toString()
        mItemResult?.setLatex(option.texts)
    }


    private fun bindView(layoutId: Int){
         // The null check keeps repeated setOptionData calls from adding a second copy of the
         // layout.
         if (mView == null){
             mView = LayoutInflater.from(context).inflate(layoutId, this, true)
             mView?.let { v ->
                 mItemTag = v.findViewById(R.id.xizhi_common_sorted_item_tag)
                 mItemResult  = v.findViewById(R.id.xizhi_common_sorted_item_result_latex)
                 mItemLongDivider = v.findViewById(R.id.xizhi_common_sorted_item_long_divider)
                 mItemShortDivider = v.findViewById(R.id.xizhi_common_sorted_item_short_divider)
                 mItemResultLayout = v.findViewById(R.id.xizhi_common_sorted_item_result_layout)
                 mItemSelectorLayout = v.findViewById(R.id.xizhi_common_sorted_item_selector)
                 mRootView = v.findViewById(R.id.xizhi_common_sorted_item_root)
             }
         }
    }


    fun setStatus(status: Int){
        // Status 0 is the normal look: long divider, no inner backgrounds and the normal row
        // background. Status 1 is the selected look: short divider, selector and result
        // backgrounds and the selected row background. Other values change nothing. Light
        // drawables are used only when mStyle is 1 and dark ones otherwise, while the selected row
        // background is the same for both.
        when(status){
            0 -> {
                mItemLongDivider?.visibility = View.VISIBLE
                mItemShortDivider?.visibility = View.GONE
                mItemResultLayout?.setBackground(null)
                mItemSelectorLayout?.setBackground(null)
                mRootView?.setBackground(if (mStyle == 1) resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_normal_light, null) else resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_normal_dark, null))
            }
            1 -> {
                mItemLongDivider?.visibility = View.GONE
                mItemShortDivider?.visibility = View.VISIBLE
                mItemSelectorLayout?.setBackground(if (mStyle == 1) resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_selector_normal_light, null) else resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_selector_normal_dark, null))
                mItemResultLayout?.setBackground(if (mStyle == 1) resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_result_normal_light, null) else resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_result_normal_dark, null))
                mRootView?.setBackground(resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_selected, null))
            }
        }
    }


}
