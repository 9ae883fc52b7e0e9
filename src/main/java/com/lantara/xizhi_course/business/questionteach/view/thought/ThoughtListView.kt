/*
 * Hosts the RecyclerView of thought rows and offers the calls that change it: replace the data,
 * append data, insert second-level items before a parent row, and scroll to a row with an optional
 * completion callback. Item clicks from the adapter are relayed to the block set by
 * setOnItemClickListener. The scroll callback relies on mIsScrollToPosition and a single scroll
 * listener shared across calls.
 */
package com.lantara.xizhi_course.business.questionteach.view.thought

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_ui_lib.recyclerview.RecyclerViewHelper

class ThoughtListView(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs) {

    /**
     * Set through setOnItemClickListener; while it is null, item clicks are ignored.
     */
    private var mOnItemClickBlock: ((View, Int, ThoughtItemBean) -> Unit)? = null

    private val mRvHelper by lazy {
        RecyclerViewHelper(findViewById<RecyclerView>(R.id.thought_list_rv))
    }

    val mAdapter by lazy {
        ThoughtListAdapter().apply {
            // The block is looked up at click time, so a listener set after the adapter was
            // created still receives clicks.
            setOnItemClickBlock { view, position, bean ->
                mOnItemClickBlock?.invoke(view, position, bean!!)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_view_thought_list, this, true)

        findViewById<RecyclerView>(R.id.thought_list_rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.thought_list_rv).adapter = mAdapter
        // Without an item animator, inserted and changed rows appear at once.
        findViewById<RecyclerView>(R.id.thought_list_rv).itemAnimator = null
    }

    fun setOnItemClickListener(block: (View, Int, ThoughtItemBean) -> Unit) {
        mOnItemClickBlock = block
    }

    fun addData(list: List<ThoughtItemBean>) {
        mAdapter.addData(list)
    }

    fun setData(list: List<ThoughtItemBean>) {
        mAdapter.setData(list, false)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 给 thoughtId 的 view 添加2级内容
     * 先找到这个 view 的 position，然后将内容插入到该 position 处
     */
    fun insertSecondThought(thoughtId: String, insertData: List<ThoughtItemBean>) {
        var insertPosition = 0
        // If no row has that id, insertPosition stays 0 and the new items go to the top of the
        // list.
        for ((index, it) in mAdapter.getData().withIndex()) {
            if (it.analysisData.id == thoughtId) {
                insertPosition = index
                break
            }
        }
        (mAdapter.getData() as MutableList).addAll(insertPosition, insertData)
        // A range notification binds only the new rows instead of redrawing the whole list.
        mAdapter.notifyItemRangeInserted(insertPosition, insertData.size)
    }

    /**
     * Set while a requested scroll has not yet reported completion; it lets the callback fire only
     * once per request.
     */
    private var mIsScrollToPosition = false

    private var mScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * @param needScrollToTop 是否需要滚到 top
     * @param scrollFinishAction 滚动结束后的事件
     */
    fun scrollToPosition(position: Int, needScrollToTop: Boolean = false, scrollFinishAction: (() -> Unit)? = null) {
        mIsScrollToPosition = true
        if (needScrollToTop) {
            // When scrollItemToTop returns true, the action runs at once and the flag is cleared
            // so the idle listener will not run it again; otherwise the listener runs it later.
            if (mRvHelper.scrollItemToTop(position)) {
                scrollFinishAction?.invoke()
                mIsScrollToPosition = false
            }
        } else {
            // A smooth scroll finishes later, so the action runs in the listener when the list
            // becomes idle.
            findViewById<RecyclerView>(R.id.thought_list_rv).smoothScrollToPosition(position)
        }

        // The previous listener is removed before a new one is added, so only one stays attached.
        mScrollListener?.let { findViewById<RecyclerView>(R.id.thought_list_rv).removeOnScrollListener(it) }
        findViewById<RecyclerView>(R.id.thought_list_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // 滑动结束，回调
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mIsScrollToPosition) {
                    scrollFinishAction?.invoke()
                    mIsScrollToPosition = false
                }
            }
        }.also { mScrollListener = it })
    }

}
