/*
 * Shows a content box built from a CorpusBean. setCorpusData stores the bean, hides the container
 * when the bean is null and writes the bean's subtitle into the text view. setUiStyle
 * independently swaps the icon, the scroll background and the text color between two styles. The
 * layout is inflated into this view in init, so the findViewById lookups made later resolve
 * against it. The constructor takes a non-null AttributeSet, so the view cannot be built from a
 * Context alone.
 */
package com.lantara.xizhi_course.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.corpus.CorpusBean

/**
 * @Description:内容框
 */
class XizhiCorpusView @JvmOverloads constructor(context: Context, attr: AttributeSet, defStyle: Int = 0) :
    LinearLayout(context, attr, defStyle) {
    /**
     * Values accepted by setUiStyle; any other integer leaves the current style untouched.
     */
    companion object {
        //做题
        const val CORPUS_TYPE_DO_QUESTION = 0

        //普通
        const val CORPUS_UI_STYLE_NORMAL = 1
    }

    /**
     * Kept so that setCorpusText can read the subtitle after setCorpusData.
     */
    private var corpusBean: CorpusBean? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_course_view_layout_corpus_view, this, true)
    }

    fun setCorpusData(corpusBean: CorpusBean?) {
        this.corpusBean = corpusBean
        // The safe call skips the visibility change if the layout has no such container.
        findViewById<LinearLayout>(R.id.ll_xiaoxi_corpus_contaner)?.apply {
            isVisible(corpusBean != null)
        }
        // A null bean only hides the container; the previous text stays in the text view.
        corpusBean?.apply {
            setCorpusText()
        }
    }

    /**
     * Without an argument the normal style is applied; an unmatched value falls through the when
     * and changes nothing.
     */
    fun setUiStyle(uiStyle: Int = CORPUS_UI_STYLE_NORMAL) {
        when (uiStyle) {
            CORPUS_TYPE_DO_QUESTION -> {
                findViewById<ImageView>(R.id.iv_xiaoxi_corpus_icon).setBackgroundResource(R.drawable.xizhi_topic_icon_tri_left)
                findViewById<ScrollView>(R.id.sv_xiaoxi_corpus_scroll).setBackground(
                    ResourceUtils.getDrawable(
                        R.drawable.xizhi_course_shape_corpus_view_do_question_bg
                    )
                )
                findViewById<TextView>(R.id.ltv_xiaoxi_corpus_text).setTextColor(
                    ResourceUtils.getColor(
                        R.color.xizhi_white
                    )
                )
            }
            CORPUS_UI_STYLE_NORMAL -> {
                findViewById<ImageView>(R.id.iv_xiaoxi_corpus_icon).setBackgroundResource(R.drawable.xizhi_icon_corpus_text_left)
                findViewById<ScrollView>(R.id.sv_xiaoxi_corpus_scroll).setBackground(
                    ResourceUtils.getDrawable(
                        R.drawable.xizhi_course_shape_corpus_view_scrollview_bg
                    )
                )
                findViewById<TextView>(R.id.ltv_xiaoxi_corpus_text).setTextColor(
                    ResourceUtils.getColor(
                        R.color.xizhi_3B4664
                    )
                )
            }
        }
    }

    private fun setCorpusText() {
        // A null bean or subtitle makes the TextView show empty text.
        findViewById<TextView>(R.id.ltv_xiaoxi_corpus_text).setText(corpusBean?.subtitle)
    }
}
