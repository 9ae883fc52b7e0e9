/*
 * Shows the practice list for either a chapter (type 0) or a topic tree (any other type), loaded
 * from the practice service. The parent PracticeFragment calls initData, which stores the
 * selection and triggers refresh() on the list; the refresh listener then runs loadData, which
 * also reruns on every resume once a chapter id is set. loadData sends one request, observes it on
 * the main thread, and flattens the returned sections into header and subsection rows. It then
 * switches between the list and the error view and reports progress to the parent's practice card.
 * Both the error view tap and the progress report cast parentFragment to PracticeFragment, so this
 * fragment must be hosted there.
 */
package com.lantara.xizhi_homework.business.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.grade.PracticeListChapterAndTopicRequtestBean
import com.lantara.xizhi_common.bean.grade.PracticeListResultData
import com.lantara.xizhi_common.bean.material.SectionDetailBean
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.bean.practice.PracticeData
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_ui_lib.XizhiErrorView
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PracticeQuestionListFragment : BaseFragment() {

    // 科目列表/章节列表
    private var mType: Int = 0
    /**
     * Sent in the request only when mType is 0; its emptiness also decides whether onResume
     * reloads.
     */
    private var mChapterId: String? = null
    /**
     * Sent in the request only when mType is not 0.
     */
    private var mTopicTreeId: String? = null
    /**
     * Lazy, so requireContext() first runs in initView, after the fragment is attached.
     */
    private val mAdapter: PracticeQuestionListAdapter by lazy {
        PracticeQuestionListAdapter(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before the layout holding the refresh view is inflated.
        XizhiRefreshRecyclerView.init()
        return inflater.inflate(R.layout.xizhi_homework_layout_fragment_practice_question_list,
            container, false)
    }

    override fun initView() {
        // Tapping the error view asks the parent to reload; the unchecked cast throws if the
        // parent is not a PracticeFragment.
        requireView().findViewById<XizhiErrorView>(R.id.practice_question_list_fragment_error_view)
            .setOnClickListener {
                (parentFragment as PracticeFragment).refreshEdition()
            }
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
            .setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
            .setOnRefreshListener {
                // Pull-to-refresh and the refresh() call in initData both end up here.
                loadData()
            }
        // The request carries no page parameter, so load-more is turned off and each load replaces
        // the whole list.
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
            .enableLoadMore(false)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
            .setAdapter(mAdapter)
    }

    override fun onResume() {
        super.onResume()

        // Before initData supplies a chapter id nothing is fetched here; afterwards every resume
        // refetches the list and the progress counts.
        if(!mChapterId.isNullOrEmpty()){
            loadData()
        }
    }

    /**
     * Must be called after the view exists, because requireView() throws otherwise; the selection
     * is stored before refresh() so that loadData reads the new values.
     */
    fun initData(type: Int, chapterId: String?, topicId: String?) {
        mType = type
        mChapterId = chapterId
        mTopicTreeId = topicId
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
            .refresh()
    }

    private fun loadData() {
        // When offline, no request is sent and the else branch below shows the error state.
        if (NetworkUtil.isNetworkConnected(context)) {
            showLoading()
            val baseObserver: BaseObserver<ResultData<PracticeListResultData>> =
                object : BaseObserver<ResultData<PracticeListResultData>>() {
                    override fun onSubscribe(d: Disposable) {
                        // Hands the subscription to BaseFragment's addDisposable.
                        addDisposable(d)
                    }

                    override fun onError(errorData: ErrorData) {
                        // On failure the server message is toasted, the network error view
                        // replaces the list, and both the refresh spinner and the loading dialog
                        // are closed.
                        ToastUtil.shortToast(context, errorData.msg)
                        loadDataError()
                        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
                            .finishRefresh()
                        dismissLoading()
                    }

                    override fun onNext(t: ResultData<PracticeListResultData>) {
                        dismissLoading()
                        // A null or empty sections list shows the empty view. In that case the
                        // adapter is not cleared, but the list is hidden.
                        if (t.data.sections != null) {
                            if (t.data.sections.isNullOrEmpty()) {
                                loadDataEmpty()
                            } else {
                                mAdapter.clear()
                                mAdapter.addAll(formatToPracticeData(t.data.sections))
                                loadDataSuccess()
                            }
                        } else {
                            loadDataEmpty()
                        }
                        
                        // The counts come from the response's own type field, not mType. Type 0
                        // reads the chapter and any other type reads topic_tree, and a missing
                        // object leaves both counts at 0.
                        var finishedNum = 0
                        var totalNum = 0
                        if(t.data.type == 0){
                            finishedNum = t.data.chapter?.finish_subsection_count ?: 0
                            totalNum = t.data.chapter?.subsection_count ?: 0
                        } else {
                            finishedNum = t.data.topic_tree?.finish_subsection_count ?: 0
                            totalNum = t.data.topic_tree?.subsection_count ?: 0
                        }

                        // For example, 3 finished out of 12 gives 0.25. Zero finished gives 0.0
                        // without dividing, so a total of 0 with nothing finished does not divide
                        // by zero.
                        val percent = if(finishedNum <= 0) 0.0f else finishedNum.toFloat() / totalNum
                        (parentFragment as PracticeFragment).setPracticeCard(percent, intArrayOf(finishedNum, totalNum))
                        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
                            .finishRefresh()
                    }
                }

            // Type 0 sends only the chapter id; any other type sends only the topic tree id.
            val practiceListChapterAndTopicRequtestBean = if(mType == 0){
                PracticeListChapterAndTopicRequtestBean(mType, mChapterId, null)
            } else {
                PracticeListChapterAndTopicRequtestBean(mType, null, mTopicTreeId)
            }

            // The request runs on the io scheduler and results arrive on the main thread, so the
            // observer callbacks can touch views directly.
            HomeworkHttpServiceManager.practiceService
                .getPracticeListByChapterOrTopic(practiceListChapterAndTopicRequtestBean)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver)
        } else {
            // Offline, no request is made; the error view is shown and the refresh spinner is finished here.
            ToastUtil.shortToast(context, "网络连接失败!")
            loadDataError()
            requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
                .finishRefresh()
        }
    }

    /**
     * Error view type TYPE_NO_DATA shows the empty message and hides the list.
     */
    private fun loadDataEmpty() {
        requireView().findViewById<XizhiErrorView>(R.id.practice_question_list_fragment_error_view)
            .setType(XizhiErrorView.TYPE_NO_DATA)
        requireView().findViewById<XizhiErrorView>(R.id.practice_question_list_fragment_error_view)
            .setText(R.string.xizhi_homework_practice_question_list_fragment_empty)
        requireView().findViewById<XizhiErrorView>(R.id.practice_question_list_fragment_error_view)
            .isVisible(true)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
            .isVisible(false)
    }

    /**
     * Error view type TYPE_NET_ERROR shows the network-error message; tapping it reloads through the parent.
     */
    private fun loadDataError() {
        requireView().findViewById<XizhiErrorView>(R.id.practice_question_list_fragment_error_view)
            .setType(XizhiErrorView.TYPE_NET_ERROR)
        requireView().findViewById<XizhiErrorView>(R.id.practice_question_list_fragment_error_view)
            .setText(R.string.xizhi_homework_practice_question_list_fragment_net_error)
        requireView().findViewById<XizhiErrorView>(R.id.practice_question_list_fragment_error_view)
            .isVisible(true)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
            .isVisible(false)
    }

    /**
     * Reverses loadDataEmpty and loadDataError by hiding the error view and showing the list.
     */
    private fun loadDataSuccess() {
        requireView().findViewById<XizhiErrorView>(R.id.practice_question_list_fragment_error_view)
            .isVisible(false)
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.practice_question_list_fragment_refresh_recyclerview)
            .isVisible(true)
    }

    /**
     * Flattens sections into one row list, with each section followed by its subsections. For
     * example, section A with a1 and a2 plus section B with none gives [A, a1, a2]. A header row
     * has a null id and carries only the name, and every row gets the current mType.
     */
    private fun formatToPracticeData(data: java.util.ArrayList<SectionDetailBean>?): java.util.ArrayList<PracticeData> {
        val result = java.util.ArrayList<PracticeData>()
        if (data.isNullOrEmpty()) {
            return result
        }

        data.forEach {
            if (!it.subsections.isNullOrEmpty()) {
                // 添加本节
                result.add(PracticeData(null, it.name, mType))
                // 添加本节下的课时
                if (it.subsections != null) {
                    // The !! sits inside the null check, so it does not throw here.
                    it.subsections!!.forEach {subIt->
                        result.add(
                            PracticeData(
                                subIt.id,
                                subIt.name,
                                mType,
                                subIt.question_count,
                                subIt.correct_num,
                                subIt.correct_rate
                            )
                        )
                    }
                }
            }
        }

        return result
    }
}
