/*
 * Shows a horizontal strip of numbered cells for a sentence-ordering answer. Each cell is labelled
 * with its stored index plus one, and once a result is set a trailing cell with a right or wrong
 * icon is added. The three setters only update fields (mAnswers, mStyle, isResultShowTag, mResult)
 * and call notifyDataSetChanged. The adapter reads those fields on every count and bind, so the
 * strip always reflects the latest calls.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.R

/**
 * 连词成句解析视图
 */

class XizhiSortedResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private lateinit var mView: View

    /**
     * Only the value 1 picks the light cell drawable and dark text in result mode; every other
     * value, including 0, falls through to the dark cell and white text.
     */
    private var mStyle: Int //0-灰色背景；1-白色背景

    private var mAdapter: SortedResultAdapter? = null

    /**
     * Holds zero-based word indices in answer order. setAnswer keeps the caller's list itself, so
     * edits made to it later show only after one of the setters refreshes the adapter.
     */
    private var mAnswers: ArrayList<Int> = arrayListOf()

    /**
     * Set to true only by setResult and never cleared, so the view stays in result mode from then
     * on.
     */
    private var isResultShowTag: Boolean = false
    private var mResult: Boolean

    init {
        mView =
            LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_sort_result_view, this, true)
        mStyle = 1
        mResult = false
        val recyclerView = mView.findViewById<RecyclerView>(R.id.xizhi_common_sort_result_recycler_view)
        // Cells run left to right in a single row.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = SortedResultAdapter()
        recyclerView.adapter = mAdapter
    }

    fun setStyle(style: Int) {
        mStyle = style
        val recyclerView = mView.findViewById<RecyclerView>(R.id.xizhi_common_sort_result_recycler_view)
        when (style) {
            // Changes only the strip's background; cell backgrounds are switched in
            // onBindViewHolder, which is why the adapter is refreshed below.
            0 -> recyclerView.background =
                context.resources.getDrawable(R.drawable.xizhi_common_bg_sort_result_dark, null)

            1 -> recyclerView.background = context.resources.getDrawable(R.drawable.xizhi_common_bg_sort_result, null)

            else -> recyclerView.background = null
        }
        mAdapter?.notifyDataSetChanged()
    }

    fun setAnswer(answer: ArrayList<Int>) {
        mAnswers = answer
        mAdapter?.notifyDataSetChanged()
    }

    fun setResult(result: Boolean) {
        // Turning the flag on adds the extra icon cell, so the count and all bindings must be
        // redone.
        isResultShowTag = true
        mResult = result
        mAdapter?.notifyDataSetChanged()
    }

    inner class SortedResultAdapter : RecyclerView.Adapter<SortedResultViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortedResultViewHolder {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.xizhi_common_layout_item_sort_result, parent, false)
            
            return SortedResultViewHolder(itemView)
        }

        /**
         * The extra slot is the icon cell. For example, three answers give 3 cells before
         * setResult and 4 after.
         */
        override fun getItemCount(): Int {
            if(isResultShowTag){
                return mAnswers.size + 1
            }else{
                return mAnswers.size
            }
        }

        override fun onBindViewHolder(holder: SortedResultViewHolder, position: Int) {
            val itemView = holder.itemView
            // Before a result, every cell uses the selected background with white text, whatever
            // the style.
            if(!isResultShowTag){
                val tvTag = itemView.findViewById<TextView>(R.id.xizhi_common_item_sort_result_tag)
                tvTag.text = (mAnswers[position] + 1).toString()
                tvTag.setTextColor(Color.WHITE)
                itemView.background = itemView.context.resources
                    .getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_selected, null)
            }else{
                // The position one past the last answer is the trailing icon cell.
                if(position == mAnswers.size){
                    itemView.findViewById<TextView>(R.id.xizhi_common_item_sort_result_tag).visibility = View.GONE
                    val imageView = itemView.findViewById<ImageView>(R.id.xizhi_common_item_sort_result_img)
                    imageView.visibility = View.VISIBLE
                    // mResult true chooses the right icon, otherwise the wrong icon.
                    imageView.setImageDrawable(if(mResult) imageView.context.resources.getDrawable(R.drawable.icon_right_jiexi, null) else imageView.context.resources.getDrawable(R.drawable.icon_wrong_jiexi, null))
                }else{
                    val tvTag = itemView.findViewById<TextView>(R.id.xizhi_common_item_sort_result_tag)
                    // Restored because a recycled holder may have been the icon cell, where the
                    // tag was hidden.
                    tvTag.visibility = View.VISIBLE
                    // An answer value of 0 is shown as "1".
                    tvTag.text = (mAnswers[position] + 1).toString()
                    tvTag.setTextColor(Color.parseColor(if(mStyle == 1) "#3b4664" else "#FFFFFF"))
                    itemView.background = if(mStyle == 1) itemView.context.resources
                        .getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_result, null) else itemView.context.resources
                        .getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_result_dark, null)
                    // Hidden because a recycled holder may have shown the result icon.
                    itemView.findViewById<ImageView>(R.id.xizhi_common_item_sort_result_img).visibility = View.GONE
                }

            }
        }
    }

    inner class SortedResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

}
