/*
 * Shows one centred line of text in a full-width footer, picked from a UiData by the current
 * loading state. setState and setUiData each store their value and then call showState, which maps
 * the state to one of the three texts, so the order of those two calls does not matter.
 */
package com.lantara.xizhi_course.common.views

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Footer row of a list: one line of text that follows the list's loading state.
 */
class FooterView(context: Context) : FrameLayout(context) {

    /**
     * The text shown for each state.
     */
    data class UiData(
        var loadingText: String = "加载中...",
        var loadedText: String = "上拉加载更多",
        var noMoreText: String = "没有更多了"
    )

    companion object {
        const val STATE_LOADING = 0
        const val STATE_LOADED = 1
        const val STATE_NO_MORE = 2

        fun newInstance(context: Context, uiData: UiData?): FooterView {
            return FooterView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                uiData?.let { setUiData(it) }
            }
        }
    }

    /**
     * The init block below reads mTextView, mUiData and mState, so it must stay after them, since
     * Kotlin runs property initialisers and init blocks in the order written.
     */
    private val mTextView = TextView(context).apply { gravity = Gravity.CENTER }
    private var mUiData = UiData()
    private var mState = STATE_LOADING

    init {
        // 12 dp of vertical padding converted to pixels, e.g. 24 px at density 2.
        val padding = (12 * resources.displayMetrics.density).toInt()
        mTextView.setPadding(0, padding, 0, padding)
        addView(mTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        showState()
    }

    fun setUiData(data: UiData) {
        // Keeps the given object itself, so later changes to its fields show only after the next
        // setState or setUiData.
        mUiData = data
        showState()
    }

    /**
     * One of STATE_LOADING, STATE_LOADED and STATE_NO_MORE; any other value shows the loaded text.
     */
    fun setState(state: Int) {
        mState = state
        showState()
    }

    private fun showState() {
        mTextView.text = when (mState) {
            STATE_LOADING -> mUiData.loadingText
            STATE_NO_MORE -> mUiData.noMoreText
            else -> mUiData.loadedText
        }
    }
}
