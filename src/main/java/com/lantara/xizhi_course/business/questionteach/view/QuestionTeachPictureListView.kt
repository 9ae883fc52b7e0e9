/*
 * Shows a paged strip of images whose scrolling snaps to one item at a time, with an "图N" caption
 * and a dot indicator that follow the current page. setImageList loads the images into the shared
 * adapter and sets the dot count. After that, only the scroll listener registered in init updates
 * the caption and the highlighted dot, and it runs each time scrolling comes to rest.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_course.R

class QuestionTeachPictureListView(context: Context, attributeSet: AttributeSet?=null) : FrameLayout(context, attributeSet) {

    /**
     * The adapter starts with an empty list and is attached once in init; setImageList later swaps
     * its data on this same instance.
     */
    private val mAdapter: KnowledgeImageAdapter by lazy { KnowledgeImageAdapter(arrayListOf()) }

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_question_teach_picture_list_view,
            this, true)
        // Snapping makes each fling settle on a single item, so the first visible position read
        // below is the page being shown.
        PagerSnapHelper().attachToRecyclerView(findViewById(R.id.picture_list_rv))
        findViewById<RecyclerView>(R.id.picture_list_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The listener only acts once scrolling has settled, e.g. after snapping to the
                // third image pos is 2, the caption reads 图3 and dot 2 is highlighted; the cast
                // throws unless the layout manager is a LinearLayoutManager.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    findViewById<RecyclerView>(R.id.picture_list_rv).let {
                        (it.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().let { pos ->
                            findViewById<TextView>(R.id.picture_list_bottom_tv).text = "图${pos + 1}"
                            findViewById<DotIndicatorView>(R.id.picture_list_indicator).highlight(pos)
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.picture_list_rv).adapter = mAdapter
    }

    /**
     * This replaces all the data and redraws it, and the dot count follows the list size; the
     * caption is not reset here.
     */
    fun setImageList(list: List<ImageData>) {
        mAdapter.mData = list
        mAdapter.notifyDataSetChanged()
        findViewById<DotIndicatorView>(R.id.picture_list_indicator).setCount(list.size)
    }
}
