/*
 * A horizontal tab strip that gives each text tab an equal share of the width, with an indicator
 * image that slides under the tabs as a bound ViewPager scrolls. Styled attributes set the tab
 * text, the unselected alpha, the indicator's size, drawable and color, and whether the bottom
 * line shows. bindViewPager stores the scroll position as a fractional progress, and
 * setTabProgress turns it into the indicator's left margin and each tab's alpha. onMeasure calls
 * calWidth, which computes the indicator's start margin and per-page step from the measured width
 * and tab count, then reapplies the stored progress. Tab clicks read the bound pager at click
 * time, so setTabs and bindViewPager may be called in either order.
 */
package com.lantara.xizhi_ui_lib.tabview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lantara.xizhi_ui_lib.R

class TabView : LinearLayout {

    /**
     * Read by the tab click handlers. While it is null, clicking a tab does nothing.
     */
    private var mViewPager: ViewPager? = null
    /**
     * Width the indicator positions were last computed for. Zero forces calWidth to recompute
     * them.
     */
    private var mWidth: Int = 0
    /**
     * Page position plus scroll offset, for example 1.25. It is kept so that calWidth can restore
     * the indicator after a remeasure.
     */
    private var mProgress: Float = 0F
    private var mTabTextColor: Int = 0
    private var mTabTextSize: Int = 0
    private var mTabAlphaUnchecked: Float = DEFAULT_UNCHECKED_TAB_ALPHA
    private var mTabAlphaChecked: Float = 1F
    private var mTabIndicatorWidth: Int = 0
    /**
     * Left margin that centers the indicator under the first tab at progress 0.
     */
    private var mTabIndicatorInitLeftMargin: Int = 0
    /**
     * Pixels the indicator moves per page, equal to one tab's width.
     */
    private var mTabIndicatorDistance: Int = 0

