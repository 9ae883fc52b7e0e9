/*
 * Stateless rounding helpers for display.
 */
package com.lantara.xizhi_common.utils

import java.util.Locale
import kotlin.math.roundToInt

object NumberUtil {

    /**
     * 保留一位小数（四舍五入），小数点固定为 "."
     */
    @JvmStatic
    fun formatFloatTo1(value: Float): String {
        // Rounding is half up on the float's exact value: 2.25f gives 2.3.
        return String.format(Locale.ENGLISH, "%.1f", value)
    }

    /**
     * 四舍五入取整；NaN 为 0
     */
    @JvmStatic
    fun formatRoundInteger(value: Float): Int {
        // roundToInt throws on NaN, hence this check; infinities and huge values clamp to the Int
        // limits.
        if (value.isNaN()) {
            return 0
        }
        return value.roundToInt()
    }
}
