/*
 * Wraps a list of items in a RecyclerView adapter that adds one footer row after the content and
 * leaves content rows to subclasses. setData and addData each redraw the whole list. The footer is
 * built from the stored UI data and bound with the stored state, and setFooterState updates any
 * footer view already created as well as the stored state.
 */
package com.lantara.xizhi_course.business.courselist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_course.common.views.FooterView

abstract class BaseFooterAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {

    companion object {
        /**
         * Int.MIN_VALUE marks the footer, so getContentItemViewType must not return it or that row
         * would be built as a footer.
         */
        private const val TYPE_FOOTER = Int.MIN_VALUE
        private const val TYPE_CONTENT = 1
    }

    protected var mData: ArrayList<T> = ArrayList()
    private var mFooterUiData: FooterView.UiData? = null
    /**
     * Keeps the last footer view created so setFooterState can change it without a rebind.
     */
    private var mFooterView: FooterView? = null

    private var mFooterState: Int = 0

    abstract fun onCreateContentViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder

    abstract fun onBindContentViewHolder(baseViewHolder: BaseViewHolder, position: Int)

    fun setData(data: List<T>?) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list and so no footer.
        mData = ArrayList(data ?: ArrayList())
        notifyDataSetChanged()
    }

    fun addData(data: List<T>?) {
        // Null input throws here instead of counting as empty.
        mData.addAll(data!!)
        notifyDataSetChanged()
    }

    fun setFooterUiData(data: FooterView.UiData?) {
        mFooterUiData = data
    }

    fun setFooterState(state: Int) {
        mFooterView?.setState(state)
        mFooterState = state
    }

    open fun getContentItemViewType(position: Int): Int = TYPE_CONTENT

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == TYPE_FOOTER) {
            // Null UI data is passed through, and binding then only sets the state.
            mFooterView = FooterView.newInstance(viewGroup.context, mFooterUiData)
            BaseViewHolder(mFooterView!!)
        } else {
            onCreateContentViewHolder(viewGroup, viewType)
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_FOOTER -> {
                (baseViewHolder.itemView as FooterView).apply {
                    mFooterUiData?.let { setUiData(it) }
                    setState(mFooterState)
                }
            }
            else -> {
                onBindContentViewHolder(baseViewHolder, position)
            }
        }
    }

    // The last position is reserved for the footer
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            getContentItemViewType(position)
        }
    }

    // One extra item for the footer, only when there is content
    override fun getItemCount(): Int {
        val count = mData.size
        return if (count > 0) {
            count + 1
        } else {
            count
        }
    }
}
