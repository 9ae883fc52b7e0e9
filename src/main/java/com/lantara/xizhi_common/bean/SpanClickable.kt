/*
 * Android calls updateDrawState whenever the span's text is drawn and onClick when it is tapped;
 * every styling input is fixed at construction, so changing one needs a new span.
 */
package com.lantara.xizhi_common.bean

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lantara.xizhi_common.listeners.ITextViewClickListener

/**
 * Clickable span for one hot word of a SpanModel list: it draws the word with the model's style
 * and reports the word's position in the list to the listener. A color of 0 keeps the text color
 * and a textSize of 0 or less keeps the text size.
 */
class SpanClickable(
    private val listener: ITextViewClickListener?,
    private val position: Int,
    private val isUnderline: Boolean,
    private val color: Int,
    private val isBold: Boolean,
    private val textSize: Float
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // With a null listener, the tap does nothing.
        listener?.onSpanClick(position)
    }

    override fun updateDrawState(ds: TextPaint) {
        if (color != 0) {
            ds.color = color
        }
        // This is set every time, so false removes the underline that ClickableSpan draws by
        // default.
        ds.isUnderlineText = isUnderline
        if (isBold) {
            // Typeface.create derives a bold face from the current one and keeps its family; a
            // false isBold leaves the typeface as it was.
            ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
        }
        if (textSize > 0) {
            ds.textSize = textSize
        }
    }
}
