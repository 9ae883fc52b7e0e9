/*
 * Shows a chapter's sections and subsections as one flat list for practice mode and scrolls to the
 * subsection that holds the last course. initData stores the book and chapter and asks the list to
 * refresh, and the refresh listener registered in initView calls loadData; onResume also reloads
 * whenever a chapter is set. loadData resets two scroll targets, fetches the chapter on an io
 * thread and handles the result on the main thread. formatInteractCourseData flattens the sections
 * and records the target row in mCurrentPosition and a row offset in mCurrentOffsetIndex. 200 ms
 * after the adapter is filled, smoothScrollToPosition reads both fields, places the list, and 200
 * ms later shifts it by the offset.
 */
package com.lantara.xizhi_course.business.interact

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.material.QuestionPatternBean
import com.lantara.xizhi_common.bean.material.SectionDetailBean
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.InteractCourseBean
import com.lantara.xizhi_course.bean.interact.request.InteractChapterDetailRequestBean
import com.lantara.xizhi_course.bean.interact.result.InteractQuestionListResultBean
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_ui_lib.XizhiErrorView
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 练习模式的 LandingFragment
 */
class InteractQuestionListFragment : BaseFragment() {
    /**
     * Built on first access, in initView, so context is read then and not at construction; each
     * successful load replaces its rows.
     */
    private val mAdapter by lazy {  // 懒加载技巧
        InteractQuestionListAdapter(context)
    }
    var mBookId: String? = null
    /**
     * Sent as the request key by loadData; onResume reloads only when this is neither null nor
     * empty.
     */
    var mChapterId: String? = null
    /**
     * Flat-list index of the subsection row holding the last course; 0 means the list is scrolled
     * to the top.
     */
    var mCurrentPosition = 0
    /**
     * One plus the index of the last-course entry among that subsection's topics followed by its
     * patterns; each unit scrolls the list a further 65 dp.
     */
    private var mCurrentOffsetIndex = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.xizhi_course_fragment_interact_question_list,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        if (!mChapterId.isNullOrEmpty()) {
            loadData()
        }
    }

    override fun initView() {
        // Retry is delegated to the parent; the cast throws if the parent is not an
        // InteractSelectFragment.
        requireView().findViewById<XizhiErrorView>(R.id.interact_question_list_fragment_error_view)
            .setOnRetryClickListener {
                (parentFragment as InteractSelectFragment).refreshEdition()
            }
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview)
            .setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview)
            .setAdapter(mAdapter)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview)
            .setOnRefreshListener {
                loadData()
            }
        // Only pull-to-refresh is used, since a load replaces the whole chapter at once.
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview)
            .enableLoadMore(false)
    }

    /**
     * 设置书籍和章节并刷新列表
     */
    fun initData(bookId: String?, chapterId: String?) {
        // Both ids are stored before refresh so the load it starts requests the new chapter.
        this.mChapterId = chapterId
        this.mBookId = bookId
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview)
            .refresh()
    }

    private fun loadData() {
        // Cleared so that a chapter with no last-course subsection scrolls to the top instead of
        // reusing the previous chapter's row and offset.
        mCurrentPosition = 0
        mCurrentOffsetIndex = 0
        val mInteractListObserver =
            object : BaseObserver<ResultData<InteractQuestionListResultBean>>() {
                // Shows the network error view in place of the list and stops the refresh
                // indicator; each view lookup is null-checked because the response can arrive
                // after the view is destroyed.
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    if (view?.findViewById<XizhiErrorView>(R.id.interact_question_list_fragment_error_view) != null) {
                        requireView().findViewById<XizhiErrorView>(R.id.interact_question_list_fragment_error_view)
                            .setType(XizhiErrorView.TYPE_NET_ERROR)
                        requireView().findViewById<XizhiErrorView>(R.id.interact_question_list_fragment_error_view)
                            .setText(R.string.xizhi_course_interact_question_list_fragment_net_error)
                        requireView().findViewById<XizhiErrorView>(R.id.interact_question_list_fragment_error_view)
                            .visibility = View.VISIBLE
                    }
                    if (view?.findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview) != null) {
                        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview).visibility =
                            View.GONE
                        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview).finishRefresh()
                    }
                }

                // The subscription is handed to the base fragment's disposable store.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<InteractQuestionListResultBean>) {
                    // Results that arrive after the activity has gone or is finishing are dropped.
                    if (activity == null || activity?.isFinishing == true) {
                        return
                    }
                    requireView().findViewById<XizhiErrorView>(R.id.interact_question_list_fragment_error_view).visibility =
                        View.GONE
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview)
                        .visibility =
                        View.VISIBLE
                    // Formatting runs here, before the delayed scroll is posted, so
                    // mCurrentPosition and mCurrentOffsetIndex are already set when the scroll
                    // reads them.
                    mAdapter.setData(
                        formatInteractCourseData(
                            t.data.sections
                        )
                    )
                    // Missing scores and mastery counts fall back to 0 before being passed to the
                    // parent's chapter card.
                    mAdapter.setBookDetailInfo(mBookId, mChapterId)
                    (parentFragment as InteractSelectFragment).setChapterCard(
                        t.data.gaokao_score ?: 0.0f,
                        t.data.gaokao_score ?: 0.0f,
                        t.data.almost_mastery_num ?: 0,
                        t.data.perfect_mastery_num ?: 0
                    )
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.interact_question_list_fragment_refresh_recyclerview)
                        .finishRefresh()
                    // The 200 ms delay gives the new rows time to lay out before the scroll code
                    // looks up child views.
                    if (mCurrentPosition > 0) {
                        Handler().postDelayed({
                            // 位置超过 8 时使用动画定位
                            smoothScrollToPosition(
                                mCurrentPosition, mCurrentPosition > 8
                            )
                        }, 200)
                    } else {
                        // 重置定位到最上面
                        Handler().postDelayed({
                            // Jumps to the top without animation.
                            smoothScrollToPosition(
                                0, false
                            )
                        }, 200)
                    }
                }

            }

        //接口调用
        CourseHttpServiceManager.mCourseService
            .getInteractListInfo(
                InteractChapterDetailRequestBean(
                    mChapterId
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mInteractListObserver)
    }

    /**
     * 将思维模式的数据转换成习题列表需要的数据格式
     */
    private fun formatInteractCourseData(
        sections: ArrayList<SectionDetailBean>?
    ): ArrayList<InteractCourseBean>? {
        // Null or empty sections give null and leave both scroll fields at the values loadData
        // reset them to.
        if (sections != null && sections.size > 0) {
            val interactCourseList = ArrayList<InteractCourseBean>()
            // Each section adds a header row with only its name, followed by one row for each of
            // its subsections.
            sections.withIndex().forEach { item ->
                // 最终大的简章 列表
                interactCourseList.add(
                    InteractCourseBean(
                        null,
                        item.value.name,
                        null,
                        null
                    )
                )
                // 这里如果是空的没法展示数据了
                if (item.value.subsections != null && item.value.subsections?.isNotEmpty() == true) {
                    // Subsection rows carry the section id, their own id, their topic and pattern
                    // lists and the total and finished counts.
                    item.value.subsections?.forEach { itemInputBean ->
                        val interactCourseBean = InteractCourseBean(
                            itemInputBean.id,
                            itemInputBean.name
                        )
                        interactCourseBean.pattern = itemInputBean.patterns
                        interactCourseBean.topic = itemInputBean.topics
                        interactCourseBean.isShow = itemInputBean.contains_last_course
                        interactCourseBean.topic_num = itemInputBean.topic_num
                        interactCourseBean.topic_finished_num = itemInputBean.topic_finished_num
                        interactCourseBean.pattern_num = itemInputBean.patterns_num
                        interactCourseBean.pattern_finished_num =
                            itemInputBean.pattern_finished_num
                        interactCourseBean.section_id = item.value.id
                        interactCourseBean.subsection_id = itemInputBean.id
                        itemInputBean.let {
                            // The index is taken before this row is added, so it is the row's own
                            // position; with header A, row a1 and then target a2, mCurrentPosition
                            // becomes 2. If several subsections are marked, the last one wins.
                            if (itemInputBean.contains_last_course == true) {
                                // 判定当前的课程的位置
                                mCurrentPosition = interactCourseList.size
                                val tempQuestionPatternList = ArrayList<QuestionPatternBean>()
                                //带有的 Toptic 和 流程图视图的列表
                                interactCourseBean.let { interactCourseLeftBean ->
                                    interactCourseLeftBean.topic?.let { topicBeanList ->
                                        if (topicBeanList.isNotEmpty()) {
                                            // Topics go in before patterns, so the offset counts
                                            // every topic first.
                                            tempQuestionPatternList.addAll(topicBeanList)
                                        }
                                    }
                                    interactCourseLeftBean.pattern?.let { patterBeanList ->
                                        if (patterBeanList.isNotEmpty()) {
                                            tempQuestionPatternList.addAll(patterBeanList)
                                        }
                                    }
                                }
                                // The last marked entry wins, and the +1 keeps 0 meaning no entry;
                                // with 2 topics and 3 patterns and the last pattern marked, the
                                // index is 4 and the offset is 5, which is 325 dp.
                                tempQuestionPatternList.withIndex().forEach { interactCourse ->
                                    if (interactCourse.value.last_course == true) {
                                        mCurrentOffsetIndex = interactCourse.index + 1// 要过滤0
                                    }
                                }
                            }
                        }
                        // Added after the marker check, so the row lands at the position recorded
                        // above.
                        interactCourseList.add(interactCourseBean)
                    }

                }
            }
            return interactCourseList
        }
        return null
    }

    /**
     * 定位到具体的某个位置
     *
     * @param position 滚动的位置
     */
    private fun smoothScrollToPosition(position: Int, showAnim: Boolean) {
        // With no rows, a finishing activity or a view that is gone, there is nothing to scroll, and
        // the delayed offset scroll below is skipped too.
        if (mAdapter.itemCount < 1 || activity?.isFinishing == true || view == null) {
            return
        }

        val refreshRecycleView = this.requireView().findViewById<XizhiRefreshRecyclerView>(
            R.id.interact_question_list_fragment_refresh_recyclerview
        )
        // The inner RecyclerView does the actual scrolling; the refresh wrapper only holds it.
        val recyclerView = refreshRecycleView?.getRecyclerView()

        // Without animation the list jumps directly to the target row.
        if (!showAnim) {
            recyclerView?.scrollToPosition(position)
        } else {
            // Layout positions of the first and last attached children give the rows currently on
            // screen.
            val firstItem = recyclerView?.getChildLayoutPosition(recyclerView.getChildAt(0))
            val lastItem =
                recyclerView?.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))
            // Targets above the visible rows and below them are reached by smooth scrolling.
            if (position < (firstItem ?: 0)) {
                recyclerView?.smoothScrollToPosition(position)
            } else if (position <= (lastItem ?: 0)) {
                // A visible target is moved to the top by scrolling its child's top distance; with
                // first row 5, target 7 and that child's top at 300 px, the list scrolls 300 px.
                val movePosition = position - (firstItem ?: 0)
                if (movePosition >= 0 && movePosition < (recyclerView?.childCount ?: 0)) {
                    val top = recyclerView?.getChildAt(movePosition)?.top
                    recyclerView?.scrollBy(0, top ?: 0)
                }
            } else {
                recyclerView?.smoothScrollToPosition(position)
            }
        }
        // Runs after both scroll modes to push the list further by the offset; an offset of 0
        // scrolls nothing.
        Handler().postDelayed({
            recyclerView?.scrollBy(
                0, mCurrentOffsetIndex * DensityUtil.dp2px(65f)
            )
        }, 200)
    }
}
