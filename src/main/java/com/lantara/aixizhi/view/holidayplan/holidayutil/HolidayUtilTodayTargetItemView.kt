/*
 * Inflates a single target row layout into itself and fills the row's name and icon from a holiday
 * daily work bean.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyBean
import com.lantara.xizhi_common.utils.ResourceUtils

class HolidayUtilTodayTargetItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_holiday_util_today_target_item, this, true)
    }

    /**
     * Only a type equal to the revise enum name selects the revise icon. A null bean, a null type
     * or any other type falls through to the prepare icon, and a null bean also clears the name
     * text.
     */
    fun setUtilTargetBean(holidayUtilTargetBean: HolidayTaskWorkDailyBean?) {
        findViewById<TextView>(R.id.holiday_util_today_target_item_name_tv).text = holidayUtilTargetBean?.name
        if (TextUtils.equals(holidayUtilTargetBean?.type, HolidayTaskQuickWorkContainerView.HolidayTaskQuickWorkType.revise.name)) {
            findViewById<ImageView>(R.id.holiday_util_today_target_item_icon).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_util_today_target_item_icon_revise))
        } else {
            findViewById<ImageView>(R.id.holiday_util_today_target_item_icon).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_util_today_target_item_icon_prepare))
        }
    }
}
