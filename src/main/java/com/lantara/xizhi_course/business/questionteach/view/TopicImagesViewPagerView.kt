/*
 * Shows a topic's images in a snapping RecyclerView pager, with left and right arrow buttons and
 * an optional label naming the current image. init inflates the layout, attaches the snap helper
 * and reads the shouldShowLabel attribute. setImages stores the list, seeds the label, and
 * registers a scroll listener that sets the arrows and label whenever scrolling settles. It then
 * sets up the view in one of three ways: hidden for a null or empty list, without arrows for one
 * image, and with arrow navigation for several.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.invisible
import com.lantara.xizhi_common.utils.ktx.smoothScrollToNext
import com.lantara.xizhi_common.utils.ktx.smoothScrollToPrevious
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_course.R

/**
 * Description: 题目配图
 */
class TopicImagesViewPagerView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    /**
     * The scroll listener reads this field each time it fires, so it always works from the list
     * passed to setImages most recently.
     */
    private var mImages: List<ImageData>? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_layout_topic_images_view_pager_view, this, true)
        PagerSnapHelper().attachToRecyclerView(findViewById(R.id.knowledge_point_images))

        val typeArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.TopicImagesViewPagerView)
        // Only a true shouldShowLabel makes the label visible here, and in every other case the
        // label keeps the visibility set in the layout. The attribute array is recycled right
        // after it is read.
        if (typeArray.getBoolean(R.styleable.TopicImagesViewPagerView_shouldShowLabel, false)) {
            findViewById<TextView>(R.id.xizhi_topic_image_view_pager_text).visibility = VISIBLE
        }
        typeArray.recycle()
    }

    fun setImages(images: List<ImageData>?) {
        mImages = images
        if (images == null) {
            hideImagesView()
            return
        }
        // The label is given the first image's name at once, because the listener only updates it
        // after a scroll.
        if (mImages!!.isNotEmpty()) {
            findViewById<TextView>(R.id.xizhi_topic_image_view_pager_text).text =
                mImages!![0].name
        }
        // Every call to setImages registers another listener of this kind.
        findViewById<RecyclerView>(R.id.knowledge_point_images).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    findViewById<ImageView>(R.id.iv_left).visible()
                    findViewById<ImageView>(R.id.iv_right).visible()

                    // Both arrows are shown first and then hidden at the ends, e.g. with 3 images,
                    // settling on index 0 hides the left arrow, index 2 (size - 1) hides the right
                    // one, and index 1 keeps both.
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        findViewById<ImageView>(R.id.iv_left).invisible()
                    }
                    if (layoutManager.findLastVisibleItemPosition() == (mImages?.size ?: 0) - 1) {
                        findViewById<ImageView>(R.id.iv_right).invisible()
                    }
                    val nowIndex = layoutManager.findFirstVisibleItemPosition()

                    findViewById<TextView>(R.id.xizhi_topic_image_view_pager_text).text =
                        mImages?.get(nowIndex)?.name
                }
            }
        })

        // A single image needs no navigation, so both arrows stay invisible while the list is
        // still shown.
        if (images.size == 1) {
            findViewById<ImageView>(R.id.iv_left).invisible()
            findViewById<ImageView>(R.id.iv_right).invisible()
            findViewById<RecyclerView>(R.id.knowledge_point_images).visible()
            findViewById<RecyclerView>(R.id.knowledge_point_images).adapter = KnowledgeImageAdapter(images)
        } else if (images.size > 1) {
            val adapter = KnowledgeImageAdapter(images)
            findViewById<ImageView>(R.id.iv_left).setOnClickListener {
                findViewById<RecyclerView>(R.id.knowledge_point_images).smoothScrollToPrevious()
            }

            findViewById<ImageView>(R.id.iv_right).visible()
            findViewById<ImageView>(R.id.iv_right).setOnClickListener {
                findViewById<RecyclerView>(R.id.knowledge_point_images).smoothScrollToNext()
            }
            findViewById<RecyclerView>(R.id.knowledge_point_images).visible()
            findViewById<RecyclerView>(R.id.knowledge_point_images).adapter = adapter
        } else { // 无数据，隐藏
            hideImagesView()
        }
    }

    /**
     * The arrows are made invisible and the list gone, which is the same result for a null list
     * and an empty one.
     */
    private fun hideImagesView() {
        findViewById<ImageView>(R.id.iv_left).invisible()
        findViewById<ImageView>(R.id.iv_right).invisible()
        findViewById<RecyclerView>(R.id.knowledge_point_images).gone()
    }
}
