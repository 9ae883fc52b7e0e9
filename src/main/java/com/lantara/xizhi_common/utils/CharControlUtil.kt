/*
 * Makes keyword occurrences inside a TextView's text clickable and styled. The setHotWordsText
 * overloads fill defaults (bold false, underline false, text size -1f, listener null) and funnel
 * into the full overload. That overload wraps each word in a SpanModel with one shared style and
 * hands the list to setSpanText. setSpanText finds every case-insensitive occurrence with
 * getStrIndex and attaches a SpanClickable carrying the word's list index. Exceptions are caught
 * and printed, and since the text is assigned last, a failure while building spans leaves the
 * view's text as it was.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lantara.xizhi_common.bean.SpanClickable
import com.lantara.xizhi_common.bean.SpanModel
import com.lantara.xizhi_common.listeners.ITextViewClickListener
import java.util.Locale

/**
 * 富文本工具类
 */
object CharControlUtil {

    /**
     * 用hotWordModel设置可点击的样式文字
     */
    fun setSpanText(
        tv: TextView?, text: CharSequence, hotWordModel: List<SpanModel>?,
        listener: ITextViewClickListener?
    ) {
        // A null view, empty text or null word list returns without touching the view.
        if (tv == null || TextUtils.isEmpty(text) || hotWordModel == null) {
            return
        }
        try {
            val builder = SpannableStringBuilder(text)
            for (i in hotWordModel.indices) {
                val notifyString = "" + text.toString()
                // A null word throws here, and the catch below then cancels styling for all words,
                // not just that one.
                val arr = getStrIndex(notifyString, hotWordModel[i].text!!)
                for (j in arr.indices) {
                    // The listener gets i, the word's position in hotWordModel, so every
                    // occurrence of the second word reports 1.
                    val what = SpanClickable(
                        listener, i, hotWordModel[i].isUnderline,
                        hotWordModel[i].color, hotWordModel[i].isBold, hotWordModel[i].textSize
                    )
                    // Spans of different words may overlap, e.g. words "ab" and "b" in "ab" both
                    // cover the "b".
                    builder.setSpan(
                        what, arr[j],
                        arr[j] + hotWordModel[i].text!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // Without this movement method the view does not route taps to its spans.
            tv.movementMethod = LinkMovementMethod.getInstance()
            // Transparent highlight hides the colored box drawn behind a span while it is pressed.
            tv.highlightColor = Color.TRANSPARENT
            tv.text = builder
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 为字符串中的热词设置可点击的样式
     */
    fun setHotWordsText(
        context: Context?, tv: TextView?, text: CharSequence, arrHotWords: Array<String?>?,
        colorResourceID: Int, isBold: Boolean, isUnderline: Boolean, textSize: Float,
        listener: ITextViewClickListener?
    ) {
        if (tv == null || TextUtils.isEmpty(text) || arrHotWords == null) {
            return
        }
        try {
            val list = ArrayList<SpanModel>()
            for (str in arrHotWords) {
                val model = SpanModel()
                model.text = str
                model.isUnderline = isUnderline
                // A null context throws here; the exception is caught and nothing is styled.
                model.color = ContextCompat.getColor(context!!, colorResourceID)
                model.isBold = isBold
                // Overloads without a size pass -1f through this field.
                model.textSize = textSize
                list.add(model)
            }
            setSpanText(tv, text, list, listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setHotWordsText(
        context: Context?, tv: TextView?, text: CharSequence, arrHotWords: Array<String?>?,
        colorResourceID: Int, isBold: Boolean, isUnderline: Boolean,
        listener: ITextViewClickListener?
    ) {
        // Defaults the text size to -1f.
        setHotWordsText(
            context,
            tv,
            text,
            arrHotWords,
            colorResourceID,
            isBold,
            isUnderline,
            -1f,
            listener
        )
    }

    fun setHotWordsText(
        context: Context?, tv: TextView?, text: CharSequence, arrHotWords: Array<String?>?,
        colorResourceID: Int, isUnderline: Boolean, listener: ITextViewClickListener?
    ) {
        // Defaults bold to false.
        setHotWordsText(
            context,
            tv,
            text,
            arrHotWords,
            colorResourceID,
            false,
            isUnderline,
            listener
        )
    }

    fun setHotWordsText(
        context: Context?, tv: TextView?, text: CharSequence, hotWords: String,
        colorResourceID: Int, listener: ITextViewClickListener?
    ) {
        // Wraps the single word in a one-element array and continues with underline false.
        setHotWordsText(context, tv, text, arrayOf<String?>(hotWords), colorResourceID, false, listener)
    }

    fun setHotWordsText(
        context: Context?, tv: TextView?, text: CharSequence, arrHotWords: Array<String?>?,
        colorResourceId: Int, listener: ITextViewClickListener?
    ) {
        // Defaults both bold and underline to false.
        setHotWordsText(context, tv, text, arrHotWords, colorResourceId, false, false, listener)
    }

    fun setHotWordsText(
        context: Context?, tv: TextView?, text: CharSequence, hotWords: String,
        colorResourceID: Int
    ) {
        // Same as the single-word overload with a click listener, but with no listener.
        setHotWordsText(context, tv, text, hotWords, colorResourceID, null)
    }

    fun setHotWordsText(
        context: Context?, tv: TextView?, text: CharSequence, arrHotWords: Array<String?>?,
        colorResourceID: Int
    ) {
        // Same as the array overload with a click listener, but with no listener.
        setHotWordsText(context, tv, text, arrHotWords, colorResourceID, false, null)
    }

    /**
     * 获取hotword在str中出现的所有位置（忽略大小写）
     */
    fun getStrIndex(str: String, hotword: String): List<Int> {
        var index = 0
        val list = ArrayList<Int>()
        // Both sides are lowercased with the default locale, so matching ignores case under that
        // locale's rules.
        val strLower = str.lowercase(Locale.getDefault())
        val hotLower = hotword.lowercase(Locale.getDefault())
        // Advancing by one after each hit counts overlapping matches: "aaa" with "aa" gives [0,
        // 1]. An empty word matches at every position up to the length, so "ab" gives [0, 1, 2],
        // and the index <= length test ends the loop.
        while (index <= strLower.length && strLower.indexOf(hotLower, index).also { index = it } != -1) {
            list.add(index)
            index++
        }
        return list
    }
}
