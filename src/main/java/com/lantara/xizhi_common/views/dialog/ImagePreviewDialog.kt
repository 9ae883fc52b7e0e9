/*
 * Shows a list of images as swipeable full-screen pages, with one dot per image and a caption
 * taken from the current image's name. onCreate installs the adapter, then initData builds the
 * dots, fills the adapter and attaches a PagerSnapHelper so each swipe settles on one page. When
 * scrolling stops, refreshIndicator tints the dots and updates the caption. refreshIndicator
 * assumes there is one dot per image, so rebuildIndicator must run before it whenever the list
 * changes. setImages looks up the views created in onCreate, so it depends on onCreate having run.
 */
package com.lantara.xizhi_common.views.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils

/** 图片预览对话框 */
class ImagePreviewDialog(context: Context,
                         private var imageList: List<ImageData>,
                         private var position: Int = 0,
                         themeResId: Int = R.style.XizhiDialog
) : Dialog(context, themeResId) {

    /**
     * A single adapter instance lives for the whole dialog, and setImages swaps its data in place.
     */
    private val adapter = ImagePreviewAdapter()

    companion object {
        fun show(context: Context, urls: List<String>) {
            // Each string becomes the middle argument of ImageData, with the other two set to
            // null. The preview opens at page 0.
            ImagePreviewDialog(context, urls.map { ImageData(null, it, null) }).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_layout_layout_big_image)
        window?.run {
            setBackgroundDrawable(ColorDrawable(ResourceUtils.getColor(R.color.dialogBackground)))
            // -1 is the value of MATCH_PARENT, so the window fills the screen in both directions.
            setLayout(-1, -1)
        }
        setCancelable(true)
        findViewById<ConstraintLayout>(R.id.xizhi_dialog_gib_image_root).setOnClickListener {
            dismiss()
        }
        // The adapter is set before initData, which fills it with data and attaches the snap
        // helper.
        findViewById<RecyclerView>(R.id.image_preview_rv).adapter = adapter
        initData()
    }

    private fun initData(){
        // The dots are built first so that refreshIndicator below finds one child per image.
        rebuildIndicator()

        adapter.data = imageList

        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(findViewById(R.id.image_preview_rv))
        findViewById<RecyclerView>(R.id.image_preview_rv).addOnScrollListener(object : RecyclerView.OnScrollListener(){

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    // The cast requires the RecyclerView's layout manager to be a
                    // LinearLayoutManager, otherwise it throws ClassCastException.
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    // After a snap, the page that is showing is the first visible item. For
                    // example, a swipe from page 0 settles with item 1 first, which selects dot 1.
                    val pos = manager.findFirstVisibleItemPosition()
                    refreshIndicator(pos)
                }
            }
        })
        // Jumps straight to the starting page without animation. refreshIndicator is then called
        // directly so the dots and caption match it without waiting for a scroll to settle.
        findViewById<RecyclerView>(R.id.image_preview_rv).scrollToPosition(position)
        refreshIndicator(position)
    }

    private fun rebuildIndicator(){
        // Old dots are removed so that a rebuild from setImages does not add new dots after the
        // old ones.
        findViewById<LinearLayout>(R.id.image_indicator).removeAllViews()

        imageList.forEach {
            findViewById<LinearLayout>(R.id.image_indicator).addView(
                ImageView(context).apply {
                    // Each dot is 8dp square with 4dp margins on the left and right, so every
                    // image takes 16dp of indicator width.
                    layoutParams =
                        LinearLayout.LayoutParams(DensityUtil.dp2px(8f), DensityUtil.dp2px(8f)).apply {
                            val margin = DensityUtil.dp2px(4f)
                            setMargins(margin,0,margin,0)
                        }
                    setImageResource(R.drawable.xizhi_common_shape_image_preview_dot)
                }
            )
        }
    }

    /**
     * The stored list and position change here, and the adapter data and the dots are rebuilt
     * from the new list.
     */
    fun setImages(imageList: List<ImageData>, position: Int = 0) {
        this.imageList = imageList
        this.position = position
        rebuildIndicator()
        adapter.data = imageList
        adapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.image_preview_rv).scrollToPosition(position)
        refreshIndicator(position)
    }

    private fun refreshIndicator(pos: Int){
        // A position past the end leaves the caption and dots as they were. For example, position
        // 3 with 3 images returns here.
        if (pos>= imageList.size){
            return
        }
        findViewById<TextView>(R.id.image_description).text = imageList[pos].name
        // Every dot first gets the base tint, and then only the dot at pos gets the highlight
        // tint. This way, exactly one dot stands out after each change.
        for (i in 0 until imageList.size){
            (findViewById<LinearLayout>(R.id.image_indicator).getChildAt(i) as ImageView).imageTintList =
                ColorStateList.valueOf(Color.parseColor("#4E4E4E"))
        }
        (findViewById<LinearLayout>(R.id.image_indicator).getChildAt(pos) as ImageView).imageTintList =
            ColorStateList.valueOf(Color.parseColor("#CCCCCC"))
    }
}
