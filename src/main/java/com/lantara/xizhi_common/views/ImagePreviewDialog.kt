/*
 * A full-screen dialog that pages sideways through a list of ImageData, one snapped page per
 * image. Below the pages it shows the current image's name and a row of dots, with the current dot
 * lit. imageList and position are shared by initData, setImages and refreshIndicator. The dot
 * children must line up with imageList indices, so the dots are rebuilt before any refresh
 * whenever the list changes. setImages looks views up in the layout set in onCreate, so it belongs
 * after the dialog has been created.
 */
package com.lantara.xizhi_common.views

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils

class ImagePreviewDialog(
    context: Context,
    private var imageList: List<ImageData>,
    private var position: Int = 0,
    themeResId: Int = R.style.XizhiDialog
) :
    Dialog(context, themeResId) {

    /**
     * One adapter serves the dialog for its whole life; setImages hands it new lists.
     */
    private val adapter = ImagePreviewAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_dialog_big_image)
        this.window?.setBackgroundDrawable(ColorDrawable(ResourceUtils.getColor(R.color.dialogBackground)))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setCancelable(true)
        findViewById<ConstraintLayout>(R.id.xizhi_dialog_gib_image_root).apply {
            setOnClickListener {
                dismiss()
            }
        }
        // The scroll listener casts the layout manager to LinearLayoutManager, so this
        // RecyclerView must have one.
        findViewById<RecyclerView>(R.id.image_preview_rv).apply {
            adapter = this@ImagePreviewDialog.adapter
        }
        initData()

    }

    private fun initData() {
        rebuildIndicator()
        adapter.data = imageList
        // The snap helper makes each swipe settle on exactly one page, so the first visible item
        // at rest is the page being shown.
        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.image_preview_rv))
        findViewById<RecyclerView>(R.id.image_preview_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The indicator is updated only when scrolling comes to rest, not during a swipe.
                // For example, swiping from page 0 to page 1 gives position 1, which shows
                // imageList[1].name and lights dot 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    refreshIndicator(position)
                }
            }
        })

        // The starting page comes from the constructor, and the indicator is set directly here
        // instead of waiting for the scroll listener.
        findViewById<RecyclerView>(R.id.image_preview_rv).scrollToPosition(position)
        refreshIndicator(position)
    }

    private fun rebuildIndicator() {
        findViewById<LinearLayout>(R.id.image_indicator).removeAllViews()
        imageList.forEach {
            findViewById<LinearLayout>(R.id.image_indicator).addView(
                ImageView(context).apply {
                    // Each dot is 8dp square with 4dp on its left and right, so neighbouring dots
                    // sit 8dp apart.
                    layoutParams = LinearLayout.LayoutParams(DensityUtil.dp2px(8f), DensityUtil.dp2px(8f)).apply {
                        val margin = DensityUtil.dp2px(4f)
                        setMargins(margin, 0, margin, 0)
                    }
                    setImageResource(R.drawable.dot_d8d8d8_8)

                }
            )
        }
    }

    /**
     * Swaps the list and page, hands the list to the adapter and rebuilds the dots.
     */
    fun setImages(imageList: List<ImageData>, position: Int = 0) {
        this.imageList = imageList
        this.position = position
        adapter.data = imageList
        rebuildIndicator()
        findViewById<RecyclerView>(R.id.image_preview_rv).scrollToPosition(position)
        // The indicator is refreshed directly, as in initData, so the name and dots match the new
        // page at once.
        refreshIndicator(position)
    }

    private fun refreshIndicator(pos: Int) {
        // pos must be a valid index of both imageList and the dot row; an empty list or an
        // out-of-range pos throws.
        findViewById<TextView>(R.id.image_description).text = imageList[pos].name
        // First every dot gets the dark tint, then the dot at pos gets the light one. With three
        // images and pos 1, dots 0 and 2 are dark and dot 1 is light.
        for (i in 0 until imageList.size) {
            (findViewById<LinearLayout>(R.id.image_indicator).getChildAt(i) as ImageView).imageTintList =
                ColorStateList.valueOf(Color.parseColor("#4E4E4E"))
        }
        (findViewById<LinearLayout>(R.id.image_indicator).getChildAt(pos) as ImageView).imageTintList =
            ColorStateList.valueOf(Color.parseColor("#CCCCCC"))
    }
}
