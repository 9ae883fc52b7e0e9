/*
 * Runs a side menu whose PATTERN and TOPIC entries toggle a single active selection, animating the
 * container width and label opacity and telling a Listener about each change. A click goes through
 * onMenuClick to activateMenu or deactiveMenu, which update mActiveMenuType, notify the listener
 * and refresh the icons. The width animation runs only when leaving NONE or returning to it.
 * showMenu separately shows or hides entries, including PICS, which has a label but no click
 * handler.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cc.ibooker.richtext.DensityUtil
import com.lantara.xizhi_course.R

class RightMenuView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    private var mListener: Listener? = null
    private var mActiveMenuType: MenuType = MenuType.NONE
    /**
     * Container width at animation value 0, from DensityUtil.dp2px for 45; the width for 60 is
     * added in full at value 1, so the widest state matches 105.
     */
    private val mContainerMinWidth by lazy { DensityUtil.dp2px(context, 45f) }
    private val mContainerWidthDifference by lazy { DensityUtil.dp2px(context, 60f) }
    private val mMenuMap = HashMap<MenuType, View>()
    private val mMenuIvMap = HashMap<MenuType, ImageView>() //不同菜单选中和未选中状态时的图标
    /**
     * Both icon maps need an entry for every key in mMenuIvMap, or the !! in highlightIcon throws.
     */
    private val mActiveIconMap = HashMap<MenuType, Int>()
    private val mInactiveIconMap = HashMap<MenuType, Int>()
    private val mTvMap = HashMap<MenuType, TextView>()


    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_topic_topic_fragment_right_menu_view, this, true)
        mMenuMap[MenuType.PATTERN] = findViewById(R.id.layout_problems_pattern)
        mMenuMap[MenuType.TOPIC] = findViewById(R.id.layout_knowledge_points)

        mMenuIvMap[MenuType.PATTERN] = findViewById(R.id.iv_problems_pattern)
        mMenuIvMap[MenuType.TOPIC] = findViewById(R.id.iv_knowledge_points)
        mActiveIconMap[MenuType.PATTERN] = R.mipmap.xizhi_topic_icon_problems_pattern_highlight
        mActiveIconMap[MenuType.TOPIC] = R.mipmap.xizhi_topic_icon_knowledge_points_highlight
        mInactiveIconMap[MenuType.PATTERN] = R.mipmap.xizhi_topic_icon_problems_pattern_normal
        mInactiveIconMap[MenuType.TOPIC] = R.mipmap.xizhi_topic_icon_knowledge_points_normal

        mTvMap[MenuType.PATTERN] = findViewById(R.id.tv_problems_pattern)
        mTvMap[MenuType.TOPIC] = findViewById(R.id.tv_knowledge_points)
        // PICS only gets a label, so it fades with the others but is not in mMenuMap and gets no
        // click listener.
        mTvMap[MenuType.PICS] = findViewById(R.id.tv_all_pics)

        mMenuMap.forEach { (menuType, view) ->
            view.setOnClickListener { onMenuClick(menuType) }
        }

    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    private fun onMenuClick(menuType: MenuType) {
        // Clicking the active entry turns the menu off; clicking the other entry switches directly
        // with no animation.
        if (mActiveMenuType == menuType) {
            deactiveMenu()
        } else {
            activateMenu(menuType)
        }
    }

    fun activateMenu(menuType: MenuType) {
        // Only the move away from NONE animates; the default argument runs the value from 1 to 0,
        // narrowing the container to its minimum and fading the labels out.
        if (mActiveMenuType == MenuType.NONE) {
            showExpandAnim()
        }
        mActiveMenuType = menuType
        // The listener receives the entry view, or null for a type not in mMenuMap such as PICS or
        // NONE.
        mListener?.onMenuActivate(mActiveMenuType, mMenuMap[mActiveMenuType])
        highlightIcon(mActiveMenuType)
    }

    fun deactiveMenu() {
        // Runs the value from 0 to 1, widening the container back out and fading the labels in; it
        // animates even when nothing was active.
        showExpandAnim(true)
        mActiveMenuType = MenuType.NONE
        mListener?.onMenuDeactivate()
        highlightIcon(mActiveMenuType)
    }

    private fun highlightIcon(menuType: MenuType) {
        for ((key, ivMenu) in mMenuIvMap) {
            // With NONE no key matches, so every icon shows its inactive image.
            val srcResId = if (key == menuType) {
                mActiveIconMap[key]
            } else {
                mInactiveIconMap[key]
            }
            ivMenu.setImageResource(srcResId!!)
        }
    }

    private fun showExpandAnim(expand: Boolean = false) {
        val startValue = if (expand) 0f else 1f
        val endValue = 1f - startValue
        val valueAnimator = ValueAnimator.ofFloat(startValue, endValue)
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            // OvershootInterpolator carries the value briefly past its end, so the width goes a
            // little beyond the target before it settles.
            changeViewWidth(findViewById<LinearLayout>(R.id.ll_container), mContainerMinWidth + (value * mContainerWidthDifference).toFloat())
            mTvMap.values.forEach { it.alpha = value }
        }
        valueAnimator.duration = 300
        valueAnimator.interpolator = OvershootInterpolator()
        valueAnimator.start()
    }

    /**
     * 改变控件View的宽度
     */
    private fun changeViewWidth(view: View, value: Float) {
        val params = view.layoutParams
        params.width = value.toInt()
        // Reassigning layoutParams requests a new layout; changing the width field alone would
        // not.
        view.layoutParams = params
    }

    /*控制菜单显示和隐藏*/
    fun showMenu(panelIndex: MenuType, show: Boolean = true) {
        val view = when (panelIndex) {
            MenuType.PATTERN -> {
                findViewById<FrameLayout>(R.id.layout_problems_pattern)
            }
            MenuType.TOPIC -> {
                findViewById<FrameLayout>(R.id.layout_knowledge_points)
            }
            MenuType.PICS -> {
                findViewById<FrameLayout>(R.id.layout_all_pics)
            }
            else -> {
                findViewById<FrameLayout>(R.id.layout_all_pics)
            }
        }
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    enum class MenuType {
        NONE, PATTERN, TOPIC, PICS
    }

    interface Listener {
        fun onMenuActivate(activeMenuType: MenuType, activateMenuView: View?)
        fun onMenuDeactivate()
    }
}
