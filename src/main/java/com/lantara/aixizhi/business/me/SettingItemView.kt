/*
 * A settings row that inflates its own layout into itself. It then copies an icon and a label,
 * both declared as XML attributes, onto the image and text views on its left side.
 */
package com.lantara.aixizhi.business.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lantara.aixizhi.R

class SettingItemView(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_setting_item_view, this, true)
        val typedAttr = context.obtainStyledAttributes(attributeSet, R.styleable.SettingItemView)
        // Attribute positions within R.styleable.SettingItemView
        val leftDrawable = typedAttr.getDrawable(0)
        val leftText = typedAttr.getString(1)
        // Both values are read before recycling because a TypedArray must not be used after
        // recycle(). An attribute that is not set reads as null, which leaves that view empty.
        typedAttr.recycle()
        val ivLeft = findViewById<ImageView>(R.id.iv_left)
        ivLeft.setImageDrawable(leftDrawable)
        val tvLeft = findViewById<TextView>(R.id.tv_left)
        tvLeft.text = leftText
    }
}