    constructor(context: Context): this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        View.inflate(context, R.layout.xizhi_ui_layout_tabview_tab, this)
        // No default style attribute or style resource is given, so values come only from the XML
        // attributes, the theme or the fallbacks below.
        context.theme.obtainStyledAttributes(attributeSet, R.styleable.TabView, 0, 0).apply {
            val names = getTextArray(R.styleable.TabView_XiZhiTabViewTabNames)
            val tabIndicatorColor = getColor(R.styleable.TabView_XiZhiTabViewIndicatorColor, resources.getColor(R.color.xizhi_57CAC6))
            mTabTextColor = getColor(R.styleable.TabView_XiZhiTabViewTabTextColor, resources.getColor(R.color.xizhi_1B1B4E))
            mTabTextSize = getDimension(R.styleable.TabView_XiZhiTabViewTabTextSize, resources.getDimension(R.dimen.xizhi_tabview_default_size)).toInt()
            // Alpha for every tab except the current one, 0.2 unless the attribute is set.
            mTabAlphaUnchecked = getFloat(R.styleable.TabView_XiZhiTabViewUncheckedTabAlpha, DEFAULT_UNCHECKED_TAB_ALPHA)
            mTabIndicatorWidth = getDimension(R.styleable.TabView_XiZhiTabViewIndicatorWidth, resources.getDimension(R.dimen.xizhi_tabviewlib_tab_indicator_width)).toInt()

            val tabIndicatorHeight = getDimension(R.styleable.TabView_XiZhiTabViewIndicatorHeight, resources.getDimension(R.dimen.xizhi_tabviewlib_tab_indicator_height)).toInt()
            // Falls back to the library shape when no indicator drawable is set.
            val tabIndicatorDrawable = getDrawable(R.styleable.TabView_XiZhiTabViewIndicatorDrawable) ?: resources.getDrawable(R.drawable.xizhi_ui_shape_tabview_top_bg)


            val showBottomLine = getBoolean(R.styleable.TabView_XiZhiTabViewShowBottomLine, true)
            recycle()

            // The layout params are written back so the new height and width take effect on the
            // next layout.
            findViewById<ImageView>(R.id.iv_tab_indicator).run {
                val tempLayoutParams = layoutParams
                tempLayoutParams.height = tabIndicatorHeight
                tempLayoutParams.width = mTabIndicatorWidth
                layoutParams = tempLayoutParams
                setImageDrawable(tabIndicatorDrawable)
            }
            setTabIndicatorColor(tabIndicatorColor)
            // names is null when the attribute is absent, and then no tabs are created.
            names?.map { it.toString() }?.apply{
                setTabs(this)
            }
            findViewById<ImageView>(R.id.view_tab_bottom_line).visibility = if (showBottomLine) View.VISIBLE else View.GONE
        }
    }

    fun setTabs(tabNames: List<String>) {
        findViewById<LinearLayout>(R.id.ll_tab_container).removeAllViews()
        // Clearing the stored width makes the next measure pass recompute the indicator positions.
        mWidth = 0
        tabNames.forEachIndexed{ i, name ->
            val textView = createTab(name)
            findViewById<LinearLayout>(R.id.ll_tab_container).addView(textView)
            // Each handler keeps its own index i and smooth-scrolls the pager to that page.
            textView.setOnClickListener{
                mViewPager?.setCurrentItem(i, true)
            }
        }
    }

    /**
     * Zero width with weight 1 gives every tab an equal share of the row. The size is applied in
     * px because mTabTextSize came from getDimension, which returns pixels.
     */
    private fun createTab(tabName: String): TextView {
        return TextView(context).apply {
            val layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1F
            setLayoutParams(layoutParams)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize.toFloat())
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setTextColor(mTabTextColor)
            text = tabName
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        calWidth()
    }

    /**
     * Example with width 1080, 3 tabs and a 40px indicator: start margin = 1080/6 - 20 = 160 and
     * distance = 360. At progress 1 the margin is 520, so the indicator's center is 540, the
     * middle of the second tab (360–720).
     */
    private fun calWidth() {
        val currentWidth = measuredWidth
        // Positions are recomputed only when the width changes (or setTabs clears it) and tabs exist. This avoids
        // dividing by zero when there are no tabs, and avoids relayout on every measure pass.
        if (currentWidth != mWidth && getTabCounts() != 0) {
            mWidth = currentWidth
            mTabIndicatorInitLeftMargin =  currentWidth / (getTabCounts() * 2) - mTabIndicatorWidth / 2
            mTabIndicatorDistance = currentWidth / getTabCounts()
            // The indicator is made visible only once valid positions exist.
            findViewById<ImageView>(R.id.iv_tab_indicator).visibility = View.VISIBLE
            setTabProgress(mProgress)
        }
    }

    fun bindViewPager(viewPager: ViewPager) {
        mViewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Swiping 30% from page 0 toward page 1 gives a progress of 0.3.
                mProgress = position + positionOffset
                setTabProgress(mProgress)
            }
            override fun onPageScrollStateChanged(state: Int) {
                // no op
            }
            override fun onPageSelected(position: Int) {
                // no op
            }
        })
    }

    private fun setTabProgress(progress: Float) {
        // 动态偏移指示器
        val leftMarin = (mTabIndicatorInitLeftMargin + mTabIndicatorDistance * progress).toInt()
        findViewById<ImageView>(R.id.iv_tab_indicator).run {
            val tempLayoutParams = layoutParams as MarginLayoutParams
            tempLayoutParams.leftMargin = leftMarin
            layoutParams = tempLayoutParams
        }
        // 动态透明度
        val currentPosition = (0.5f + progress).toInt()
        for (i in 0 until getTabCounts()) {
            getTabByPosition(i).run {
                alpha = if (i == currentPosition) { mTabAlphaChecked } else { mTabAlphaUnchecked }
            }
        }
    }

    /**
     * position must be in 0 until getTabCounts(). Outside that range getChildAt returns null and
     * the cast to TextView throws.
     */
    fun getTabByPosition(position: Int): TextView {
        return findViewById<LinearLayout>(R.id.ll_tab_container)!!.getChildAt(position) as TextView
    }

    fun getTabCounts(): Int {
        return findViewById<LinearLayout>(R.id.ll_tab_container)!!.childCount
    }

    /**
     * ImageView.setColorFilter(int) tints the drawable with SRC_ATOP, so the drawable's shape
     * stays and only its color changes.
     */
    fun setTabIndicatorColor(color: Int) {
        findViewById<ImageView>(R.id.iv_tab_indicator).setColorFilter(color)
    }

    fun setTabBottomLineColor(color: Int) {
        findViewById<ImageView>(R.id.view_tab_bottom_line).setColorFilter(color)
    }

    private fun setTabLeftMargin(leftMargin: Int) {
        findViewById<ImageView>(R.id.iv_tab_indicator).run {
            val tempLayoutParams = layoutParams as LinearLayout.LayoutParams
            tempLayoutParams.leftMargin = leftMargin
            layoutParams = tempLayoutParams
        }
    }

    companion object {
        /**
         * Alpha used when the XiZhiTabViewUncheckedTabAlpha attribute is not set.
         */
        const val DEFAULT_UNCHECKED_TAB_ALPHA = 0.2f
    }
}
