/*
 * Shows a topic's explanation as LaTeX text, up to two video rows and a horizontally snapping
 * image strip with left and right arrows. bindData hides the video rows, sets the text, and then
 * initVideos and initImages show only the parts the data fills. The images list is kept in a field
 * so the scroll listener set up in init can find the last position. Tapping an arrow scrolls the
 * strip, and once scrolling stops each arrow is hidden when its end is on screen. A video row
 * opens the video player, and quick repeat taps on it are ignored.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.media.VideoData
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.media.business.VideoPlayerActivity
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.invisible
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_common.utils.ktx.smoothScrollToNext
import com.lantara.xizhi_common.utils.ktx.smoothScrollToPrevious
import com.lantara.xizhi_course.R

class TopicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set on every bindData call. The scroll listener reads its size when scrolling stops, so it
     * always uses the latest data, and it treats null as size 0.
     */
    private var images: List<ImageData>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_layout_knowledge_detail, this, true)
        // PagerSnapHelper makes each swipe settle with one item snapped into place, like a pager.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById(R.id.knowledge_point_images))

        findViewById<RecyclerView>(R.id.knowledge_point_images)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Arrows are updated only after scrolling stops. Both are shown first, and then
                // each one is hidden if its end is visible. For example, with 3 images, stopping
                // at position 2 hides the right arrow and leaves the left one shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    findViewById<ImageView>(R.id.iv_left)!!.visible()
                    findViewById<ImageView>(R.id.iv_right)!!.visible()
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        findViewById<ImageView>(R.id.iv_left)!!.invisible()
                    }
                    if (layoutManager.findLastVisibleItemPosition() == (images?.size ?: 0) - 1) {
                        findViewById<ImageView>(R.id.iv_right)!!.invisible()
                    }
                }
            }
        })
    }

    /**
     * A null bean passes null for all three parts, which leaves both video rows gone and hides the
     * image strip.
     */
    fun bindData(topicBean: TopicBean?) {
        bindData(
            topicBean?.explanations,
            topicBean?.video,
            topicBean?.explanation_images
        )
    }

    fun bindData(
        content: java.util.ArrayList<LaTeXElementBean>? = null,
        videos: List<VideoData>? = null,
        images: List<ImageData>? = null
    ) {
        // Both video rows are hidden first so that binding a topic with fewer videos doesn't leave
        // a row from the previous topic showing.
        this.images = images
        findViewById<LinearLayout>(R.id.layout_video_1)!!.gone()
        findViewById<LinearLayout>(R.id.layout_video_2)!!.gone()
        findViewById<LaTeXView>(R.id.introduction)!!.setLatex(content)
        initVideos(videos)
        initImages(images)
    }

    /**
     * 设置视频列表
     * 最多显示2个
     */
    private fun initVideos(videos: List<VideoData>?) {
        // A null or empty list leaves both rows gone, as bindData left them.
        if (videos.isNullOrEmpty()) return

        // Only indices 0 and 1 get a row, so any third or later video is skipped. Each listener
        // keeps its own url.
        for (i in videos.indices) {
            val url = videos[i].url
            if (i == 0) {
                findViewById<LinearLayout>(R.id.layout_video_1)!!.visible()
                findViewById<LinearLayout>(R.id.layout_video_1)!!.setSingleClickListener {
                    jumpVideoActivity(url)
                }
            } else if (i == 1) {
                findViewById<LinearLayout>(R.id.layout_video_2)!!.visible()
                findViewById<LinearLayout>(R.id.layout_video_2)!!.setSingleClickListener {
                    jumpVideoActivity(url)
                }
            }
        }
    }

    private fun initImages(images: List<ImageData>?) {
        // A null list ends in hideImagesView here, and an empty list reaches it through the else
        // branch.
        if (images == null) {
            hideImagesView()
            return
        }

        when {
            // A single image needs no paging, so both arrows are set invisible but still keep
            // their space in the layout.
            images.size == 1 -> {
                findViewById<ImageView>(R.id.iv_left)!!.invisible()
                findViewById<ImageView>(R.id.iv_right)!!.invisible()
                findViewById<RecyclerView>(R.id.knowledge_point_images)!!.visible()
                findViewById<RecyclerView>(R.id.knowledge_point_images)!!.adapter = KnowledgeImageAdapter(images)
            }
            images.size > 1 -> {
                val adapter = KnowledgeImageAdapter(images)
                // Only the right arrow is made visible in this branch, since a new adapter starts
                // at position 0. The left arrow's visibility is left to the scroll listener in
                // init.
                findViewById<ImageView>(R.id.iv_left)!!.setOnClickListener {
                    findViewById<RecyclerView>(R.id.knowledge_point_images)!!.smoothScrollToPrevious()
                }
                findViewById<ImageView>(R.id.iv_right)!!.visible()
                findViewById<ImageView>(R.id.iv_right)!!.setOnClickListener {
                    findViewById<RecyclerView>(R.id.knowledge_point_images)!!.smoothScrollToNext()
                }
                findViewById<RecyclerView>(R.id.knowledge_point_images)!!.visible()
                findViewById<RecyclerView>(R.id.knowledge_point_images)!!.adapter = adapter
            }
            else -> {
                hideImagesView()
            }
        }
    }

    /**
     * Uses gone rather than invisible, so the arrows and the strip take no space when there are no
     * images.
     */
    private fun hideImagesView() {
        findViewById<ImageView>(R.id.iv_left)!!.gone()
        findViewById<ImageView>(R.id.iv_right)!!.gone()
        findViewById<RecyclerView>(R.id.knowledge_point_images)!!.gone()
    }

    /**
     * 直接跳转 VideoPlayerActivity
     */
    private fun jumpVideoActivity(url: String?) {
        // Launches from whichever activity ActivityUtils reports as the top one, not from this
        // view's context.
        VideoPlayerActivity.launch(ActivityUtils.getTopActivity(), Uri.parse(url))
    }

    /**
     * 800ms 内的重复点击被忽略，Checkable 的 View 不受限制
     */
    private fun View.setSingleClickListener(block: () -> Unit) {
        // Example: taps at 0 ms and 500 ms run block once, because 500 is not over 800, and a tap
        // at 900 ms runs it again. lastClickTime changes only when block runs, so ignored taps
        // don't extend the wait.
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                lastClickTime = currentTimeMillis
                block()
            }
        }
    }

}
