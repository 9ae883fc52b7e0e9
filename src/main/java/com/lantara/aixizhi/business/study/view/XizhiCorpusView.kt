/*
 * Inflates a layout containing a text view into itself, and lets callers set that view's text
 * through setCorpus; passing null leaves the text view empty.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.aixizhi.R

class XizhiCorpusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val mView: View

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_corpus_view, this,true)
    }

    fun setCorpus(str: String?) {
        (mView.findViewById(R.id.tv_corpus) as TextView).apply {
            text = str
        }

    }
}
