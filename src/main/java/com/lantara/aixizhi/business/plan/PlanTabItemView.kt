/*
 * A tab entry that shows a chapter name, a finished marker icon and a focused or unfocused text
 * style. setData and setFocus change separate properties and can be called in either order.
 */
package com.lantara.aixizhi.business.plan

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.aixizhi.R

class PlanTabItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {
    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_plan_tab_item, this, true)
    }

    fun setData(data: PlanChapterNameBean){
        findViewById<TextView>(R.id.xizhi_app_plan_tab_item_name).text = data.name
        // The icon shows only when status is exactly "finished". Any other value, including a
        // different letter case, removes it from layout with GONE.
        findViewById<ImageView>(R.id.xizhi_app_plan_tab_item_icon).visibility = if (data.status == "finished") View.VISIBLE else View.GONE
    }

    fun setFocus(isFocus: Boolean){
        findViewById<TextView>(R.id.xizhi_app_plan_tab_item_name).setTextColor(Color.parseColor(
            if (isFocus) "#1B1B4E" else "#A2A6B8"
        ))
        findViewById<TextView>(R.id.xizhi_app_plan_tab_item_name).textSize = if (isFocus) 16f else 14f
    }
}
