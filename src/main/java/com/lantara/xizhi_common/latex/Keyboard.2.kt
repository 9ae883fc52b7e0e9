package com.lantara.xizhi_common.latex

import androidx.fragment.app.DialogFragment

abstract class Keyboard(open val keyboardTag: String) : DialogFragment() {

    /**
     * 当前输入框中的文本内容
     */
    open var currentContent: String? = null
    /**
     * The callback receives the text the keyboard produced for the current input.
     */
    open var textAction: ((String?) -> Unit)? = null

    /**
     * Replaces any earlier callback, so only the latest caller receives the result.
     */
    open fun setOnResultPrepared(action: ((String?) -> Unit)?) {
        textAction = action
    }
}
