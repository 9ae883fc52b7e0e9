/*
 * Bubble popup that shows the user's answer in white text, with a right or wrong icon. setContent
 * must run before show. It builds the text view, sets wrap-content size and outside-touch
 * dismissal, and measures the view. show uses that measured size to place the bubble up and to the
 * left of a point offset from the anchor view. Calls to show while the popup is already visible
 * are ignored.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.lantara.xizhi_common.R

class AnswerPopupWindow(
    context: Context
) : PopupWindow() {

    private val textView = XizhiLateXTextView(context)

    fun setContent(answer: String, result: Boolean): AnswerPopupWindow {
        // 设置内容
        textView.apply {
            setTextColor(Color.WHITE)
            textSize = 15f
            gravity = Gravity.CENTER
            // An empty answer shows the "none" text and clears any icon left by an earlier call,
            // because the same text view is reused.
            if (answer == "") {
                setText("你的答案：无")
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                setText("你的答案：$answer")
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(if (result) R.drawable.icon_right_jiexi else R.drawable.icon_wrong_jiexi, null),
                    null
                )
                // Gap of 6 dp between text and icon, converted to pixels.
                compoundDrawablePadding = (6 * resources.displayMetrics.density).toInt()
            }
            background = resources.getDrawable(R.drawable.xizhi_common_bg_answer_pw, null)
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = textView

        // 设置弹出窗口背景
        setBackgroundDrawable(ColorDrawable())
        // 点击外部可关闭 PopupWindow
        isOutsideTouchable = true

        // 测量内容大小
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        return this
    }

    // 显示气泡弹窗的方法
    fun show(
        view: View,
        x: Int,
        y: Int
    ) {
        if (!isShowing) {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val anchorX = location[0]
            val anchorY = location[1]

            // 计算弹窗位置
            val showX = anchorX + x + ((42f - 16f) * view.context.resources.displayMetrics.density + 0.5f).toInt() - textView.measuredWidth
            // Puts the bubble's bottom edge at anchorY + y.
            val showY = anchorY + y - textView.measuredHeight

            // 在指定位置显示气泡窗
            showAtLocation(view, Gravity.NO_GRAVITY, showX, showY)
        }
    }
}
