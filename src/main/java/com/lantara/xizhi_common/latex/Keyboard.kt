package com.lantara.xizhi_common.latex

import androidx.fragment.app.DialogFragment

/**
 * 键盘基类，输入结果通过[setOnResultPrepared]设置的回调传出
 */
abstract class Keyboard : DialogFragment() {
    /**
     * Only subclasses can invoke or replace this; outside callers set it through
     * setOnResultPrepared.
     */
    var mResultPreparedAction: ((String) -> Unit)? = null
        protected set

    /**
     * Starts as "" but may be null when a caller passes null.
     */
    protected var mCurrentContent: String? = ""

    abstract fun getKeyboardTag() : String

    fun setCurrentContent(content: String?) {mCurrentContent = content}

    fun setOnResultPrepared(action: (String) -> Unit) {
        mResultPreparedAction = action
    }

}
