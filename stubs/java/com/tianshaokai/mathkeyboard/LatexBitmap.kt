// Stand-in for the LaTeX-to-bitmap functions of com.tianshaokai.mathkeyboard (an unpublished customised fork of
// AndroidMathKeyboard, on no registry): only the functions this app calls, written from its callers. It typesets
// no formula: the LaTeX is turned into readable plain text (symbols as characters, \frac{a}{b} as (a)/(b),
// \sqrt{a} as √(a)) and drawn on one line.
package com.tianshaokai.mathkeyboard

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.tianshaokai.mathkeyboard.utils.LatexUtil
import kotlin.math.ceil

private val SYMBOLS = mapOf(
    "\\times" to "×", "\\div" to "÷", "\\pm" to "±", "\\cdot" to "·",
    "\\leq" to "≤", "\\le" to "≤", "\\geq" to "≥", "\\ge" to "≥", "\\neq" to "≠", "\\ne" to "≠",
    "\\approx" to "≈", "\\infty" to "∞", "\\pi" to "π", "\\alpha" to "α", "\\beta" to "β",
    "\\theta" to "θ", "\\angle" to "∠", "\\circ" to "°", "\\triangle" to "△", "\\perp" to "⊥",
    "\\parallel" to "∥", "\\because" to "∵", "\\therefore" to "∴", "\\in" to "∈",
    "\\cup" to "∪", "\\cap" to "∩", "\\left" to "", "\\right" to "", "\\," to " ", "\\ " to " "
).entries.sortedByDescending { it.key.length }

private val FRAC = Regex("\\\\frac\\{([^{}]*)\\}\\{([^{}]*)\\}")
private val SQRT = Regex("\\\\sqrt\\{([^{}]*)\\}")

/**
 * The LaTeX as one line of plain text.
 */
internal fun latexToText(latex: String): String {
    var text = latex.trim().trim('$')
    SYMBOLS.forEach { text = text.replace(it.key, it.value) }
    while (true) {
        val next = SQRT.replace(FRAC.replace(text, "($1)/($2)"), "√($1)")
        if (next == text) break
        text = next
    }
    return text.replace("{", "").replace("}", "")
}

/**
 * textSize is in dp; the bitmap is drawn at twice the screen density (the views show it at half size).
 */
fun String.getBitmapFromLatex(textSize: Float, color: Int = Color.BLACK): Bitmap {
    val density = LatexUtil.context?.resources?.displayMetrics?.density
        ?: Resources.getSystem().displayMetrics.density
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.textSize = textSize * density * 2
    paint.color = color
    val text = latexToText(this)
    val metrics = paint.fontMetrics
    val width = ceil(paint.measureText(text)).toInt().coerceAtLeast(1)
    val height = ceil(metrics.descent - metrics.ascent).toInt().coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).drawText(text, 0f, -metrics.ascent, paint)
    return bitmap
}

fun getBitmapFromLatex(latex: String, textSize: Float): Bitmap {
    return latex.getBitmapFromLatex(textSize)
}
