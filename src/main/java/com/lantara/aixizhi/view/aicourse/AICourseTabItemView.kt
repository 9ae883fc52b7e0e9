/*
 * A tab label view that inflates its own layout and switches its single TextView between a focused
 * style and a plain style.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.ResourceUtils

class AICourseTabItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?=null): LinearLayout(context, attrs) {
    init {
        // Attaches the inflated layout to this LinearLayout, which is why findViewById on this
        // view finds the text.
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_aicourse_tab_item, this, true)
    }

    fun setData(value: String?) {
        findViewById<TextView>(R.id.aicourse_tab_item_text).text = value
    }

    fun setFocus(isFocus: Boolean?) {
        // A null value counts as unfocused. Focus gives 18sp fake-bold text in one color, and
        // anything else gives 14sp regular text in another.
        if (isFocus == true) {
            findViewById<TextView>(R.id.aicourse_tab_item_text).setTextColor(ResourceUtils.getColor(R.color.xizhi_1B1B4E))
            findViewById<TextView>(R.id.aicourse_tab_item_text).textSize = 18f
            findViewById<TextView>(R.id.aicourse_tab_item_text).paint.isFakeBoldText = true
        } else {
            findViewById<TextView>(R.id.aicourse_tab_item_text).setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
            findViewById<TextView>(R.id.aicourse_tab_item_text).textSize = 14f
            findViewById<TextView>(R.id.aicourse_tab_item_text).paint.isFakeBoldText = false
        }
    }
}
