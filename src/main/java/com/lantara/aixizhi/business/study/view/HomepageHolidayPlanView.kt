/*
 * A home page card for a holiday plan notice, built on HomepageMiddleMessageView. The constructor
 * inflates the layout, wires the card click and sizes the background image to a fixed 327:73
 * width-to-height ratio scaled to screen width. setData only stores the id that the click later
 * uses, so it has to run before the card is tapped.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lantara.aixizhi.R
import com.lantara.aixizhi.view.dialog.XizhiHolidayNotificDialog
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ktx.onSingleClick

/**
 * @Desc :假期计划
 *
 */
class HomepageHolidayPlanView : HomepageMiddleMessageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_study_holiday_plan_view, this, true)

        //初始化设置 点击事件
        findViewById<ConstraintLayout>(R.id.homepage_study_holiday_plan).onSingleClick {
            XizhiHolidayNotificDialog(mId ?: "", context).show()

            readMessage("HolidayPlan", mId!!)
            StatisticServiceImpl.appUtilRecord(EventData("click_homepage_holiday_plan_quest_card", null))
        }

        //固定图片比例 327：73 (宽：高)
        val screenWidthRadio = DensityUtil.getScreenWidth(context).toFloat() / DensityUtil.dp2px(327f)
        // For a screen twice as wide as 327dp, the ratio is 2 and the height becomes twice 73dp in
        // pixels.
        val bannerHeight = (screenWidthRadio * DensityUtil.dp2px(73f)).toInt()

        findViewById<ImageView>(R.id.homepage_study_holiday_plan_bg).run {
            val layoutParams = this.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = bannerHeight
            this.layoutParams = layoutParams
        }
    }

    private var mId: String? = null

    fun setData(id: String) {
        mId = id
    }


}
