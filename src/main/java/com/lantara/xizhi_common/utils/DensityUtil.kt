/*
 * Pixel values come from multiplying by the display density and adding 0.5 before truncating,
 * which rounds halves up for positive values; screen sizes and text widths come from the same
 * display metrics.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.util.TypedValue

/**
 * 尺寸换算；不带 context 的方法按系统的显示密度换算
 */
object DensityUtil {

    @JvmStatic
    fun dp2px(dpValue: Float): Int {
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun sp2px(context: Context, spValue: Float): Int {
        // scaledDensity includes the user's font size setting, so sp values grow with it.
        return (spValue * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * 文字以 textSizeSp 大小绘制时的宽度（像素）
     */
    @JvmStatic
    fun getTextWidth(context: Context, text: String?, textSizeSp: Int): Float {
        val paint = Paint()
        paint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat(), context.resources.displayMetrics
        )
        // Null text is measured as empty, giving 0.
        return paint.measureText(text ?: "")
    }
}
