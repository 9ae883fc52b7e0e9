package com.lantara.xizhi_homework.utils

/**
 * Constants shared by the homework screens.
 */
object ConstantsUtil {

    /**
     * The letter of each option, by its position in the question: A for the first, B for the second...
     */
    @JvmField
    val ALPHA_ORDER = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    )
}
