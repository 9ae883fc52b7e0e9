/*
 * Shows a sort answer as a horizontal strip of one-based option numbers and, once a result is set,
 * adds a right or wrong icon after them. The outer view holds the answer list, the style and the
 * result flags. The inner adapter reads those fields directly while binding, so each setter ends
 * with notifyDataSetChanged to redraw the strip. setResult moves the adapter from plain
 * white-on-selected cells to result cells and adds the extra icon cell.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.xizhi_common.R

class XizhiSortedResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var mView:View
    /**
     * Zero-based option indexes, in the order the answer placed them.
     */
    private var mAnswers = ArrayList<Int>()
    private var mStyle = 0
    private var mResult:Boolean = false
    /**
     * Set by setResult and never cleared here, so result mode stays on for the life of the view.
     */
    private var isResultShowTag = false
    private var mAdapter:SortedResultAdapter? = null

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_sort_result_view, this, true)
        // The default style is 1, which replaces the field's initial 0.
        mStyle = 1
        var recyclerView = mView.findViewById<RecyclerView>(R.id.xizhi_common_sort_result_recycler_view)
        // Horizontal and not reversed, so the answer cells run left to right in list order.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = SortedResultAdapter()
        recyclerView.adapter = mAdapter
    }

    fun setStyle(style:Int) {
        mStyle = style
        // The recycler view is looked up again on each call rather than kept in a field.
        var recyclerView = mView.findViewById<RecyclerView>(R.id.xizhi_common_sort_result_recycler_view)
        when(style) {
            0 -> {recyclerView.background = context.resources.getDrawable(R.drawable.xizhi_common_bg_sort_result_dark, null)}
            1 -> {
                // Style 1 picks its background from the orientation at the moment of the call;
                // rotating later does not change it unless setStyle runs again.
                recyclerView.background = if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
                    context.resources.getDrawable(R.drawable.xizhi_common_bg_sort_result, null)
                else
                    context.resources.getDrawable(R.drawable.xizhi_common_bg_sort_result_e5e5e6, null)
            }
            else -> {recyclerView.background = null}
        }
        // Cells read mStyle for their text color and background, so they are bound again.
        mAdapter?.notifyDataSetChanged()
    }

    fun setAnswer(answer:ArrayList<Int>) {
        // Keeps the caller's list itself, not a copy.
        mAnswers = answer
        mAdapter?.notifyDataSetChanged()
    }

    fun setResult(result:Boolean) {
        isResultShowTag = true
        mResult = result
        mAdapter?.notifyDataSetChanged()
    }

    inner class SortedResultAdapter: RecyclerView.Adapter<SortedResultViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortedResultViewHolder {
            var itemView = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_item_sort_result, parent, false)
            return SortedResultViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // Result mode adds one cell for the icon: answers [2, 0, 1] give 3 cells before
            // setResult and 4 after it.
            return if (isResultShowTag) {
                mAnswers.size + 1
            } else {
                mAnswers.size
            }
        }

        override fun onBindViewHolder(holder: SortedResultViewHolder, position: Int) {
            var itemView = holder.itemView
            // Before a result exists, every cell shows its number in white on the selected-item
            // background.
            if (!isResultShowTag) {
                var textView = itemView.findViewById<TextView>(R.id.xizhi_common_item_sort_result_tag)
                // Stored indexes are zero-based: index 2 shows "3".
                textView.text = (mAnswers[position] + 1).toString()
                textView.setTextColor(Color.WHITE)
                itemView.background = itemView.context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_selected, null)
            } else {
                // the extra last item shows the right/wrong icon
                if (position == mAnswers.size) {
                    // The position equal to the answer count is the extra icon cell. Its number is
                    // hidden, and its image shows the right icon when mResult is true and the
                    // wrong one otherwise.
                    var textView = itemView.findViewById<TextView>(R.id.xizhi_common_item_sort_result_tag)
                    textView.visibility = View.GONE
                    var imageView = itemView.findViewById<ImageView>(R.id.xizhi_common_item_sort_result_img)
                    imageView.visibility = View.VISIBLE
                    imageView.setImageDrawable(imageView.context.resources.getDrawable(if (mResult) R.drawable.icon_right_jiexi else R.drawable.icon_wrong_jiexi, null))
                } else {
                    // Answer cells in result mode show the number again and hide the image,
                    // undoing what a recycled icon cell may have left.
                    var textView = itemView.findViewById<TextView>(R.id.xizhi_common_item_sort_result_tag)
                    textView.visibility = View.VISIBLE
                    textView.text = (mAnswers[position] + 1).toString()
                    // Style 1 uses its own text color and result background; every other style
                    // uses white text and the dark background.
                    textView.setTextColor(Color.parseColor(if (mStyle == 1) "#3b4664" else "#FFFFFF"))
                    itemView.background = if (mStyle == 1) itemView.context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_result, null) else itemView.context.resources.getDrawable(R.drawable.xizhi_common_bg_cell_sorted_item_result_dark, null)
                    var imageView = itemView.findViewById<ImageView>(R.id.xizhi_common_item_sort_result_img)
                    imageView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Keeps no child views; binding looks each child up by id.
     */
    inner class SortedResultViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
