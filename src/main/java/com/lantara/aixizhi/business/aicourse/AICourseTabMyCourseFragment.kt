/*
 * Drives the "my course" tab, which picks a semester, asks the server what the user holds for it
 * and switches the page between the course view, a purchase prompt and an empty prompt. Data flows
 * through a chain of requests: onResume or pull-to-refresh loads the semester list, then
 * getSemesonStatus loads the status, and only a season-ticket status goes on to getSemesonInfo.
 * That step picks the current course and renders the schedule, study content and chapter detail.
 * The fields hold each response so later steps and click handlers can read it, and each request
 * runs on the io scheduler with results handled on the main thread.
 */
package com.lantara.aixizhi.business.aicourse

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.entrance_plan.EntrancePlanActivity
import com.lantara.aixizhi.data.aicourse.response.AICourseBaseInfoResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseBaseOfDetailResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseChapterDetailResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesonStatusResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesterDetailBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesterResponseBean
import com.lantara.aixizhi.defs.AICourseSeasonStatus
import com.lantara.aixizhi.defs.AICourseStatus
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.aicourse.AICourseMyCourseChapterDetailView
import com.lantara.aixizhi.view.aicourse.AICourseMyCoursePlanView
import com.lantara.aixizhi.view.aicourse.AICourseMyCourseScheduleView
import com.lantara.aixizhi.view.aicourse.AICourseMyCourseStudyContentView
import com.lantara.aixizhi.view.dialog.AICourseChooseSemesterDialogFragment
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * Its state lives only in fields, so leaving and returning to the tab rebuilds it through onResume
 * rather than from saved state.
 */
class AICourseTabMyCourseFragment : BaseFragment() {
    /**
     * Base info of the current semester's ticket; the schedule view reads its unlock record list.
     */
    private var mAICourseBaseInfoBean: AICourseBaseInfoResponseBean? = null
    /**
     * Course shown in the study area; set from base info and replaced when the user picks another
     * course in the schedule.
     */
    private var mAICourseSingleCourse: AICourseBaseOfDetailResponseBean? = null
    private var mChapterDetailBean: AICourseChapterDetailResponseBean? = null
    /**
     * Latest semester list, handed as-is to the choose-semester dialog.
     */
    var mSemesters: ArrayList<AICourseSemesterDetailBean>? = null
    var mCurrentSemester: AICourseSemesterDetailBean? = null
    /**
     * Holds the chosen semester's id until a status response arrives, then the season ticket id
     * from that response.
     */
    var mCurrentSemesterId: String? = null
    /**
     * Drives which of the three page boxes is visible.
     */
    private var mCurrentSemesterStatus: AICourseSemesonStatusResponseBean? = null
    companion object {
        fun newInstance(): AICourseTabMyCourseFragment {
            return AICourseTabMyCourseFragment()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_app_layout_view_aicourse_tab_mycourse, container, false)
    }

    /**
     * Wires the refresh, semester-picker and start buttons; data itself is loaded in onResume, not
     * here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only pull-to-refresh is used; there is no paging.
        requireView().findViewById<SmartRefreshLayout>(R.id.aicourse_tab_mycourse_smart_refresh)?.setEnableLoadMore(false)
        // A refresh reloads the whole chain from the semester list down.
        requireView().findViewById<SmartRefreshLayout>(R.id.aicourse_tab_mycourse_smart_refresh)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadAICourseSemesterList()
            }
        })
        // Opens the picker with the current list; a null list is passed straight through.
        requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_semester_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AICourseChooseSemesterDialogFragment(mSemesters, object : AICourseChooseSemesterDialogFragment.AICourseChooseSemesterCallback {
                    override fun chooseSemester(selected: AICourseSemesterDetailBean?) {
                        // Choosing re-enters the chain at the status step, skipping the list
                        // reload.
                        mCurrentSemester = selected
                        mCurrentSemesterId = mCurrentSemester?.id
                        getSemesonStatus()
                    }

                }).show(childFragmentManager, "AICourseTabMyCourseFragment")
            }
        })
        // Opens the entrance plan for the current course; before base info loads, every extra here
        // is null.
        requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_buy_start_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, EntrancePlanActivity::class.java)
                intent.putExtra("extra_data_aicourse_id", mAICourseSingleCourse?.id)
                // The casts only pick the Serializable and Parcelable putExtra overloads; these
                // keys are what EntrancePlanActivity must read.
                intent.putExtra("exxtra_data_is_miss", mAICourseSingleCourse?.miss as Serializable?)
                intent.putExtra("extra_data_makeup_info", mAICourseSingleCourse?.make_up_info as Parcelable?)
                // Sends the semester list id, not the ticket id that mCurrentSemesterId may hold
                // by now.
                intent.putExtra("extra_data_season_id", mCurrentSemester?.id)
                ActivityUtils.startActivity(intent)
            }
        })
    }

    /**
     * Every return to the fragment re-fetches everything, so data changed elsewhere, such as after
     * a purchase, shows up.
     */
    override fun onResume() {
        super.onResume()
        loadAICourseSemesterList()
    }

