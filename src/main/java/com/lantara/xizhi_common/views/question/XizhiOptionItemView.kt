/*
 * Renders one answer option of a question as a row that shows either LaTeX text (dark or light
 * layout) or an image, with a letter tag, and restyles that row for each answer status.
 * setOptionData inflates a layout through bindView, caches the child views, fills the letter and
 * content, then calls setStatus(DEFAULT). setStatus then switches visibility and backgrounds of
 * the cached views, choosing resources by the current mStyle. A finger lift on a text option runs
 * the stored action. On an image option, tapping the image opens it in a large dialog instead.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.Option
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.views.dialog.BigImageDialog

/**
 * Callback run on each finger lift over a text-style option. It takes no arguments, so the caller
 * must already know which option it belongs to.
 */
typealias OptionAction = () -> Unit

class XizhiOptionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The child view fields stay null until bindView runs. Every later use goes through ?., so
     * calls made before setOptionData leave the views untouched.
     */
    private var mItemResult: LaTeXView? = null
    private var mItemTag: TextView? = null
    private var mItemIcon: ImageView? = null
    private var mItemDivider: View? = null
    private var mItemImageView: ImageView? = null
    private var mItemResultLayout: LinearLayout? = null
    private var mItemSelectorLayout: RelativeLayout? = null
    private var mOptionText: String? = null
    /**
     * Holds the last status passed to setStatus, even when no layout existed yet to show it.
     */
    private var mCurrentStatus: Int = DEFAULT
    private var mAction: OptionAction? = null
    private var mView: View? = null
    private var mRootView: View? = null
    private var mOptionImage: ImageData? = null

    companion object {
        @Retention(AnnotationRetention.SOURCE)
        annotation class ItemStatus

        @Retention(AnnotationRetention.SOURCE)
        annotation class ItemStyle

        /**
         * The status and style constants share values. DEFAULT and DARK are both 0.
         */
        const val DEFAULT = 0
        const val PERSONAL_RIGHT = 1
        const val PERSONAL_WRONG = 2
        const val OBJECTIVE_RIGHT = 3
        // 使用学生的作答符号高亮选中选项
        const val SELECTING = 4
        const val DARK = 0
        const val LIGHT = 1
        /**
         * IMAGE is private, and setOptionData returns at once when given it. The image style is
         * therefore only reached when the option carries images.
         */
        private const val IMAGE = 2
    }

    private fun bindView(layoutRes: Int) {
        // Inflation happens only on the first call. Later calls keep the first layout and ignore
        // layoutRes, so an item first bound as text stays a text layout even if a later option has
        // images.
        mView ?: apply {
            // With attachToRoot true, inflate returns this view itself, so each findViewById below
            // searches the newly added children.
            mView = LayoutInflater.from(context)
                .inflate(layoutRes, this@XizhiOptionItemView, true)
                .apply {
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
     * mStyle starts at DEFAULT, which equals DARK. Until setOptionData runs, the item is treated
     * as dark-styled.
     */
    private var mStyle = DEFAULT

    /**
     * The action fires on every ACTION_UP that reaches this view, before children see it,
     * including a lift at the end of a drag. ACTION_CANCEL never triggers it. The event is still
     * passed on, so child click handling keeps working.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            if (mStyle != IMAGE) mAction?.invoke()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setAction(action: OptionAction) {
        this.mAction = action
    }

    @JvmOverloads
    fun setOptionData(index: Int, option: Option?, @ItemStyle style: Int = LIGHT) {
        if (style == IMAGE) return
        if (option?.image_list.isNullOrEmpty()) {
            bindView(if (style == DARK) R.layout.xizhi_common_layout_option_item_dark else R.layout.xizhi_common_layout_option_item_light)
            mItemResult?.setLatex(option?.texts)
            mOptionText = option?.text
            mStyle = style
        } else {
            bindView(R.layout.xizhi_common_layout_option_item_image)
            // Only the first image of the list is shown.
            mOptionImage = option?.image_list?.get(0)
            mItemImageView?.apply {
                Glide.with(this).load(mOptionImage?.url).into(this)
                setOnClickListener {
                    // When the image has no URL, the dialog is given an empty string.
                    BigImageDialog(context,mOptionImage?.url ?:"").show()
                }
            }
            // mStyle is switched to IMAGE. This disables the touch action and makes setStatus use
            // its image branches.
            mStyle = IMAGE
        }
        // The letter comes from the character code, for example index 0 gives 65, 'A', and index 2
        // gives 67, 'C'.
        mItemTag?.text = (index + 65).toChar().toString()
        // Rebinding always resets the look to DEFAULT, so any status set earlier is replaced.
        setStatus(DEFAULT)
    }

    fun setStatus(@ItemStatus status: Int) {
        mCurrentStatus = status
        // Before bindView has run, the status is only recorded. The next setOptionData then
        // overwrites it with DEFAULT.
        mView ?: return
        when (status) {
            DEFAULT -> {
                mItemTag?.apply {
                    visibility = View.VISIBLE
                    setTextColor(if (mStyle == DARK) Color.WHITE else resources.getColor(R.color.xizhi_3B4664))
                }
                mItemIcon?.visibility = View.GONE //图标
                // In the image style only the selector background changes. In the text style the
                // divider, result background, selector background and root background are all
                // reset.
                if (mStyle != IMAGE) {
                    mItemDivider?.visibility = View.VISIBLE //分割线
                    mItemResultLayout?.background = null //作答解析背景色
                    //选择器，点击作答谈起背景
                    mItemSelectorLayout?.background = null //选择器点击背景
                    mRootView?.background = if (mStyle == LIGHT) resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal, null) else resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal_dark, null) //根部布局背景
                } else {
                    mItemSelectorLayout?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal, null) //选择器点击背景
                }

            }
            PERSONAL_RIGHT -> {
                // The right and wrong states replace the letter tag with an icon.
                mItemTag?.visibility = View.GONE //前面的ABCDE
                mItemIcon?.apply {
                    visibility = View.VISIBLE //图标
                    setImageDrawable(resources.getDrawable(R.drawable.xizhi_options_icon_right, null))
                }
                if (mStyle != IMAGE) {
                    mItemDivider?.visibility = View.INVISIBLE //分割线
                    mItemResultLayout?.background = if (mStyle == LIGHT) resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_result, null) else resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_result_dark, null) //作答解析背景色
                    mItemSelectorLayout?.background = null //选择器点击背景
                    mRootView?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_right, null) //根部布局背景
                } else {
                    mItemSelectorLayout?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_right, null) //选择器点击背景
                }
            }
            PERSONAL_WRONG -> {
                mItemTag?.visibility = View.GONE //前面的ABCDE
                mItemIcon?.apply {
                    visibility = View.VISIBLE //图标
                    setImageDrawable(resources.getDrawable(R.drawable.xizhi_options_icon_wrong, null))
                }
                // Unlike PERSONAL_RIGHT, this state hides the divider in both styles, not only in
                // the text style.
                mItemDivider?.visibility = View.INVISIBLE //分割线
                if (mStyle != IMAGE) {
                    mItemResultLayout?.background = if (mStyle == LIGHT) resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_result, null) else resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_result_dark, null) //作答解析背景色
                    mItemSelectorLayout?.background = null //选择器点击背景
                    mRootView?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_wrong, null) //根部布局背景
                } else {
                    mItemSelectorLayout?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_wrong, null) //选择器点击背景
                }
            }
            // Marks the correct option without an icon. It keeps the letter, drawn white, on the
            // same right-answer backgrounds as PERSONAL_RIGHT.
            OBJECTIVE_RIGHT -> {
                mItemTag?.apply {
                    setTextColor(Color.WHITE)
                    visibility = View.VISIBLE
                } //前面的ABCDE
                mItemIcon?.visibility = View.GONE //图标
                mItemDivider?.visibility = View.INVISIBLE //分割线
                if (mStyle != IMAGE) {
                    mItemResultLayout?.background = if (mStyle == LIGHT) resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_result, null) else resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_result_dark, null)//作答解析背景色
                    mItemSelectorLayout?.background = null //选择器点击背景
                    mRootView?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_right, null) //根部布局背景
                } else {
                    mItemSelectorLayout?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_right, null) //选择器点击背景
                }
            }
            // SELECTING highlights through the selector background only. The root keeps its normal
            // background, and the result area is cleared.
            SELECTING -> {
                mItemTag?.apply {
                    visibility = View.VISIBLE //前面的ABCDE
                    setTextColor(Color.WHITE)
                }
                mItemIcon?.visibility = View.GONE //图标
                mItemDivider?.visibility = View.INVISIBLE //分割线
                if (mStyle != IMAGE) {
                    mItemResultLayout?.background = null //作答解析背景色
                    mItemSelectorLayout?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_selected, null)  //选择器点击背景
                    mRootView?.background = if (mStyle == LIGHT) resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal, null) else resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal_dark, null) //根部布局背景
                } else {
                    mItemSelectorLayout?.background = resources.getDrawable(R.drawable.xizhi_options_bg_cell_image_selected, null) //选择器点击背景
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns the last value passed to setStatus, including values that no branch draws.
     */
    fun getStatus(): Int {
        return mCurrentStatus
    }

    /**
     * Gives callers the view that should take click listeners: the selector layout for images, the
     * root otherwise. It is null before setOptionData.
     */
    val itemClickView get() = if (mStyle == IMAGE) mItemSelectorLayout else mRootView
}
