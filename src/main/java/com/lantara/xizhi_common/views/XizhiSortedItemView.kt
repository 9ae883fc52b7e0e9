/*
 * Shows one option of a sort question as a numbered row that can be drawn in a light or dark look
 * and switched between normal and selected states. setOptionData must come first: it records the
 * style, inflates the row layout into this view on the first call, and fills in the number and
 * text. setStatus then swaps divider visibility and backgrounds on the child views found during
 * that inflation. Until setOptionData runs, every child reference is null, so setStatus changes
 * nothing.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.question.SortOption

class XizhiSortedItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Child views stay null until bindView finds them; every use goes through ?. so calls made
     * before binding do nothing.
     */
    private var mItemTag: TextView? = null
    private var mItemResult: XizhiLateXTextView? = null
    private var mItemLongDivider: View? = null
    private var mItemShortDivider: View? = null
    private var mItemSelectorLayout: RelativeLayout? = null
    private var mItemResultLayout: LinearLayout? = null
    private var mView:View? = null
    private var mRootView:View? = null
    /**
     * A value of 1 selects the light drawables in setStatus; any other value selects the dark
     * ones.
     */
    private var mStyle = 1

    init {
        // Full width and height wrapping the content, given as RecyclerView params so the row can
        // serve directly as a list item.
        var layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        setLayoutParams(layoutParams)
    }

    fun setOptionData(index: Int, option: SortOption, style:Int = 1) {
        mStyle = style
        // Style 0 picks the dark layout and any other value the light one, but the layout only
        // takes effect on the first call because bindView inflates once.
        if (style == 0) {
            bindView(R.layout.xizhi_common_layout_sorted_item_dark)
        } else {
            bindView(R.layout.xizhi_common_layout_sorted_item_light)
        }
        // The index is zero-based and shown one-based: index 0 displays "1".
        mItemTag?.text = (index + 1).toString()
        mItemResult?.setText(option.text)
    }

    private fun bindView(layout: Int) {
        // Inflation happens only while mView is null, so later calls reuse the first layout
        // whatever layout id they pass.
        if (mView == null) {
            // With attachToRoot true, inflate returns this view itself, so the lookups below
            // search the children it has just added.
            mView = LayoutInflater.from(context).inflate(layout, this, true)
            mView?.apply {
                mItemTag = findViewById(R.id.xizhi_common_sorted_item_tag)
                mItemResult = findViewById(R.id.xizhi_common_sorted_item_result_latex)
                mItemLongDivider = findViewById(R.id.xizhi_common_sorted_item_long_divider)
                mItemShortDivider = findViewById(R.id.xizhi_common_sorted_item_short_divider)
                mItemResultLayout = findViewById(R.id.xizhi_common_sorted_item_result_layout)
                mItemSelectorLayout = findViewById(R.id.xizhi_common_sorted_item_selector)
                mRootView = findViewById(R.id.xizhi_common_sorted_item_root)
            }
        }
    }

    // status 0: normal, status 1: selected
    fun setStatus(status: Int) {
        // Any status other than 0 or 1 leaves the row as it is.
        when (status) {
            0 -> {
                // Normal state: the long divider shows, the selector and result areas lose their
                // backgrounds, and the root gets the style's normal drawable.
                mItemLongDivider?.visibility = View.VISIBLE
                mItemShortDivider?.visibility = View.GONE
                mItemResultLayout?.background = null
                mItemSelectorLayout?.background = null
                mRootView?.background =
                        if (mStyle == 1)
                            context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_normal_light, null)
                        else
                            context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_normal_dark, null)
            }
            1 -> {
                // Selected state: the short divider replaces the long one, the selector and result
                // areas get backgrounds that depend on the style, and the root uses one selected
                // drawable for both styles.
                mItemLongDivider?.visibility = View.GONE
                mItemShortDivider?.visibility = View.VISIBLE
                mItemSelectorLayout?.background =
                        if (mStyle == 1)
                            context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_selector_normal_light, null)
                        else
                            context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_selector_normal_dark, null)
                mItemResultLayout?.background =
                        if (mStyle == 1)
                            context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_result_normal_light, null)
                        else
                            context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_result_normal_dark, null)

                mRootView?.background =
                        context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_selected, null)
            }
        }
    }
}
