/*
 * Renders one answer option of a question: it inflates a dark-text, light-text or image layout
 * into itself, fills in the letter tag and either the option's LaTeX text or its first image, and
 * then repaints the tag, the icon and the backgrounds to show one of five statuses. setOptionData
 * has to run first, because setStatus paints only once a layout exists, though it records the
 * status either way. The style kept in mStyle decides which views get which drawables in every
 * status. itemClickView gives callers the view to attach tap handling to for that style.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.Option

import kotlin.annotation.AnnotationRetention

class XizhiOptionItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both shorter constructors chain to the three-argument one, passing null attributes and a
     * zero default style attribute.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Holds the result of the single inflation in bindView, or null until then; setStatus uses
     * this null to skip painting.
     */
    private var mView: View? = null
    private var mRootView: View? = null
    private var mItemTag: TextView? = null
    private var mItemDivider: View? = null
    private var mItemIcon: ImageView? = null
    private var mItemImageView: ImageView? = null
    private var mItemSelectorLayout: RelativeLayout? = null
    private var mItemResultLayout: LinearLayout? = null
    private var mItemResult: XizhiLateXTextView? = null
    private var mOptionText: String? = null
    private var mOptionImage: ImageData? = null
    /**
     * Starts as DARK and becomes IMAGE whenever the bound option has images, whatever style the
     * caller passed.
     */
    private var mStyle = DARK
    /**
     * Stores the last status given, which getStatus returns even when nothing was painted.
     */
    private var mCurrentStatus = DEFAULT

    /**
     * An option with any entry in image_list forces the image layout and IMAGE style, and only its
     * first image is shown; otherwise style picks the dark or light layout. A style value of 2
     * matches neither path, so nothing is bound. Each successful path ends in DEFAULT status.
     */
    fun setOptionData(
        index: Int, option: Option, @ItemStyle style: Int
    ) {
        if (style != IMAGE) {
            if (option.image_list.isNullOrEmpty()) {
                bindView(
                    if (style == DARK) R.layout.xizhi_common_layout_option_item_dark else R.layout.xizhi_common_layout_option_item_light
                )
                mItemResult?.setText(option.text)
                mOptionText = option.text
                mStyle = style
            } else {
                // bindView inflates only on its first call, so binding a different kind of option
                // later keeps the first layout and its views.
                bindView(R.layout.xizhi_common_layout_option_item_image)
                mOptionImage = option.image_list?.get(0)
                // Glide loads the URL asynchronously into the image view and ties the request to
                // that view.
                mItemImageView?.let {
                    Glide.with(it).load(mOptionImage?.url)
                        .into(it)
                }
                mStyle = IMAGE
            }
            // Label options as A, B, C, ...
            mItemTag?.text = (index + 65).toChar().toString()
            setStatus(DEFAULT)
        }
    }

    /**
     * Uses the LIGHT style.
     */
    fun setOptionData(index: Int, option: Option) {
        setOptionData(index, option, LIGHT)
    }

    /**
     * Stores the status first, then repaints only if a layout has been inflated. For the text
     * styles each status sets the divider and the backgrounds of the result layout, the selector
     * layout and the root. For IMAGE style the status is shown mainly through the selector
     * layout's background around the image.
     */
    fun setStatus(@ItemStatus status: Int) {
        mCurrentStatus = status
        if (mView != null) {
            // A status outside 0–4 matches no branch, so only mCurrentStatus changes.
            when (status) {
                DEFAULT -> {
                    mItemTag?.run {
                        visibility = View.VISIBLE
                        // The tag is white for DARK and uses the xizhi_3B4664 color for LIGHT and
                        // IMAGE.
                        setTextColor(if (mStyle == DARK) Color.WHITE else resources.getColor(R.color.xizhi_3B4664))
                    }
                    mItemIcon?.visibility = View.GONE
                    if (mStyle != IMAGE) {
                        mItemDivider?.visibility = View.VISIBLE
                        mItemResultLayout?.background = null
                        mItemSelectorLayout?.background = null
                        mRootView?.background =
                            if (mStyle == LIGHT) mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_normal,null)
                            else mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_normal_dark,null)
                    } else {
                        mItemSelectorLayout?.background = mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_normal,null)
                    }
                }
                // The personal right and wrong statuses hide the letter tag and show the right or
                // wrong icon drawable in its place.
                PERSONAL_RIGHT -> {
                    mItemTag?.visibility = View.GONE
                    mItemIcon?.run {
                        visibility = View.VISIBLE
                        this.setImageDrawable(context.resources.getDrawable(R.drawable.xizhi_options_icon_right,null))
                    }
                    if (mStyle != IMAGE) {
                        mItemDivider?.visibility = View.INVISIBLE
                        mItemResultLayout?.background =
                            if (mStyle == LIGHT) mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_text_result,null) else
                                mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_text_result_dark,null)
                        mItemSelectorLayout?.background = null
                        mRootView?.background = mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_right,null)
                    } else {
                        mItemSelectorLayout?.background = mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_right,null)
                    }
                }
                // Unlike the other statuses, this one sets the divider's visibility before
                // checking the style, so it applies to the image layout as well.
                PERSONAL_WRONG -> {
                    mItemTag?.visibility = View.GONE
                    mItemDivider?.visibility = View.INVISIBLE
                    mItemIcon?.run {
                        visibility = View.VISIBLE
                        this.setImageDrawable(context.resources.getDrawable(R.drawable.xizhi_options_icon_wrong,null))
                    }
                    if (mStyle != IMAGE) {
                        mItemResultLayout?.background =
                            if (mStyle == LIGHT) mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_text_result,null) else
                                mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_text_result_dark,null)
                        mItemSelectorLayout?.background = null
                        mRootView?.background = mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_wrong,null)
                    } else {
                        mItemSelectorLayout?.background = mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_wrong,null)
                    }
                }
                // Keeps the letter visible in white with no icon and uses the right background,
                // without the icon swap of PERSONAL_RIGHT.
                OBJECTIVE_RIGHT -> {
                    mItemTag?.run {
                        visibility = View.VISIBLE
                        setTextColor(Color.WHITE)
                    }
                    mItemIcon?.visibility = View.GONE
                    mItemDivider?.visibility = View.INVISIBLE
                    if (mStyle != IMAGE) {
                        mItemSelectorLayout?.background = null
                        mItemResultLayout?.background =
                            if (mStyle == LIGHT) mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_text_result,null) else
                                mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_text_result_dark,null)
                        mRootView?.background = mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_right,null)
                    } else {
                        mItemSelectorLayout?.background = mView?.context?.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_right,null)
                    }
                }
                // For text styles the selected background goes on the selector layout while the
                // root goes back to its normal background; the image style uses a separate
                // image-selected drawable.
                SELECTING -> {
                    mItemTag?.run {
                        visibility = View.VISIBLE
                        setTextColor(Color.WHITE)
                    }
                    mItemIcon?.visibility = View.GONE
                    mItemDivider?.visibility = View.INVISIBLE
                    mView?.let {
                        if (mStyle != IMAGE) {
                            mItemSelectorLayout?.background = it.context.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_text_selected,null)
                            mItemResultLayout?.background = null
                            mRootView?.background = if(mStyle == LIGHT) it.context.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_normal,null)
                            else it.context.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_normal_dark,null)
                        } else {
                            mItemSelectorLayout?.background =
                                it.context.resources?.getDrawable(R.drawable.xizhi_options_bg_cell_image_selected,null)
                        }
                    }
                }
            }
        }
    }

    fun getStatus(): Int {
        return mCurrentStatus
    }

    /**
     * This is null for the text layouts when they have no view with that id, because findViewById
     * returns null for a missing id.
     */
    val imageView: ImageView?
        get() = mItemImageView

    /**
     * For the text styles this is the root row, and for IMAGE style it is the selector layout
     * around the image; it is null before setOptionData.
     */
    val itemClickView: View? get() = if (mStyle != IMAGE) mRootView else mItemSelectorLayout

    /**
     * Inflates with attachToRoot true, so inflate returns this view itself and every lookup below
     * searches the whole inflated tree. Any id missing from the chosen layout leaves its field
     * null, which the safe calls in setStatus tolerate.
     */
    private fun bindView(layout: Int) {
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(layout, this, true)
            mView?.run {
                mItemTag = findViewById(R.id.xizhi_common_option_item_tag)
                mItemDivider = findViewById(R.id.xizhi_common_option_item_divider)
                mItemIcon = findViewById(R.id.xizhi_common_option_item_icon)
                mItemResult = findViewById(R.id.xizhi_common_option_item_result_latex)
                mItemResult?.isClickable = true
                mItemResultLayout = findViewById(R.id.xizhi_common_option_item_result_layout)
                mItemSelectorLayout = findViewById(R.id.xizhi_common_option_item_selector)
                mItemImageView = findViewById(R.id.xizhi_common_option_item_image)
                mRootView = findViewById(R.id.xizhi_common_option_item_root)
            }
        }
    }

    /**
     * Style and status values overlap (0–4) but belong to separate groups. IMAGE is private
     * because it is only set internally from the option's images.
     */
    companion object {
        const val DARK = 0
        const val LIGHT = 1
        private const val IMAGE = 2
        const val DEFAULT = 0
        const val PERSONAL_RIGHT = 1
        const val PERSONAL_WRONG = 2
        const val OBJECTIVE_RIGHT = 3
        const val SELECTING = 4

        /**
         * With SOURCE retention these annotations only mark parameters and are absent from
         * compiled classes; they declare no allowed values.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ItemStatus

        @Retention(AnnotationRetention.SOURCE)
        annotation class ItemStyle
    }
}