    /**
     * First step of the chain; on success it resolves the current semester and calls
     * getSemesonStatus.
     */
    private fun loadAICourseSemesterList() {
        var observer = object : BaseObserver<ResultData<AICourseSemesterResponseBean>>() {
            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.getMsg())
                // Ends the refresh spinner on failure too, or it would keep spinning.
                requireView().findViewById<SmartRefreshLayout>(R.id.aicourse_tab_mycourse_smart_refresh)?.finishRefresh()
            }

            override fun onSubscribe(d: Disposable) {
               addDisposable(d)
            }

            override fun onNext(t: ResultData<AICourseSemesterResponseBean>) {
                requireView().findViewById<SmartRefreshLayout>(R.id.aicourse_tab_mycourse_smart_refresh)?.finishRefresh()
                // isAdded keeps a late response from touching a detached fragment.
                if (t?.code == 200 && isAdded) {
                    // 获取课程数据
                    mSemesters = t?.data?.item_list
                    // 保留当前季节，否则设置默认课程
                    mCurrentSemester = mSemesters?.firstOrNull { it.id == mCurrentSemester?.id } ?: mSemesters?.lastOrNull()
                    mCurrentSemesterId = mCurrentSemester?.id
                    // 设置选中状态数据
                    mSemesters?.forEach {
                        (it.id != null && TextUtils.equals(it.id, mCurrentSemester?.id)).also { isCurrent ->
                            it.isCurrent = isCurrent
                        }
                    }
                    // 请求详情
                    getSemesonStatus()
                }
            }
        }
        // Subscribing here starts the request; the disposable goes to BaseFragment through
        // addDisposable.
        AppNetManager.mAICourseService.getAICourseSemesters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Public so other code may ask again; it always sends the semester list id, since both callers
     * set it just before.
     */
    fun getSemesonStatus() {
        var observer = object : BaseObserver<ResultData<AICourseSemesonStatusResponseBean>>() {
            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<AICourseSemesonStatusResponseBean>) {
                if (t?.code == 200 && isAdded) {
                    // From here on the id is the ticket id, which getSemesonInfo and the schedule
                    // view use.
                    mCurrentSemesterId = t.data?.user_ai_course_season_ticket_id
                    mCurrentSemesterStatus = t.data
                    requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_semester_title).text = mCurrentSemester?.name
                    // 是否刷新出学季
                    if (mCurrentSemester?.name?.isNotEmpty() == true) {
                        // A semester with no name hides the picker title.
                        requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_semester_title).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_semester_title).visibility = View.GONE
                    }
                    // 已有学季卡
                    if (mCurrentSemesterStatus?.status == AICourseSeasonStatus.has_season_ticket.name) {
                        // Only this branch shows the main box and goes on to load base info,
                        // schedule and chapters.
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_no_buy_box).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_buy_box).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.aicourse_tab_mycourse_main_box).visibility = View.VISIBLE

                        // 获取学季信息
                        getSemesonInfo()
                    } else if (mCurrentSemesterStatus?.status == AICourseSeasonStatus.has_record.name) {
                        // A purchase record without a ticket shows the buy box instead.
                        requireView().findViewById<ConstraintLayout>(R.id.aicourse_tab_mycourse_main_box).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_no_buy_box).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_buy_box).visibility = View.VISIBLE
                        // The box fills the screen less 200dp; e.g. a 1920-pixel screen where
                        // 200dp is 600 pixels gives a 1320-pixel box.
                        val bottomHeight = DensityUtil.getScreenHeight(requireContext()) - DensityUtil.dp2px(200f)
                        val flContentLayoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight)
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_buy_box).layoutParams = flContentLayoutParams
                    } else if (mCurrentSemesterStatus?.status == AICourseSeasonStatus.no_season_ticket.name) {
                        // 没有学季卡
                        requireView().findViewById<ConstraintLayout>(R.id.aicourse_tab_mycourse_main_box).visibility = View.GONE
                        // Same sizing as the buy box, but with the no-ticket message.
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_no_buy_box).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_buy_box).visibility = View.GONE
                        val bottomHeight = DensityUtil.getScreenHeight(requireContext()) - DensityUtil.dp2px(200f)
                        val flContentLayoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight)
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_no_buy_box).layoutParams = flContentLayoutParams
                        requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_no_buy_title).text = getString(R.string.xizhi_aicourse_tab_mycourse_empty_ticket_tips)
                    } else {
                        // 无学期信息
                        requireView().findViewById<ConstraintLayout>(R.id.aicourse_tab_mycourse_main_box).visibility = View.GONE
                        // Any other status, null included, shows the same box with the general
                        // empty message.
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_no_buy_box).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_buy_box).visibility = View.GONE
                        val bottomHeight = DensityUtil.getScreenHeight(requireContext()) - DensityUtil.dp2px(200f)
                        val flContentLayoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight)
                        requireView().findViewById<LinearLayout>(R.id.aicourse_tab_mycourse_no_buy_box).layoutParams = flContentLayoutParams
                        requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_no_buy_title).text = getString(R.string.xizhi_aicourse_tab_mycourse_empty_tips)
                    }
                }
            }
        }
        // The status request with the semester id.
        AppNetManager.mAICourseService.getAICourseSemesonStatus(mCurrentSemesterId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Loads the ticket's base info and picks which unlocked course to show.
     */
    private fun getSemesonInfo() {
        // Stops only for a non-null empty id; a null id passes and orEmpty below sends it as an
        // empty string.
        if (mCurrentSemesterId != null && mCurrentSemesterId?.isEmpty() == true) {
            ToastUtil.shortToast(context, "学季信息为空，请重试~")
            return
        }
        var observer = object : BaseObserver<ResultData<AICourseBaseInfoResponseBean>>() {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.getMsg())
            }

            override fun onNext(t: ResultData<AICourseBaseInfoResponseBean>) {
                // Ignores failed codes and responses that arrive after the fragment is detached.
                if (t?.code != 200 || !isAdded) return
                mAICourseBaseInfoBean = t.data
                // A missing index falls back to the first course.
                var currentCourseIndex = mAICourseBaseInfoBean?.current_course_index ?: 0
                val courses = mAICourseBaseInfoBean?.ai_course_unlock_record_list
                var modNum = mAICourseBaseInfoBean?.ai_course_unlock_record_list?.size ?: 0
                // Out-of-range indices reset to 0: index 5 with 3 courses gives 0, index -1 gives
                // 0.
                if (currentCourseIndex >= modNum || currentCourseIndex < 0) {
                    currentCourseIndex = 0
                }
                // 课程列表为空时不加载
                if (currentCourseIndex < modNum) {
                    // Only reached with at least one course; with an empty or null list, size 0
                    // makes the check above false and nothing loads.
                    mAICourseSingleCourse = courses?.get(currentCourseIndex)
                    loadAICourseSchedule()
                }
            }
        }
        AppNetManager.mAICourseService.getAICourseBaseInfo(mCurrentSemesterId.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Renders the schedule, then the study area and chapter list for the chosen course.
     */
    private fun loadAICourseSchedule() {
        // The schedule view gets the whole base info and the ticket id; picking a course there
        // repeats the two steps below for it.
        requireView().findViewById<AICourseMyCourseScheduleView>(R.id.aicourse_tab_mycourse_schedule_card).setScheduleData(activity as BaseActivity, mAICourseBaseInfoBean, mCurrentSemesterId, object : AICourseMyCourseScheduleView.IAICourseSelectScheduleCallback {
            override fun onSelectSchedule(bean: AICourseBaseOfDetailResponseBean?) {
                mAICourseSingleCourse = bean
                formatStudyContent(mAICourseSingleCourse)
                loadAICourseChapterInfo()
            }
        })
        // Initial render for the course picked in getSemesonInfo.
        formatStudyContent(mAICourseSingleCourse)
        loadAICourseChapterInfo()
    }

    /**
     * Shows either the study content or the course plan, never both.
     */
    private fun formatStudyContent(bean: AICourseBaseOfDetailResponseBean?) {
        // 是否需要显示学习区域
        var isShowStudyBox: Boolean = true
        // Hidden when the course is locked, missed with no make-up info, or not missed with no
        // user course; a null miss matches neither miss case.
        if (bean?.status == AICourseStatus.locked.name
            || (mAICourseSingleCourse?.miss == true && mAICourseSingleCourse?.make_up_info == null)
            || (mAICourseSingleCourse?.miss == false && mAICourseSingleCourse?.user_ai_course == null)) {
            isShowStudyBox = false
        }
        if (isShowStudyBox) {
            requireView().findViewById<AICourseMyCourseStudyContentView>(R.id.aicourse_tab_mycourse_study_content_box).visibility = View.VISIBLE
            requireView().findViewById<AICourseMyCoursePlanView>(R.id.aicourse_tab_mycourse_course_plan).visibility = View.GONE

            // Passes the semester list id, not the ticket id.
            requireView().findViewById<AICourseMyCourseStudyContentView>(R.id.aicourse_tab_mycourse_study_content_box).setAICourseStudyContentData(bean, mCurrentSemester?.id)
        } else {
            requireView().findViewById<AICourseMyCourseStudyContentView>(R.id.aicourse_tab_mycourse_study_content_box).visibility = View.GONE
            requireView().findViewById<AICourseMyCoursePlanView>(R.id.aicourse_tab_mycourse_course_plan).visibility = View.VISIBLE
            // The plan view gets the same course and semester list id as the study view.
            requireView().findViewById<AICourseMyCoursePlanView>(R.id.aicourse_tab_mycourse_course_plan).setCourseData(mAICourseSingleCourse, mCurrentSemester?.id)
        }
    }

    /**
     * Loads chapter detail for the current course, blocking with a loading view until the response
     * or an error.
     */
    private fun loadAICourseChapterInfo() {
        // Matched by dismissLoading in both onError and onNext, so the dialog closes on either
        // result.
        showLoading()
        var observer = object : BaseObserver<ResultData<AICourseChapterDetailResponseBean>>() {
            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.getMsg())
                dismissLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<AICourseChapterDetailResponseBean>) {
                dismissLoading()
                if (t?.code != 200 || !isAdded) return
                // The chapter view is only shown after the first successful response.
                requireView().findViewById<AICourseMyCourseChapterDetailView>(R.id.aicourse_tab_mycourse_chapter_detail).visibility = View.VISIBLE
                // 设置标题
                mChapterDetailBean = t.data
                // Uses the archive title when the course was not missed and has a user course, and
                // the last-study title otherwise.
                if (mAICourseSingleCourse?.miss == false && mAICourseSingleCourse?.user_ai_course != null) {
                    requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_archive_title)?.text = context?.getString(R.string.xizhi_aicourse_tab_mycourse_archive_title)
                } else {
                    requireView().findViewById<TextView>(R.id.aicourse_tab_mycourse_archive_title)?.text = context?.getString(R.string.xizhi_aicourse_tab_mycourse_last_study_title)
                }
                // 设置list数据
                requireView().findViewById<AICourseMyCourseChapterDetailView>(R.id.aicourse_tab_mycourse_chapter_detail)?.setChapterDetailData(mChapterDetailBean)
            }
        }
        // A null course id is sent as an empty string.
        AppNetManager.mAICourseService.getAICourseChapterDetailInfo(mAICourseSingleCourse?.id.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
