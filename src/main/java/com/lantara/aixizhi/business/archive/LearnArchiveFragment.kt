/*
 * Shows a learning archive screen. Pull-to-refresh fetches the archive detail, fills the header,
 * medal count, growth record and mastery statistics, then chains a second request for chapter
 * mastery detail. That chapter request sends the edition, book and chapter ids held in fields, and
 * its response writes ids back into those fields and into the three-item list given to the
 * chapter-selection dialog. Choosing a chapter in the dialog sets the ids and reruns only the
 * chapter request. Both requests run on the io scheduler, deliver on the main thread and register
 * their subscriptions through addDisposable.
 */
package com.lantara.aixizhi.business.archive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.response.ArchiveChapterMasterDetailResponse
import com.lantara.aixizhi.data.archive.response.ArchiveDetailResponse
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.archive.LearnArchiveGrowthRecordView
import com.lantara.aixizhi.view.archive.LearnArchiveMasterDegreeView
import com.lantara.aixizhi.view.archive.LearnArchiveMasterDetailView
import com.lantara.aixizhi.view.archive.LearnArchivePointDomainView
import com.lantara.aixizhi.view.archive.LearnArchiveSelectChapterDialogFragment
import com.lantara.aixizhi.business.homepage.AchievementActivity
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class LearnArchiveFragment : BaseFragment() {
    /**
     * Last archive detail response; it may hold null after a response with no data.
     */
    private var mArchiveDetail: ArchiveDetailResponse? = null
    private var mArchiveChapterMasterDetail: ArchiveChapterMasterDetailResponse? = null
    /**
     * Together with the next two fields, these are the ids sent with the chapter request; the
     * dialog callback or the chapter response sets them, and loadDataToView resets them to null.
     */
    private var mEditionId: String? = null
    private var mBookId: String? = null
    private var mChapterId: String? = null
    /**
     * Once filled, it holds three entries in the order edition, book, chapter, with an empty
     * string where an id is null; this list is what the selection dialog receives.
     */
    private val mSelectedChapterId: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.xizhi_app_layout_fragment_learn_archive, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because initListener calls requireView, which only
        // works once the view exists.
        initListener()
        //初始化数据
        mSelectedChapterId.clear()
        mSelectedChapterId.add(mEditionId ?: "")
        mSelectedChapterId.add(mBookId ?: "")
        mSelectedChapterId.add(mChapterId ?: "")
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires the refresh listener, which calls loadData, so every return to this
        // fragment reloads all data.
        requireView().findViewById<SmartRefreshLayout>(R.id.learn_archive_fragment_refresh)
            .autoRefresh()
    }

    private fun initListener() {
        //设置状态栏高度
        requireView().findViewById<ConstraintLayout>(R.id.learn_archive_fragment_container)
            .setPadding(0, (activity as? BaseActivity)?.getStatusBarHeight() ?: 0, 0, 0)
        //是否开启loadmore功能
        requireView().findViewById<SmartRefreshLayout>(R.id.learn_archive_fragment_refresh)
            .setEnableLoadMore(false)
        // Each pull calls loadData, which restarts the whole chain: first the detail request, then
        // the chapter request.
        requireView().findViewById<SmartRefreshLayout>(R.id.learn_archive_fragment_refresh)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadData()
                }
            })
        requireView().findViewById<TextView>(R.id.learn_archive_fragment_select_material)
            .onSingleClick(800L) {
                LearnArchiveSelectChapterDialogFragment(
                    mSelectedChapterId,
                    object : LearnArchiveSelectChapterDialogFragment.IArchiveSelectChapter {
                        // The data list is read by index in the same edition, book, chapter order
                        // as mSelectedChapterId, so it needs at least three entries.
                        override fun onSelectChapter(data: ArrayList<String?>) {
                            mEditionId = data[0]
                            mBookId = data[1]
                            mChapterId = data[2]

                            // Only the chapter section reloads here; the header and statistics
                            // keep their current values.
                            loadChapterDetailData()
                        }
                    }
                ).show(childFragmentManager, LearnArchiveFragment::class.java.simpleName)
            }
        requireView().findViewById<LinearLayout>(R.id.learn_archive_fragment_top_medal_ll)
            .onSingleClick(800L) {
                AchievementActivity.start(requireContext())
            }
    }

    private fun loadData() {
        // Both onNext and onError dismiss this loading state.
        showLoading()
        AppNetManager.mLearnArchiveService.getLearnArchiveDetail().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<ArchiveDetailResponse>>() {
                override fun onSubscribe(d: Disposable) {
                    //添加订阅
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<ArchiveDetailResponse>) {
                    dismissLoading()

                    mArchiveDetail = t.data

                    // On success, the refresh indicator is finished inside loadDataToView, not
                    // here.
                    loadDataToView()
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()

                    // The error path stops the refresh indicator itself, because loadDataToView
                    // never runs in this case.
                    ToastUtil.shortToast(context, errorData.msg)
                    //结束刷新，停止loading
                    requireView().findViewById<SmartRefreshLayout>(R.id.learn_archive_fragment_refresh)
                        ?.finishRefresh()
                }
            })

    }

    private fun loadDataToView() {
        // The response can arrive after the fragment is detached; the guard skips all view work
        // and the chained request in that case.
        if (isAdded) {
            requireView().findViewById<SmartRefreshLayout>(R.id.learn_archive_fragment_refresh)
                .finishRefresh()

            // The ids are cleared so that the chained chapter request after a full refresh sends
            // null ids instead of the previous selection, and the response then supplies the ids
            // to use.
            mEditionId = null
            mBookId = null
            mChapterId = null

            //头部信息
            requireView().findViewById<TextView>(R.id.learn_archive_fragment_top_title).text =
                mArchiveDetail?.archive_title
            // Shows 0 when the detail or its medal count is null.
            requireView().findViewById<TextView>(R.id.learn_archive_fragment_top_medal_num_tv).text =
                "${mArchiveDetail?.medal_num ?: 0}"
            requireView().findViewById<LearnArchiveGrowthRecordView>(R.id.learn_archive_fragment_top_info)
                .setArchiveTopInfo(mArchiveDetail)
            //知识点掌握度统计
            requireView().findViewById<LearnArchiveMasterDegreeView>(R.id.learn_archive_fragment_master_degree)
                .setPointMasterData(mArchiveDetail?.kaodian_mastery_statistics)

            //加载章节信息掌握度
            loadChapterDetailData()
        }
    }

    /**
     * 加载章节信息掌握度
     */
    fun loadChapterDetailData() {
        // This is public and is also called from the dialog callback, so it can run without a
        // preceding detail load.
        showLoading()
        AppNetManager.mLearnArchiveService.getLearnArchiveMasterDetail(
            mEditionId,
            mBookId,
            mChapterId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<ArchiveChapterMasterDetailResponse>>() {
                override fun onSubscribe(d: Disposable) {
                    //添加订阅
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<ArchiveChapterMasterDetailResponse>) {
                    dismissLoading()
                    mArchiveChapterMasterDetail = t.data

                    // The ids returned with the response become the current selection. A later
                    // dialog-driven reload therefore starts from what the server reported, not
                    // from what was requested.
                    mEditionId = mArchiveChapterMasterDetail?.knowledge_teach_info?.edition_id
                    mBookId = mArchiveChapterMasterDetail?.knowledge_teach_info?.book_id
                    mChapterId = mArchiveChapterMasterDetail?.knowledge_teach_info?.chapter_id
                    // The list is rebuilt in the same three-slot order as in onViewCreated, so the
                    // next dialog opens on the chapter just loaded.
                    mSelectedChapterId.clear()
                    mSelectedChapterId.add(mEditionId ?: "")
                    mSelectedChapterId.add(mBookId ?: "")
                    mSelectedChapterId.add(mChapterId ?: "")
                    requireView().findViewById<TextView>(R.id.learn_archive_fragment_select_material).text =
                        "${mArchiveChapterMasterDetail?.knowledge_teach_info?.book_name} ${mArchiveChapterMasterDetail?.knowledge_teach_info?.chapter_name}"

                    //教材知识点
                    mArchiveChapterMasterDetail?.knowledge_map?.let { it ->
                        requireView().findViewById<LearnArchivePointDomainView>(R.id.learn_archive_fragment_material_detail)
                            .setKnowledgeMapData(it)
                    }
                    //章节掌握度
                    requireView().findViewById<LearnArchiveMasterDetailView>(R.id.learn_archive_fragment_master_detail)
                        .setArchiveChapterMasterDetailData(
                            mArchiveChapterMasterDetail?.chapter_mastery_detail,
                            mArchiveChapterMasterDetail?.knowledge_teach_info
                        )
                }

                // On failure the ids, the list and the views keep their previous values.
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    dismissLoading()
                }
            })
    }
}
