/*
 * Lets the user pick textbook chapters for a custom study plan and submit that plan. On each
 * resume it reads the plan from the host CustomStudyPlanActivity, shows its score and edition, and
 * reloads that book's chapter list into the adapter. The adapter reports checks through
 * onChapterSelector and reads them back through isChapterSelected, and both use the shared
 * mChapterIds list that the confirm button later filters against the loaded chapters. A successful
 * submit shows the finish popup, and when its animation ends onAnimatorEnd posts a tab event and
 * closes the activity.
 */
package com.lantara.aixizhi.business.customplan

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.customeplan.CustomeStudyPlanBean
import com.lantara.aixizhi.data.customeplan.request.CustomeStudyPlanRequestionBean
import com.lantara.aixizhi.data.customeplan.response.CustomeStudyPlanChapterResponse
import com.lantara.aixizhi.event.JumpMainTabEvent
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.popupwindow.CustomStudyPlanFinishedAnimatorPopupWindow
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.SpacesItemDecoration
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 选择要完成的教材章节
 */
class CustomStudyPlanChapterFragment : BaseFragment(), ICustomStudyPlanChapterCheckInterface,
    CustomStudyPlanFinishedAnimatorPopupWindow.CustomeStudyPlanFinishAnimatorListener {
    /**
     * Created in initView. Until then, the safe call in loadData's onNext skips handing chapters
     * to it.
     */
    private var mChapterAdapter: CustomStudyPlanChapterAdapter? = null
    /**
     * Ids the user has checked, in tap order. They decide whether confirm is enabled and feed the
     * chapteramount statistic.
     */
    private var mChapterIds: ArrayList<String> = ArrayList<String>()
    /**
     * Holds the latest server chapter list. The whole list object is replaced on every successful
     * load.
     */
    private var mChapterList: ArrayList<CustomeStudyPlanChapterResponse> =
        ArrayList<CustomeStudyPlanChapterResponse>()
    /**
     * Request payload, rebuilt from scratch on every confirm tap.
     */
    private var mSelectedChapterIds: ArrayList<String> = ArrayList<String>()
    /**
     * Copied from the activity on every resume, so it reflects edits made in earlier stages.
     */
    private var mPlanBean: CustomeStudyPlanBean? = null
    /**
     * Built in initView with this fragment as its listener, which is how onAnimatorEnd gets
     * called.
     */
    private var mPopup: CustomStudyPlanFinishedAnimatorPopupWindow? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.xizhi_app_layout_view_custome_study_plan_chapter,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mPlanBean = (activity as CustomStudyPlanActivity).getPlanBean()
        // For example, target 85 and total 150 show "85/150分". With no plan it falls back to
        // "0/100分".
        requireView().findViewById<TextView>(R.id.custome_study_plan_chapter_score_tv).text =
            ((mPlanBean?.target_score ?: 0).toString() + "/" + (mPlanBean?.total_score ?: 100).toString()
                    + "分")
        requireView().findViewById<TextView>(R.id.custome_study_plan_chapter_edition_tv).text =
            mPlanBean?.edition_name + "  " + mPlanBean?.book_name
        // Reloading on every resume means that returning from the score or edition stage lists
        // chapters for the newly chosen book.
        loadData()
    }

    private fun loadData() {
        // The loading indicator is dismissed in onError or onNext, whichever runs.
        showLoading()
        val observer: BaseObserver<ResultData<ArrayList<CustomeStudyPlanChapterResponse>>> =
            object : BaseObserver<ResultData<ArrayList<CustomeStudyPlanChapterResponse>>>() {
                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtil.shortToast(context, errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    // Registers the subscription through the base fragment's addDisposable.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<ArrayList<CustomeStudyPlanChapterResponse>>) {
                    dismissLoading()
                    // This empties the old list object before the field is pointed at t.data.
                    // mChapterIds is not touched, so ids checked earlier stay checked if the same
                    // chapters come back.
                    mChapterList.clear()
                    mChapterList = t.data
                    mChapterAdapter?.setChaptersData(mChapterList)
                }
            }
        // With no plan, an empty book id is sent.
        AppNetManager.mStudyPlanService.getChapterList(mPlanBean?.book_id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Called by the adapter when a row is toggled. On select, a null chapter id throws
     * NullPointerException through the !! operator.
     */
    override fun onChapterSelector(chapter: CustomeStudyPlanChapterResponse, isSelect: Boolean) {
        if (isSelect) {
            mChapterIds.add(chapter.id!!)
        } else {
            mChapterIds.remove(chapter.id)
        }
        // Confirm stays enabled only while at least one id is checked.
        requireView().findViewById<TextView>(R.id.custome_study_plan_chapter_confirm_tv).setEnabled(
            mChapterIds.isNotEmpty()
        )
    }

    /**
     * Lets the adapter restore each row's checked state from mChapterIds.
     */
    override fun isChapterSelected(chapter: CustomeStudyPlanChapterResponse) = mChapterIds.contains(chapter.id)

    override fun initView() {
        mPopup = CustomStudyPlanFinishedAnimatorPopupWindow(requireContext(), this)
        // stage 0: score selection
        requireView().findViewById<TextView>(R.id.custome_study_plan_chapter_score_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Checks are dropped before going back, because a new score or book can lead
                    // to a different chapter list.
                    mChapterIds.clear()
                    (activity as CustomStudyPlanActivity).nextStage(
                        0,
                        mPlanBean
                    )
                }
            })
        // stage 1: edition selection
        requireView().findViewById<TextView>(R.id.custome_study_plan_chapter_edition_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mChapterIds.clear()
                    (activity as CustomStudyPlanActivity).nextStage(
                        1,
                        mPlanBean
                    )
                }
            })
        mChapterAdapter = CustomStudyPlanChapterAdapter(context, this)
        requireView().findViewById<RecyclerView>(R.id.custome_study_plan_chapter_recyclerview)
            .setAdapter(
                mChapterAdapter
            )
        requireView().findViewById<RecyclerView>(R.id.custome_study_plan_chapter_recyclerview)
            .setLayoutManager(
                LinearLayoutManager(
                    context
                )
            )
        requireView().findViewById<RecyclerView>(R.id.custome_study_plan_chapter_recyclerview)
            .addItemDecoration(
                SpacesItemDecoration(
                    DensityUtil.dp2px(20f)
                )
            )
        // The transit view shows while the list moves and is forced hidden once it rests at the
        // top.
        requireView().findViewById<RecyclerView>(R.id.custome_study_plan_chapter_recyclerview)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    requireView().findViewById<View>(R.id.custome_study_plan_chapter_transit_view)
                        .isVisible(
                            dy != 0
                        )
                    // canScrollVertically(-1) is false at the top, so this overrides the dy-based
                    // visibility set above.
                    if (!recyclerView.canScrollVertically(-1)) {
                        requireView().findViewById<View>(R.id.custome_study_plan_chapter_transit_view)
                            .isVisible(false)
                    }
                }
            })
        requireView().findViewById<TextView>(R.id.custome_study_plan_chapter_confirm_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showLoading()
                    // Rebuilds the request list in server order, keeping only ids still checked,
                    // so ids whose chapter is no longer listed are dropped. mSelectedChapterIds is
                    // cleared first, so each tap sends only the currently checked ids.
                    mSelectedChapterIds.clear()
                    for (i in mChapterList.indices) {
                        if (mChapterIds.contains(
                                mChapterList[i].id
                            )
                        ) {
                            mSelectedChapterIds.add(mChapterList[i].id ?: "")
                        }
                    }
                    val subscriber: BaseObserver<ResultData<NullData>> =
                        object : BaseObserver<ResultData<NullData>>() {
                            override fun onError(errorData: ErrorData) {
                                dismissLoading()
                                ToastUtil.shortToast(context, errorData.msg)
                            }

                            override fun onSubscribe(d: Disposable) {
                                addDisposable(d)
                            }

                            override fun onNext(t: ResultData<NullData>) {
                                // Only code 200 dismisses loading and shows the finish popup.
                                if (t.code == 200) {
                                    dismissLoading()
                                    // The popup is anchored to the window's decor view at bottom
                                    // centre with no offset.
                                    mPopup?.showAtLocation(
                                        activity?.window?.decorView,
                                        Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                                        0,
                                        0
                                    )
                                }
                            }
                        }
                    // Score, edition and book come from the plan, and chapters come from the
                    // filtered mSelectedChapterIds.
                    AppNetManager.mStudyPlanService
                        .customeStudyPlan(
                            CustomeStudyPlanRequestionBean(
                                mPlanBean?.total_score,
                                mPlanBean?.target_score,
                                mPlanBean?.edition_id,
                                mPlanBean?.book_id,
                                mSelectedChapterIds
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)

                    // The statistic is recorded right after subscribing, without waiting for the
                    // response.
                    val adEvent = EventData(
                        "study_plan_create"
                    )
                    val statisMap = HashMap<String, Any?>()
                    // This counts mChapterIds, not the filtered request list. For example, with 3
                    // ids checked and only 2 of them in the current list, the stat says 3 while
                    // the request carries 2.
                    statisMap["chapteramount"] = mChapterIds.size
                    adEvent.data = statisMap
                    StatisticServiceImpl.appUtilRecord(adEvent)
                }
            })
    }


    override fun onAnimatorEnd() {
        // Posts JumpMainTabEvent(1) before finishing, so the event goes out while the activity
        // still exists.
        EventBus.getDefault().post(JumpMainTabEvent(1))
        activity?.finish()
    }
}
