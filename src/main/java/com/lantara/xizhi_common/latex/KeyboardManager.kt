/*
 * Opens one of two shared keyboard dialogs on the top activity and passes each result to the
 * caller's callback. openKeyboard picks the instance by type and gives it the current content and
 * the callback. It shows the keyboard only if no fragment with its tag is already added. dismiss
 * closes whichever keyboards are added.
 */
package com.lantara.xizhi_common.latex

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.views.ChineseKeyboard

/**
 * 输入法管理
 */
object KeyboardManager {

    /**
     * 是否使用Web端的Latex键盘
     */
    const val USE_WEB_KEYBOARD = "use_web_keyboard"
    const val KEYBOARD = "keyboard"

    annotation class KeyboardType
    const val TYPE_LATEX = 1
    const val TYPE_ZHCHS = 2

    private val latexKeyboard: WebLatexKeyboard = WebLatexKeyboard()
    private val zhCnKeyboard: ChineseKeyboard = ChineseKeyboard()
    /**
     * Looked up from the top activity on each access, so that activity must be an
     * AppCompatActivity.
     */
    private val manager: FragmentManager
        get() = (ActivityUtils.getTopActivity() as AppCompatActivity).supportFragmentManager

    fun openKeyboard(
        @KeyboardType type: Int = TYPE_LATEX,
        currentContent: String? = null,
        action: (String?) -> Unit
    ) {
        val keyboard: Keyboard? = when (type) {
            TYPE_LATEX -> {
                latexKeyboard
            }
            TYPE_ZHCHS -> {
                zhCnKeyboard
            }
            else -> null
        }
        if (keyboard != null) {
            keyboard.currentContent = currentContent
            keyboard.setOnResultPrepared(action)
            // A keyboard that is already added is not shown again, but it still receives the new
            // content and callback set just above.
            manager.findFragmentByTag(keyboard.keyboardTag)?.takeIf { it.isAdded }
                ?: keyboard.show(manager, keyboard.keyboardTag)
        }
    }

    fun dismiss() {
        if (latexKeyboard.isAdded) latexKeyboard.dismiss()
        if (zhCnKeyboard.isAdded) zhCnKeyboard.dismiss()
    }
}
