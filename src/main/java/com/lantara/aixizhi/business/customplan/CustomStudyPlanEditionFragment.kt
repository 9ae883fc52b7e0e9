/*
 * Lets the user pick a textbook edition for a custom study plan on a wheel view and passes the
 * choice back to the hosting CustomStudyPlanActivity. initView builds the wheel and wires two
 * buttons; each reads the wheel's plan bean and calls nextStage, one with 2 and one with 0. Each
 * onResume reloads the plan bean from the activity, shows its scores and fetches the edition list
 * again. When the list arrives, the wheel is formatted with that list and bean and attached to its
 * container. Each activity cast requires the host to be CustomStudyPlanActivity.
 */
package com.lantara.aixizhi.business.customplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.customeplan.CustomeStudyPlanBean
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.grade.GradeBean
import com.lantara.xizhi_common.bean.grade.PracticeScreenResultData
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CustomStudyPlanEditionFragment :
    BaseFragment() {

    /**
     * Holds only the editions from the latest response. It is cleared before each fill, so
     * repeated resumes do not stack duplicates.
     */
    private var mGradeData = arrayListOf<GradeBean>()

    private var mWheelView: CustomStudyPlanEditionWheelView? = null
    private var mPlanBean: CustomeStudyPlanBean? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.xizhi_app_layout_view_custome_study_plan_edition,
            container,
            false
        )
    }

    override fun initView() {
        mWheelView =
            CustomStudyPlanEditionWheelView(requireContext())
        requireView().findViewById<TextView>(R.id.custome_study_plan_edition_confirm_tv)
            .setOnClickListener {
                // The wheel's current bean replaces mPlanBean before nextStage is called, so the
                // activity receives the on-screen choice rather than the bean read in onResume.
                mPlanBean = mWheelView?.getPlanBean()
                (activity as CustomStudyPlanActivity).nextStage(2, mPlanBean)

                //埋点-设定教材版本
                val eventData = EventData("study_plan_set_edition")
                eventData.data = hashMapOf("bookid" to (mPlanBean?.book_id ?: ""))
                StatisticServiceImpl.appUtilRecord(eventData)
            }

        requireView().findViewById<TextView>(R.id.custome_study_plan_edition_choose_score_tv)
            .setOnClickListener {
                mPlanBean = mWheelView?.getPlanBean()
                (activity as CustomStudyPlanActivity).nextStage(0, mPlanBean)
            }
    }

    override fun onResume() {
        super.onResume()
        mPlanBean = (activity as CustomStudyPlanActivity).getPlanBean()
        // Null scores default to 0 and 100, so a plan without scores reads "0/100分", while target
        // 600 of total 750 reads "600/750分".
        requireView().findViewById<TextView>(R.id.custome_study_plan_edition_choose_score_tv).text =
        "${mPlanBean?.target_score ?: 0}/${mPlanBean?.total_score ?: 100}分"

        reloadGradeData()
    }

    private fun reloadGradeData() {
        showLoading()
        CommonHttpServiceManager.mCommonService.getPracticeScreenDataList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<PracticeScreenResultData>>() {
                // On failure the loading indicator is dismissed and the server message is toasted;
                // the wheel and the confirm button are left as they were.
                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtil.shortToast(context, errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is handed to BaseFragment's addDisposable rather than kept
                    // here.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<PracticeScreenResultData>) {
                    dismissLoading()
                    mGradeData.clear()
                    mGradeData.addAll(t.data.editions)

                    // The same wheel instance is added again on every successful load. Removing
                    // the container's children first keeps the wheel from already having a parent,
                    // which addView rejects with an IllegalStateException.
                    requireView().findViewById<FrameLayout>(R.id.custome_study_plan_edtion_wheel_container)
                        .removeAllViews()
                    mWheelView?.formatResponse(mGradeData, mPlanBean)

                    requireView().findViewById<FrameLayout>(R.id.custome_study_plan_edtion_wheel_container)
                        .addView(mWheelView)

                    // Only a successful load enables the confirm button.
                    requireView().findViewById<TextView>(R.id.custome_study_plan_edition_confirm_tv).isEnabled = true
                }
            })
    }
}
