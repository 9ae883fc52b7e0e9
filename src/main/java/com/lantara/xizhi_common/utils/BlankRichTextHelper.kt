/*
 * Puts text into a rich text view with each blank placeholder swapped for an inline image sized
 * from dimension resources, and attaches a single click listener to those images through a shared
 * default image id.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.view.View
import com.lantara.xizhi_common.R
import com.lorvora.xizhiflexiblerichtextlib.latexs.qflexiblerichtextview.QFlexibleRichTextView
import com.lorvora.xizhiflexiblerichtextlib.latexs.qflexiblerichtextview.replaceTextWithInnerImage

val DEFAUL_INNER_IMAGE_ID = 1

fun setupRichTextWithInnerImage(
    richTextView: QFlexibleRichTextView,
    text: String?,
    drawable: Int,
    onInnerImageClickListener: View.OnClickListener?
) {
    // Null text leaves the view and its listeners as they were.
    if (text == null) return
    val context = richTextView.context
    // The listener is registered under the same id that getReplacedText gives the inserted images,
    // so taps on them reach it.
    richTextView.addOnInnerImageViewClickListener(DEFAUL_INNER_IMAGE_ID,onInnerImageClickListener)
    richTextView.text = getReplacedText(context, text, drawable, DEFAUL_INNER_IMAGE_ID)
}

fun getReplacedText(
    context: Context,
    text: String,
    drawable: Int,
    innerImageId: Int = DEFAUL_INNER_IMAGE_ID
): String {
    // getDimension returns pixels as a float, and toInt drops the fraction.
    val w = context.resources.getDimension(R.dimen.xizhi_topic_blank_width).toInt()
    val h = context.resources.getDimension(R.dimen.xizhi_topic_blank_height).toInt()
    return context.replaceTextWithInnerImage(
        text,
        QFlexibleRichTextView.BLANK_PLACE_HOLDER,drawable,w,
        h,
        innerImageId
    )
}
