/*
 * Builds a custom title bar from a layout that holds a left icon, a centred title, a right icon, a
 * right title and a bottom divider. The init block reads every styled attribute into fields,
 * recycles the array and then calls initToolbar, which pushes those values into the child views
 * through the same public setters callers use later. Clicks on the icons and the right title are
 * forwarded to an optional OnToolbarActionListener. That listener is looked up at click time, so
 * it can be set after construction.
 */
package com.lantara.xizhi_ui_lib

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt

import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

class XizhiToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    private val mContext: Context = context
    private var listener: OnToolbarActionListener? = null
    /**
     * Inflating with attachToRoot true returns the root, so this holds the toolbar itself and not
     * a separate child.
     */
    private val mToolbarView: View
    private var mMainTitle: String
    private val mMainTitleColor: Int
    private var mMainTitleSize: Int
    private var mMainTitleBold: Boolean
    private val mLeftIcon: Drawable?
    private val mRightIcon: Drawable?
    private val mRightTitle: String
    private val mRightTitleColor: Int
    private var mRightTitleSize: Int
    private var mRightTitleBold: Boolean
    private var mBottomDividerVisiable: Boolean
    /**
     * Stored in pixels. The default is 2 raw pixels, not 2 dp.
     */
    private val mBottomDividerHeight: Int
    private val mBottomDividerColor: Int

    /**
     * initToolbar must run last, because it reads all of the fields assigned above and needs the
     * inflated children.
     */
    init {
        mToolbarView = LayoutInflater.from(context).inflate(R.layout.xizhi_ui_layout_view_toolbar, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.XizhiToolbar)
        mMainTitle = array.getString(R.styleable.XizhiToolbar_main_title) ?: ""
        mMainTitleColor = array.getColor(R.styleable.XizhiToolbar_main_title_color, Color.WHITE)
        // The dimension comes back in pixels and is turned back into sp, because it is later
        // passed to TextView.textSize, which treats the number as sp; the default is 18 sp.
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        mMainTitleSize = (array.getDimension(R.styleable.XizhiToolbar_main_title_size, 18f * scaledDensity) / scaledDensity).roundToInt()
        mMainTitleBold =
            array.getBoolean(R.styleable.XizhiToolbar_main_title_bold, false)
        mLeftIcon = array.getDrawable(R.styleable.XizhiToolbar_left_icon)
        mRightIcon = array.getDrawable(R.styleable.XizhiToolbar_right_icon)
        mRightTitle = array.getString(R.styleable.XizhiToolbar_right_title) ?: ""
        mRightTitleColor = array.getColor(R.styleable.XizhiToolbar_right_title_color, Color.WHITE)
        // Same sp conversion as the main title. For example, 54 px at scaledDensity 3 gives 18 sp.
        mRightTitleSize = (array.getDimension(R.styleable.XizhiToolbar_right_title_size, 18f * scaledDensity) / scaledDensity).roundToInt()
        mRightTitleBold =
            array.getBoolean(R.styleable.XizhiToolbar_right_title_bold, false)
        mBottomDividerVisiable = array.getBoolean(R.styleable.XizhiToolbar_bottom_divider_visiable, false)
        mBottomDividerHeight = array.getDimension(R.styleable.XizhiToolbar_bottom_divider_height, 2f).toInt()
        mBottomDividerColor = array.getColor(R.styleable.XizhiToolbar_bottom_divider_color, ContextCompat.getColor(context, R.color.xizhi_E9EAF0))
        array.recycle()
        initToolbar()
    }

    private fun initToolbar() {
        setMainTitle(mMainTitle)
        setMainTitleBold(mMainTitleBold)
        setMainTitleColor(mMainTitleColor)
        findViewById<TextView>(R.id.toolbar_view_title_tv).also {
            it.textSize = mMainTitleSize.toFloat()
        }
        val leftIcon = findViewById<ImageView>(R.id.toolbar_view_left_icon_iv)
        leftIcon.setImageDrawable(mLeftIcon)
        // The listener is null during init, so ?. skips the call until one is set.
        leftIcon.setOnClickListener {
            listener?.onLeftIconClick()
        }
        val rightIcon = findViewById<ImageView>(R.id.toolbar_view_right_icon_iv)
        rightIcon.setImageDrawable(mRightIcon)
        rightIcon.setOnClickListener {
            listener?.onRightIconClick()
        }

        findViewById<View>(R.id.toolbar_view_bottom_divider).apply {
            this.visibility = if (mBottomDividerVisiable) View.VISIBLE else View.GONE
        }
        // The params are assigned back to the view because setting layoutParams requests a new
        // layout. Changing the height field alone would not.
        findViewById<View>(R.id.toolbar_view_bottom_divider).layoutParams.also {
            it.height = mBottomDividerHeight
        }.also {
            findViewById<View>(R.id.toolbar_view_bottom_divider).layoutParams = it
        }


        // setRightTitle runs before the listener is attached. A non-empty title hides the right
        // icon, so only one of the two shows when both are configured.
        findViewById<TextView>(R.id.toolbar_view_right_title_tv).also {
            setRightTitle(mRightTitle)
            setRightTitleBold(mRightTitleBold)
            setRightTitleColor(mRightTitleColor)
            setRightTitleSize(mRightTitleSize)
            // Taps on the right title go to onRightIconClick too, so the listener cannot tell the
            // title from the icon.
            it.setOnClickListener {
                listener?.onRightIconClick()
            }
        }

    }

    fun setMainTitle(title: String) {
        findViewById<TextView>(R.id.toolbar_view_title_tv).apply {
            text = title
        }
    }

    fun setMainTitleBold(bold: Boolean) {
        findViewById<TextView>(R.id.toolbar_view_title_tv).apply {
            this.paint.isFakeBoldText = bold
        }
    }

    fun setMainTitleColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.toolbar_view_title_tv).apply {
            setTextColor(color)
        }
    }

    fun getTitleView(): TextView {
        return findViewById<TextView>(R.id.toolbar_view_title_tv)
    }

    fun setOnToolbarActionListener(listener: OnToolbarActionListener) {
        this.listener = listener
    }

    /**
     * Replaces the click handler set in initToolbar, after which onLeftIconClick is no longer
     * called for the left icon.
     */
    fun setNavigationOnClickListener(listener: OnClickListener) {
        mToolbarView.findViewById<ImageView>(R.id.toolbar_view_left_icon_iv)?.also {
            it.setOnClickListener(listener)
        }
    }

    /**
     * The lambda receives the toolbar, not the clicked icon.
     */
    fun setNavigationOnClickListener(action: (view: View) -> Unit) {
        mToolbarView.findViewById<ImageView>(R.id.toolbar_view_left_icon_iv)?.also {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    action(this@XizhiToolbar)
                }

            })
        }
    }



    /**
     * An empty title leaves the title view visible but blank, and it does not re-show an icon
     * hidden by an earlier call.
     */
    fun setRightTitle(title: String) {
        findViewById<TextView>(R.id.toolbar_view_right_title_tv).apply {
            visibility = View.VISIBLE
            if (title.isNotEmpty()) {
                this@XizhiToolbar.findViewById<ImageView>(R.id.toolbar_view_right_icon_iv).also {
                    it.visibility = View.GONE
                }
            }

            this.text = title
        }

    }

    fun setRightTitleColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.toolbar_view_right_title_tv).apply {
            setTextColor(color)
        }
    }

    fun setRightTitleBold(isBold: Boolean) {
        findViewById<TextView>(R.id.toolbar_view_right_title_tv).also {
            it.paint.isFakeBoldText = isBold
        }
    }

    /**
     * The value is taken as sp, matching the conversion done in init.
     */
    fun setRightTitleSize(size: Int) {
        findViewById<TextView>(R.id.toolbar_view_right_title_tv).also {
            it.textSize = size.toFloat()
        }
    }

    fun getRightIcon(): ImageView {
        return findViewById(R.id.toolbar_view_right_icon_iv)
    }

    /**
     * Both the right icon and the right title call onRightIconClick. There is no separate callback
     * for the title.
     */
    interface OnToolbarActionListener {
        fun onLeftIconClick()
        fun onRightIconClick()
    }

    /**
     * Uses this view's density and keeps the result as a Float after adding 0.5. For example, 4 dp
     * at density 3 gives 12.5.
     */
    private fun dp2px(dp: Int): Float {
        val scale = this.resources.displayMetrics.density
        return (scale * dp + 0.5).toFloat()
    }

}
