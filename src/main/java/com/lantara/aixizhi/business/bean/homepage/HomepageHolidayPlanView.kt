/*
 * Shows the homepage holiday plan card. A tap opens a notification dialog for the stored plan id,
 * reports the card as read to the server and records a click event. The card container is hidden
 * only after the server answers successfully. setData stores the bean to use, and it needs to run
 * before a tap; otherwise the dialog gets an empty id and the request carries a null id.
 */
package com.lantara.aixizhi.business.bean.homepage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.study.bean.HomepageHolidayNotifyReadedRequestBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.dialog.XizhiHolidayNotificDialog
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.xizhi_app_layout_study_holiday_plan_view.view.*

/**
 * description: 首页假期计划补全卡
 */
class HomepageHolidayPlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    // This is read when the card is tapped rather than when setData runs, so a tap always uses the
    // most recently set bean.
    private var mHolidayPlanCardBean: StudyHolidayMessageBean? = null
    private var mFragmentManager: FragmentManager? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_study_holiday_plan_view, this, true)
        homepage_study_holiday_plan.onSingleClick(800) {
            // An empty string stands in for the id when no bean has been set.
            XizhiHolidayNotificDialog(mHolidayPlanCardBean?.user_holiday_plan_id ?: "", context).show()
            setHolidayNotifyReaded()
            var eventData = EventData("click_homepage_holiday_plan_quest_card", null)
            StatisticServiceImpl.appUtilRecord(eventData)
        }

        // 背景图按 327x73 的设计比例随屏幕宽度缩放
        var bgHeight =
            (DensityUtil.getScreenWidth(context)
                .toFloat() / DensityUtil.dp2px(327f) * DensityUtil.dp2px(73f)).toInt()
        // The height above keeps the 327:73 ratio. For example, on a 1080px-wide screen where
        // dp2px(327f) is 981 and dp2px(73f) is 219, the height is 1080/981*219 ≈ 241.1, which
        // toInt truncates to 241px.
        var layoutParams = homepage_study_holiday_plan_bg.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = bgHeight
        homepage_study_holiday_plan_bg.layoutParams = layoutParams
    }

    fun setData(fm: FragmentManager, holidayPlanCardBean: StudyHolidayMessageBean?) {
        this.mHolidayPlanCardBean = holidayPlanCardBean
        this.mFragmentManager = fm
    }

    private fun setHolidayNotifyReaded() {
        val o: BaseObserver<ResultData<NullData>> =
            object : BaseObserver<ResultData<NullData>>() {
                override fun onNext(t: ResultData<NullData>) {
                    // On success the card's container is hidden. On error it stays visible and the
                    // server's message is shown as a toast, so the user can tap again.
                    homepage_study_holiday_plan_container.visibility = View.GONE
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {}
            }
        // The request runs on the io scheduler and results come back on the main thread, which the
        // view changes in onNext and onError require.
        AppNetManager.mAppService.setHomepageHolidayNotifyReaded(
            HomepageHolidayNotifyReadedRequestBean(
                mHolidayPlanCardBean?.user_holiday_plan_id
            )
        )
            .subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(o)
    }
}
