/*
 * Shows text with drawables embedded through inline tags, each tag clickable by its id. A caller
 * builds the text with replaceTextWithInnerImage, which writes the id, the drawable resource and
 * the pixel size into a tag string. Every setText then runs renderInnerImages, which matches tags
 * with INNER_IMAGE_PATTERN and puts an object-replacement character in place of each one. That
 * character carries an ImageSpan and a ClickableSpan. The ClickableSpan looks up the listener by
 * id only when it is clicked, so listeners may be registered before or after the text is set.
 */
package com.lorvora.xizhiflexiblerichtextlib.latexs.qflexiblerichtextview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * 富文本：文字中可以嵌入图片（内嵌图片标签，见[replaceTextWithInnerImage]），
 * 点击内嵌图片时回调按图片 id 注册的监听
 */
open class QFlexibleRichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    companion object {
        /**
         * 题目文字中空位的占位符
         */
        const val BLANK_PLACE_HOLDER = "#@#"

        /**
         * 内嵌图片标签：id 为点击回调的 id，src 为 drawable 资源，width/height 为像素
         */
        internal val INNER_IMAGE_PATTERN =
            Regex("<innerimage id=\"(-?\\d+)\" src=\"(\\d+)\" width=\"(\\d+)\" height=\"(\\d+)\"/>")

        internal fun innerImageTag(id: Int, drawable: Int, width: Int, height: Int): String {
            return "<innerimage id=\"$id\" src=\"$drawable\" width=\"$width\" height=\"$height\"/>"
        }
    }

    /**
     * Putting a null listener, or never putting one, makes a click on that image do nothing,
     * because the lookup at click time returns null.
     */
    private val mInnerImageListeners = SparseArray<View.OnClickListener?>()

    init {
        // ClickableSpan 需要 LinkMovementMethod 才能响应点击
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 点击 id 为 innerImageId 的内嵌图片时回调 listener；同一 id 只保留最后一个
     */
    fun addOnInnerImageViewClickListener(innerImageId: Int, listener: View.OnClickListener?) {
        mInnerImageListeners.put(innerImageId, listener)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // TextView's other setText overloads end up here, so tags are rendered however the text is
        // set.
        super.setText(renderInnerImages(text), type)
    }

    /**
     * 把内嵌图片标签换成图片，其余文字不变
     */
    private fun renderInnerImages(text: CharSequence?): CharSequence? {
        // Text without a tag is passed on as the same object, so any spans it already has are
        // kept.
        if (text == null || !INNER_IMAGE_PATTERN.containsMatchIn(text)) {
            return text
        }
        val builder = SpannableStringBuilder()
        var last = 0
        INNER_IMAGE_PATTERN.findAll(text).forEach { match ->
            builder.append(text.subSequence(last, match.range.first))
            // The id is read once per match and captured by the ClickableSpan below, so each image
            // reports its own id.
            val id = match.groupValues[1].toInt()
            // When getDrawable returns null, the placeholder character and its ClickableSpan are
            // still added, so the spot stays clickable but draws no image.
            val drawable = ContextCompat.getDrawable(context, match.groupValues[2].toInt())
            val start = builder.length
            // Both spans cover exactly this one character, from start to start + 1, and are
            // exclusive on both ends, so text typed next to it gets neither span.
            builder.append("\uFFFC")
            if (drawable != null) {
                drawable.setBounds(0, 0, match.groupValues[3].toInt(), match.groupValues[4].toInt())
                builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mInnerImageListeners.get(id)?.onClick(widget)
                }
            }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // range.last is inclusive, so copying resumes one past it; a tag at 3..60 makes the
            // next slice start at 61.
            last = match.range.last + 1
        }
        // This copies whatever follows the last tag, or the whole text when a match ends at the
        // very end (an empty slice).
        builder.append(text.subSequence(last, text.length))
        return builder
    }
}

/**
 * 把 text 中的每个 target 换成内嵌图片标签（drawable 资源，宽高为像素，点击回调的 id 为 innerImageId），
 * 交给 QFlexibleRichTextView 显示
 */
fun Context.replaceTextWithInnerImage(
    text: String,
    target: String,
    drawable: Int,
    width: Int,
    height: Int,
    innerImageId: Int
): String {
    // An empty target would match between every pair of characters, so the text comes back
    // unchanged instead.
    if (target.isEmpty()) {
        return text
    }
    // Every occurrence gets an identical tag, so all of them share one click id and one drawable.
    return text.replace(target, QFlexibleRichTextView.innerImageTag(innerImageId, drawable, width, height))
}
