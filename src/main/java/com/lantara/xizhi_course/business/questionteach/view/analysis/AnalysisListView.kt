/*
 * Hosts a vertical RecyclerView of analysis items and turns its scrolling into listener callbacks.
 * setData appends a bottom placeholder item, so the last adapter position is never a real item:
 * clicks on it are dropped, and the reported top index is capped below it. A touch-down re-enables
 * scroll notifications, while scrollToPosition can switch them off. With its default, a
 * programmatic scroll does not come back as onItemScrollToTop until the user touches the list
 * again.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.utils.LogUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_ui_lib.recyclerview.RecyclerViewHelper
import kotlin.math.min

class AnalysisListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
): FrameLayout(context, attributeSet) {

    /**
     * Setting it also hands the same listener to the adapter, so item views and this view report
     * to one object.
     */
    var mListener : Listener? = null
        set(value) {
            field = value
            mAdapter.mListener = value
        }

    val mAdapter = AnalysisListViewAdapter()
    val mRvHelper: RecyclerViewHelper by lazy {
        RecyclerViewHelper(findViewById(R.id.analysis_list_rv))
    }

    private var mNotifyListenerWhenScroll = true

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_view_analysis_list, this, true)

        findViewById<RecyclerView>(R.id.analysis_list_rv).layoutManager = LinearLayoutManager(context)
        // 设置adapter
        findViewById<RecyclerView>(R.id.analysis_list_rv).adapter = mAdapter
        mAdapter.setOnItemClickBlock { view, position, itemBean ->
            if(position < mAdapter.getData().size - 1){
                mListener?.onItemClick(view, position, itemBean!!)
            }
        }

        findViewById<RecyclerView>(R.id.analysis_list_rv).setOnTouchListener { _, event ->
            if(event.action == MotionEvent.ACTION_DOWN){
                mNotifyListenerWhenScroll = true
            }
            // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
            // normally.
            false
        }

        findViewById<RecyclerView>(R.id.analysis_list_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.d("scroll state $newState")
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    val layoutManager = findViewById<RecyclerView>(R.id.analysis_list_rv).layoutManager as LinearLayoutManager

                    val firstItemIndex = layoutManager.findFirstVisibleItemPosition()
                    val firstView = layoutManager.findViewByPosition(firstItemIndex)
                    // 顶部item可见部分低于12dp则以下一个为准
                    val currentIndex = if((firstView?.bottom ?: 0) < context.resources.getDimension(R.dimen.xizhi_ui_dp_12)){
                        firstItemIndex + 1
                    } else {
                        firstItemIndex
                    }
                    if(mAdapter.itemCount >= 2){
                        // Caps the index below the placeholder: with 4 real items plus the
                        // placeholder, itemCount is 5, so a computed index of 4 becomes 3.
                        val itemIndex = min(mAdapter.itemCount - 2, currentIndex)
                        // Fires only when the top item changes; mCurrentTopItemIndex starts at 0,
                        // so coming to rest on the first item reports nothing.
                        if(mCurrentTopItemIndex != itemIndex && mNotifyListenerWhenScroll){
                            mNotifyListenerWhenScroll = true
                            mCurrentTopItemIndex = itemIndex
                            mListener?.onItemScrollToTop(itemIndex, mAdapter.getDataAt(itemIndex))
                        }
                    }

                }
            }
        })
    }

    private var mCurrentTopItemIndex = 0

    fun updateItem(thoughtId: String, list: List<AnalysisItemBean>){
        mAdapter.updateItem(thoughtId, list)
    }

    fun setData(itemList: List<AnalysisItemBean>){
        val list = ArrayList<AnalysisItemBean>()
        list.addAll(itemList)
        // This trailing placeholder is the item that the click and scroll handling above exclude.
        list.add(AnalysisItemBean(type = AnalysisItemType.BOTTOM_PLACEHOLDER))
        mAdapter.setData(list, false)
        mAdapter.notifyDataSetChanged()
    }

    fun scrollToPosition(position: Int, notifyListenerWhenScroll: Boolean = false, showItemBottom: Boolean = false){
        mRvHelper.scrollItemToTop(position, showItemBottom)
        // Set after the scroll call; with the default false, onItemScrollToTop stays silent until
        // the next touch-down resets the flag.
        mNotifyListenerWhenScroll = notifyListenerWhenScroll
    }


    interface Listener: AnalysisItemListener{
        fun onItemClick(view: View, position: Int, analysisItemBean: AnalysisItemBean)

        fun onItemScrollToTop(position: Int, analysisItemBean: AnalysisItemBean)
    }
}
