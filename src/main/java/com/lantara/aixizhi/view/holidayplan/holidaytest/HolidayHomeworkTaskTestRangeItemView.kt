/*
 * A list row that inflates its own layout into itself on construction and shows a single range
 * name in one text view.
 */
package com.lantara.aixizhi.view.holidayplan.holidaytest

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.aixizhi.R

class HolidayHomeworkTaskTestRangeItemView: LinearLayout {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        LayoutInflater.from(context).inflate(R.layout.xizdhi_app_layout_view_holiday_task_test_range_item_view, this, true)
    }

    constructor(context: Context):this(context,null)

    /**
     * The text view is looked up again on each call rather than kept in a field; a null name
     * leaves the text empty.
     */
    fun setRangeName(name:String?){
        val nameTv = findViewById<TextView>(R.id.holiday_task_test_range_name_tv)
        nameTv.text = name
    }
}
