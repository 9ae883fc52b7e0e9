// Stand-in for com.tianshaokai.mathkeyboard.utils.LatexUtil (an unpublished customised fork of
// AndroidMathKeyboard, on no registry): only the members this app calls. init keeps the application context,
// whose display density the LaTeX bitmaps are drawn with.
package com.tianshaokai.mathkeyboard.utils

import android.content.Context

object LatexUtil {

    internal var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
