/*
 * A LinearLayout for one chat list entry that chooses a left or right message layout by item type.
 * inflate stores the type and keeps the inflated layout in mView. setChatData relies on inflate
 * having run first, and returns early otherwise.
 */
package com.lantara.aixizhi.business.entrance_plan

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IntDef
import com.lantara.aixizhi.R

/**
 * Description  聊天列表item,根据类型，展示用户发送或接收的消息
 */

class ChatItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These two values are the only ones ChatItemType accepts in lint-checked calls to inflate.
     */
    companion object {
        const val TYPE_LEFT = 0
        const val TYPE_RIGHT = 1

        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(TYPE_LEFT, TYPE_RIGHT)
        annotation class ChatItemType
    }

    /**
     * Stays TYPE_RIGHT until inflate assigns the caller's type.
     */
    private var mItemType = TYPE_RIGHT  // item类型
    private var mView: View? = null

    /**
     * 加载view
     */
    fun inflate(parent: ViewGroup, @ChatItemType itemType: Int) {
        this.mItemType = itemType
        // Any value other than TYPE_LEFT gets the right layout. attachToRoot is false, so parent
        // only supplies layout params and the view is not added to it.
        mView = LayoutInflater.from(context)
            .inflate(
                if (mItemType == TYPE_LEFT) R.layout.xizhi_app_layout_item_chat_left else R.layout.xizhi_app_layout_item_chat_right,
                parent,
                false
            )
    }

    /**
     * 更新item数据
     */
    fun setChatData() {
        mView.let {
            // Leaves setChatData when mView is still null, meaning inflate was never called.
            it ?: return
        }
    }

    /**
     * 设置聊天content展示
     */
    private fun setContent(view: View) {

    }

    /**
     * 设置聊天显示内容
     */
    private fun setMessage(message: SpannableString) {
    }

    /**
     * 设置用户头像
     */
    private fun setMugshot(iconUrl: String) {
    }
}
