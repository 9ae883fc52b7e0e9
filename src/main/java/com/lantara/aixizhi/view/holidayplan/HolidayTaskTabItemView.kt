/*
 * Shows one tab of the holiday homework task bar: it inflates its item layout into itself. setData
 * shows a lock icon and the task name, and setFocus switches the name between a focused and an
 * unfocused colour.
 */
package com.lantara.aixizhi.view.holidayplan

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean
import com.lantara.xizhi_common.utils.ResourceUtils
import kotlinx.android.synthetic.main.xizhi_app_layout_view_holiday_homework_task_tablayout_item.view.*

/**
 * 寒假作业任务
 */
class HolidayTaskTabItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    init {
        // attachToRoot is true, so the inflated views become children of this LinearLayout, and
        // the synthetic view references below look them up here.
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_holiday_homework_task_tablayout_item, this, true)
    }

    fun setData(data: HolidayTaskAndTestBaseBean?){
        // TextUtils.equals treats a null bean or null status as not equal, so the lock icon shows
        // only for a status of exactly "locked".
        if(TextUtils.equals(data?.status, "locked")){
            holiday_task_tablayout_item_lock_iv.visibility = View.VISIBLE
        }else{
            holiday_task_tablayout_item_lock_iv.visibility = View.GONE
        }
        holiday_task_tablayout_item_name_tv.text = data?.name
    }

    fun setFocus(isFocus : Boolean? = false){
        // Only an explicit true counts as focused; false and null both give the grey colour.
        if(isFocus == true){
            holiday_task_tablayout_item_name_tv.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
        }else{
            holiday_task_tablayout_item_name_tv.setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
        }
    }
}
