/*
 * Shows the AI course screen: on every resume it fetches the semester list, takes the last
 * semester as current, then fetches that semester's status and uses it to build a two-tab pager
 * with swiping disabled, whose opening tab depends on the status. Each request runs on the io
 * scheduler, delivers on the main thread and hands its subscription to addDisposable. The toolbar
 * opens a teacher info dialog or a course-list web page. The two loads must run in order: the
 * status request reads the id the semester request stored, and its result overwrites that id.
 */
package com.lantara.aixizhi.business.aicourse

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.aicourse.response.AICourseOPTeacherResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesonStatusResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesterDetailBean
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesterResponseBean
import com.lantara.aixizhi.defs.AICourseSeasonStatus
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.aicourse.AICourseTabItemView
import com.lantara.aixizhi.view.dialog.AIcourseTeacherInfoDialog
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AICourseFragment : BaseFragment() {

    /**
     * Id sent with the status request. It is set first from the last semester, then replaced by
     * the ticket id the status response returns.
     */
    private var mCurrentSemesterId: String? = null

    /**
     * Tab titles. Index 0 and 1 match the adapter pages and the values defaultIndex can take.
     */
    private val mTabTextList = arrayListOf("选课", "课程")
    private var mSemesters : ArrayList<AICourseSemesterDetailBean>? = null
    /**
     * Latest status response. Its status string picks the opening tab.
     */
    private var mCurrentSemesterStatus: AICourseSemesonStatusResponseBean? = null
    private var mCurrentSemester : AICourseSemesterDetailBean? = null
    /**
     * Kept so the previous mediator can be detached before the pager is rebuilt.
     */
    private var mTablayoutMediator : TabLayoutMediator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.xizhi_app_layout_fragment_aicourse, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the listeners and padding are set again each time. requireView
        // needs the view created in onCreateView.
        initListener()
        loadAICourseSemesterList()
    }

    private fun loadAICourseSemesterList(){
        val observer = object : BaseObserver<ResultData<AICourseSemesterResponseBean>>(){
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onNext(t: ResultData<AICourseSemesterResponseBean>) {
                // A result is ignored unless its code is 200 and the host activity exists and
                // isn't finishing.
                if (t.code == 200 &&
                    activity != null && !(activity?.isFinishing == true)) {
                    val semesters = t.data.item_list
                    // On a null or empty list nothing changes and no status request is made, so
                    // the pager is not built.
                    if (semesters != null && semesters.isNotEmpty()){
                        mSemesters = t.data.item_list
                        // The last entry counts as current. For example, a list [A, B, C] makes C
                        // current, and the loop below marks only C with isCurrent true. An entry
                        // whose id is null is never marked.
                        mCurrentSemester = mSemesters?.last()
                        mCurrentSemesterId = mCurrentSemester?.id
                        mSemesters?.forEach {
                            it.isCurrent = it.id != null && TextUtils.equals(it.id, mCurrentSemester?.id)
                        }
                        // The status request is chained here so it sends the id just stored.
                        getSemesonStatus()
                    }
                }
            }
        }
        AppNetManager.mAICourseService
            .getAICourseSemesters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private fun getSemesonStatus() {

        val observer = object : BaseObserver<ResultData<AICourseSemesonStatusResponseBean>>(){
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.msg)
            }

            override fun onNext(t: ResultData<AICourseSemesonStatusResponseBean>) {
                // Here the check is only that the fragment is attached, not the activity state.
                if (t.code == 200 && isAdded) {
                    mCurrentSemesterId = t.data.user_ai_course_season_ticket_id
                    mCurrentSemesterStatus = t.data
                    initViewpagerData()
                }
            }
        }
        AppNetManager.mAICourseService
            .getAICourseSemesonStatus(mCurrentSemesterId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private fun initListener() {
        val container = requireView().findViewById<ConstraintLayout>(R.id.aicourse_fragment_container)
        // Top padding equals the status bar height when the host is a BaseActivity, and 0
        // otherwise.
        container.setPadding(0, (activity as? BaseActivity)?.getStatusBarHeight() ?: 0, 0, 0)

        requireView().findViewById<ImageView>(R.id.aicourse_fragment_toolbar_teacher_iv).setOnClickListener {
            loadTeacherInfo()
        }

        requireView().findViewById<ImageView>(R.id.aicourse_fragment_toolbar_course_list_iv).setOnClickListener {
            AICourseListWebViewActivity.start(title = null, "http://parent.example/#/LearnRecord?app=1")
        }
    }
    private fun loadTeacherInfo() {
        // The loading indicator is dismissed on both the error and the result paths.
        showLoading()
        val observer = object : BaseObserver<ResultData<AICourseOPTeacherResponseBean>>() {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtil.shortToast(context, "暂未分配教师~")
            }

            override fun onNext(t: ResultData<AICourseOPTeacherResponseBean>) {
                dismissLoading()
                // A dialog opens only when the code is 200, the fragment is attached, and both
                // image and nick_name are non-null. Any other result shows the same toast as an
                // error.
                if (t.code == 200 && isAdded
                    && t.data.image != null
                    && t.data.nick_name != null) {
                    val dialog = context?.let { AIcourseTeacherInfoDialog(it, t.data) }
                    dialog?.show()
                }else{
                    ToastUtil.shortToast(context, "暂未分配教师~")
                }
            }
        }

        AppNetManager.mAICourseService.getOPTeacherInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private fun initViewpagerData() {
        // This method can run again on later resumes. Detaching the old mediator first keeps it
        // from linking the tabs to a replaced adapter.
        mTablayoutMediator?.detach()
        requireView().findViewById<ViewPager2>(R.id.aicourse_fragment_viewpager)?.adapter =
            AICourseTabAdapter(childFragmentManager, lifecycle, mTabTextList)
        // Swiping is off, so pages change only through the tabs or setCurrentItem.
        requireView().findViewById<ViewPager2>(R.id.aicourse_fragment_viewpager)?.isUserInputEnabled = false

        // Any status other than no_record, including a null status, opens at index 1. A status
        // equal to no_record's name gives 0.
        val defaultIndex = if(mCurrentSemesterStatus?.status != AICourseSeasonStatus.no_record.name) 1 else 0
        requireView().findViewById<TabLayout>(R.id.aicourse_fragment_tablayout)?.getTabAt(defaultIndex)?.select()
        // Each tab gets an AICourseTabItemView with its title and is focused when its position
        // equals defaultIndex. attach then creates the tabs from the adapter's pages.
        mTablayoutMediator = TabLayoutMediator(
            requireView().findViewById(R.id.aicourse_fragment_tablayout),
            requireView().findViewById(R.id.aicourse_fragment_viewpager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                if (tab == null){
                    requireView().findViewById<TabLayout>(R.id.aicourse_fragment_tablayout).addTab(
                        requireView().findViewById<TabLayout>(R.id.aicourse_fragment_tablayout).newTab().apply {
                            setCustomView(
                                AICourseTabItemView(
                                    context
                                ).apply {
                                    setData(mTabTextList[position])
                                    setFocus( position == defaultIndex)
                                }
                            )
                        }
                    )
                }else{
                    tab.customView = AICourseTabItemView(
                        context
                    ).apply {
                        setData(mTabTextList[position])
                        setFocus( position == defaultIndex)
                    }
                }
            }).apply {
            attach()
        }

        // Keeps the focus state of each custom tab view in step with tab selection.
        requireView().findViewById<TabLayout>(R.id.aicourse_fragment_tablayout)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener{
            override fun onTabSelected(p0: TabLayout.Tab?) {
                (p0?.customView as? AICourseTabItemView)?.setFocus(true)
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                (p0?.customView as? AICourseTabItemView)?.setFocus(false)
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }
        })

        // Moves the pager to the default page without animation, so the shown page and the focused
        // tab agree.
        requireView().findViewById<ViewPager2>(R.id.aicourse_fragment_viewpager)
            ?.setCurrentItem(defaultIndex, false)


    }
}
