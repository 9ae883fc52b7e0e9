/*
 * Handles clicks on a topic view, dropping any that arrive within time milliseconds of the last
 * accepted click. It then reports the topic's status to action1 as a number.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import com.lihang.ShadowLayout
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkTopicBean
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime

class HolidayUtilTopicClickListener(
        private val clickedView: View,
        private val time: Long,
        private val utilTopicBean: HolidayTaskWorkTopicBean?,
        private val action1: ((status: Int) -> Unit)?)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        // With time 500 and a previous accepted click 300 ms ago, the click is ignored; views that
        // implement Checkable skip the interval check.
        val currentClickTime = System.currentTimeMillis()
        //如果当前时间减去上次单击时间大于设定的间隔时间，那么你可以认为是有效单击
        //否则属于快速多次单击的无效操作
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            //记下当前有效单击的时间，方便下次判断是否有效
            clickedView.setLastClickTime(currentClickTime)
            // clickedView must be a ShadowLayout here, otherwise the cast throws.
            clickedView as ShadowLayout
            // unlocked maps to 0, processing to 1 and finished to 2. Any other or null status
            // invokes nothing, though the click time has already been recorded.
            if (TextUtils.equals(utilTopicBean?.status, HolidayTaskDetailStatus.unlocked.name)) {
                action1?.invoke(0)
            } else if (TextUtils.equals(utilTopicBean?.status, HolidayTaskDetailStatus.processing.name)) {
                action1?.invoke(1)
            } else if (TextUtils.equals(utilTopicBean?.status, HolidayTaskDetailStatus.finished.name)) {
                action1?.invoke(2)
            }
        }
    }
}
