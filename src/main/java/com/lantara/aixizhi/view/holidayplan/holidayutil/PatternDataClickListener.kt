/*
 * Throttles taps on clickedView and passes the pattern bean's status to action as a code:
 * "unlocked" gives 0, "processing" gives 1 and "finished" gives 2. A tap goes through when more
 * than mSafeCountTime ms have passed since the time stored on the view, or whenever the view is
 * Checkable. Each tap that goes through refreshes the stored time.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import com.lihang.ShadowLayout
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkPatternBean
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime

class PatternDataClickListener(
    private val clickedView: View,
    private val mSafeCountTime: Long,
    private val utilPatternData: HolidayTaskWorkPatternBean?  = null,
    private val action: ((Int) -> Unit)? = null
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val nowTime: Long = System.currentTimeMillis()

        // 判断两次Click事件的时间差
        if (nowTime - clickedView.getLastClickTime() > mSafeCountTime || clickedView is Checkable) {
            // 更新上次点击的时间
            clickedView.setLastClickTime(nowTime)
            // 正常的事件分发
            val shadowLayout = (clickedView as ShadowLayout)
            // A null bean, or any other status, matches no branch, so action is not called even
            // though the click time was already updated.
            when{
               TextUtils.equals(utilPatternData?.status,"unlocked")->{
                    action?.invoke(
                        0)
                }
                TextUtils.equals(utilPatternData?.status,"processing")->{
                    action?.invoke(
                        1)
                }
                TextUtils.equals(utilPatternData?.status,"finished")->{
                    action?.invoke(
                        2)
                }
            }
        }
    }

}
