/*
 * Custom FrameLayout row for a settings list: on construction it inflates its row layout into
 * itself and fills the icon and title once from its XML attributes, with no setters to change them
 * later.
 */
package com.lantara.aixizhi.business.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lantara.aixizhi.R

class MeFragmentSettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int=0 ) : FrameLayout(context, attrs, defStyleAttr) {

    init{
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_setting_item, this, true)
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MeFragmentSettingItemView)
        // index 0: icon, index 1: title
        val iconResource = mTypedArray.getDrawable(0)
        // The indices are positions in the styleable array, so reordering its attributes would
        // swap these reads; an unset attribute gives null, which leaves the icon blank or the
        // title empty.
        val title = mTypedArray.getString(1)
        mTypedArray.recycle()

        val settingItemViewIcon = findViewById<ImageView>(R.id.setting_item_view_icon_iv)
        settingItemViewIcon.setImageDrawable(iconResource)
        val settingViewTitle  = findViewById<TextView>(R.id.setting_item_view_title_tv)
        settingViewTitle.text = title
    }
}
