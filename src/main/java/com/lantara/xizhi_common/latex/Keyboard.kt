package com.lantara.xizhi_common.latex

import androidx.fragment.app.DialogFragment

/**
 * 键盘基类，输入结果通过[setOnResultPrepared]设置的回调传出
 */
abstract class Keyboard : DialogFragment() {
    /**
     * Only subclasses can invoke or replace this; outside callers set it through
     * setOnResultPrepared. The callback receives the text the keyboard produced for the current
     * input, or null when there is none.
     */
    var mResultPreparedAction: ((String?) -> Unit)? = null
        protected set

    /**
     * Starts as "" but may be null when a caller passes null.
     */
    protected var mCurrentContent: String? = ""

    /**
     * 当前输入框中的文本内容
     */
    var currentContent: String?
        get() = mCurrentContent
        set(value) {
            mCurrentContent = value
        }

    abstract val keyboardTag: String

    /**
     * Replaces any earlier callback, so only the latest caller receives the result.
     */
    fun setOnResultPrepared(action: ((String?) -> Unit)?) {
        mResultPreparedAction = action
    }

}
