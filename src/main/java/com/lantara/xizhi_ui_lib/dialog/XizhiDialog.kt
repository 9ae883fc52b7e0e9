/*
 * Builds a dialog from a fixed layout with a title and up to two text buttons, set up through
 * chained setters that look up views by id in that layout. Each button setter shows its button and
 * installs a click listener that runs the given action and then dismisses the dialog if
 * auto-dismiss is on at click time. Highlighting copies the stored colour onto a button when
 * called, so setHighlightColor must come before highlightLeft or highlightRight. Window width is
 * applied through the window attributes.
 */
package com.lantara.xizhi_ui_lib.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.Dimension
import androidx.annotation.StringRes
import com.lantara.xizhi_ui_lib.R

/**
 * 自定义基础对话框，包含 左 & 右文字按钮
 */
class XizhiDialog(context: Context) : Dialog(context) {
    /**
     * Loaded once at construction, and read only when a highlight method runs.
     */
    private var mHighlightColor = context.resources.getColor(R.color.colorPrimary)

    /**
     * Read inside the click listeners when a click happens, so calling setAutoDismiss later still
     * affects buttons that were already set.
     */
    private var mAutoDismiss = true // 是否在点击按钮后关闭对话框

    init {
        // Every setter below finds its views in this layout.
        setContentView(R.layout.xizhi_ui_layout_base_dialog)
    }

    /**
     * 设置提示文字
     */
    fun setTitleTv(text: String): XizhiDialog {
        findViewById<TextView>(R.id.tv_title).text = text
        return this
    }

    /**
     * 设置提示文字
     */
    fun setTitleTv(resId: Int): XizhiDialog {
        // getText keeps any styled spans from the resource.
        findViewById<TextView>(R.id.tv_title).text = getTextById(resId)
        return this
    }

    /**
     * 设置左文字按钮内容
     */
    fun setLeftButton(resId: Int, onClickAction: Runnable? = null): XizhiDialog {
        return this.setLeftButton(this.context.getString(resId), onClickAction)
    }

    /**
     * 设置左文字按钮内容
     */
    fun setLeftButton(leftValue: String, onClickAction: Runnable? = null): XizhiDialog {
        findViewById<TextView>(R.id.tv_left).text = leftValue
        findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
        // Each call replaces the previous listener, so only the latest action runs; the action
        // runs before the dismiss.
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            onClickAction?.run()
            if (mAutoDismiss) {
                this.dismiss()
            }
        }
        return this
    }

    /**
     * 设置右文字按钮内容
     */
    fun setRightButton(resId: Int, onClickAction: Runnable? = null): XizhiDialog {
        // toString drops styling, which gives the same plain string the left button gets from
        // getString.
        return this.setRightButton(getTextById(resId).toString(), onClickAction)
    }

    /**
     * 设置右文字按钮内容
     */
    fun setRightButton(rightValue: String, onClickAction: Runnable? = null): XizhiDialog {
        findViewById<TextView>(R.id.tv_right).text = rightValue
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            onClickAction?.run()
            if (mAutoDismiss) {
                this.dismiss()
            }
        }
        // Only the right button reveals the divider, so a dialog with only a left button keeps
        // whatever divider visibility the layout sets.
        findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
        return this
    }

    /**
     * Does not recolour buttons that are already highlighted, and returns Unit, so it cannot be
     * chained.
     */
    fun setHighlightColor(resId: Int) {
        mHighlightColor = context.resources.getColor(resId)
    }

    /**
     * 高亮左文字按钮
     */
    fun highlightLeft(): XizhiDialog {
        findViewById<TextView>(R.id.tv_left).setTextColor(mHighlightColor)
        return this
    }

    /**
     * 高亮右文字按钮
     */
    fun highlightRight(): XizhiDialog {
        findViewById<TextView>(R.id.tv_right).setTextColor(mHighlightColor)
        return this
    }

    /**
     * Returns Unit, so it breaks a setter chain.
     */
    fun setAutoDismiss(autoDismiss: Boolean) {
        mAutoDismiss = autoDismiss
    }

    /**
     * 设置可否点其它地方/返回退出
     */
    fun setIsCancelable(canCancel: Boolean): XizhiDialog {
        setCancelable(canCancel)
        return this
    }

    private fun getTextById(@StringRes id: Int): CharSequence {
        return context.resources.getText(id)
    }

    fun setDialogWidth(@Dimension width: Int): XizhiDialog {
        // With no window, all three lines do nothing. Assigning the attributes back is what makes
        // the window apply the new width.
        val layoutParams = window?.attributes
        layoutParams?.width = width
        window?.attributes = layoutParams

        return this
    }

}
