/*
 * Kotlin extensions on View for resource lookups, visibility switching and throttled clicks. Every
 * onSingleClick variant, and the SingleClickListener classes, read and write the same per-view
 * lastClickTime tag. A click is accepted only if more than the interval has passed since the last
 * accepted click, and rejected clicks leave the stamp unchanged.
 */
package com.lantara.xizhi_common.utils.ktx

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Checkable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

fun View.getString(@StringRes resId: Int): String = resources.getString(resId)

fun View.getDrawable(@DrawableRes resId: Int): Drawable = resources.getDrawable(resId)


val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun View.isVisible(visible: Boolean) {
    // False means GONE, which frees the layout space, not INVISIBLE.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * isVisible 的函数写法：isVisible(view, visible)
 */
@JvmName("isVisibleOf")
fun isVisible(view: View, visible: Boolean) = view.isVisible(visible)

val View.isInvisible: Boolean
    get()  = visibility == View.INVISIBLE

val View.isGone: Boolean
    get() = visibility == View.GONE

fun View.visible() { visibility = View.VISIBLE }

fun View.invisible() { visibility = View.INVISIBLE }

fun View.gone() { visibility = View.GONE }


/**
 * Kept as a view tag under one fixed key, so all throttled listeners on a view share a single
 * stamp. An unset or non-Long tag reads as 0, so the first click passes.
 */
var <T : View> T.lastClickTime: Long
    set(value) = setTag(1766613352, value)
    get() = getTag(1766613352) as? Long ?: 0

/**
 * lastClickTime 的函数写法
 */
@JvmName("getLastClickTimeOf")
fun <T : View> T.getLastClickTime(): Long = lastClickTime

@JvmName("setLastClickTimeOf")
fun <T : View> T.setLastClickTime(time: Long) {
    lastClickTime = time
}

/**
 * 点击事件的扩展函数
 *
 * @param block (T) -> Unit 函数
 * @receiver T View
 */
inline fun <T : View> T.onSingleClick(crossinline block: (T) -> Unit, time: Long = 800) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // With time 800 and an accepted click at 1000, a click at 1500 is dropped (500 is not
        // above 800). A click at 1900 runs and moves the stamp to 1900. Checkable views skip this
        // check, so every toggle runs block.
        if (currentTime - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTime
            block(this)
        }
    }
}

/**
 * 点击事件的扩展函数，time 毫秒内的重复点击只响应第一次
 *
 * @param time 间隔（毫秒）
 * @param block (T) -> Unit 函数
 * @receiver T View
 */
inline fun <T : View> T.onSingleClick(time: Long, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTime
            block(this)
        }
    }
}

/**
 * 点击事件的扩展函数
 *
 * @param block (T) -> Unit 函数
 * @receiver T View
 */
inline fun <T : View> T.onSingleClick(crossinline block: (T) -> Unit) {
    setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // Same rule as the other overloads, with the interval fixed at 800 ms.
            if (currentTime - this@onSingleClick.lastClickTime > 800 || this@onSingleClick is Checkable) {
                this@onSingleClick.lastClickTime = currentTime
                block(this@onSingleClick)
            }
        }
    })
}
