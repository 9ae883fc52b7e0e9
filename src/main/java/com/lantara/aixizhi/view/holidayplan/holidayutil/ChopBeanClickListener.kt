package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.view.View
import android.widget.Checkable
import com.lihang.ShadowLayout
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime

/**
 * Click listener that throttles repeat taps on clickedView and, once past the throttle, runs action
 * only through the VIP check for the wrong-question privilege.
 */
class ChopBeanClickListener(
    private val clickedView: View,
    private val mSafeCountTime: Long,
    private val itemView: HolidayUtilBaseItemView,
    private val action: (() -> Unit)? = null
) :
    View.OnClickListener {
    /**
     * clickedView must be a ShadowLayout; the cast inside the throttled branch throws
     * ClassCastException for any other view.
     */
    override fun onClick(v: View?) {
        val nowTime: Long = System.currentTimeMillis()

        // 判断两次Click事件的时间差
        if (nowTime - clickedView.getLastClickTime() > mSafeCountTime || clickedView is Checkable) {
            // 更新上次点击的时间
            clickedView.setLastClickTime(nowTime)
            // 正常的事件分发
            val shadowLayout = (clickedView as ShadowLayout)
            // action runs only from the positive callback, so it is skipped whenever verify does
            // not take the positive path.
            VipUtils.Builder(itemView.context)
                .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_WRONGQUESTION)
                .setType(VipUtils.VipType.ERROR_QUESTION)
                .setPositiveAction {
                    action?.invoke()
                }
                .verify()
        }
    }

}
