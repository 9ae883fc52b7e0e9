/*
 * Shows a paged, filterable list of wrong questions in a pull-to-refresh recycler view, lets the
 * user select rows, and exports them as a PDF that is downloaded and then shared. loadMoreData
 * updates the paging state (mCurPage, mHasMore, mTotalNum) and resets it on refresh. getQueryMap
 * builds the filters from mWrongQuestionParams for the list, export and redo requests. Export runs
 * in a chain: exportPdf sends the request, createDownloadSubscriber receives the file URL,
 * download saves the file, and onExportComplete shares it or shows a failure dialog;
 * cancelExportPdf breaks the chain at any point. Check-all mode lets the selection stand for
 * mTotalNum instead of only the rows loaded so far.
 */
package com.lorvora.xizhi_wrongquestion.business.wrongquestionlist

import android.os.Bundle
import android.os.Environment
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.wrongquestion.XiZhiAnalysisBean
import com.lantara.xizhi_common.router.RouterManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ShareUtil
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.download.FileDownLoadUtil
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.R
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion
import com.lorvora.xizhi_wrongquestion.business.wrongquestion.WrongQuestionActivity
import com.lorvora.xizhi_wrongquestion.common.dto.ExportPdfResult
import com.lorvora.xizhi_wrongquestion.common.dto.ExportWrongQuestionParams
import com.lorvora.xizhi_wrongquestion.common.dto.FinishQuestionData
import com.lorvora.xizhi_wrongquestion.common.dto.QuestionListPageData
import com.lorvora.xizhi_wrongquestion.common.dto.data.WrongQuestionQueryData
import com.lorvora.xizhi_wrongquestion.common.net.WrongQuestionHttpServiceManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_wrongquestion_fragment_question.*

import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * The host activity must be a WrongQuestionActivity, because onViewCreated and onExportComplete
 * cast to it without checking.
 */
class WrongQuestionListFragment : BaseFragment() {
    private val mAdapter = WrongQuestionListAdapter()

    private var mIsCheckMode = false
    private var mIsExportingPdf = false

    private var mListener: Listener? = null

    /**
     * Filters used by every request. setQueryParams replaces them and reloads from page 1.
     */
    private var mWrongQuestionParams = WrongQuestionQueryData()
    /**
     * Last page number the server returned; 0 means nothing is loaded yet, since requests ask for
     * mCurPage + 1.
     */
    private var mCurPage = 0
    /**
     * Server-side count of matching questions. The check-all box and, in check-all mode, the
     * export count compare against it.
     */
    private var mTotalNum = 0
    /**
     * Local path of the last downloaded PDF, read by onExportComplete to share it.
     */
    private var mFilePath: String? = null
    /**
     * When true, export sends all_question = 1 and the button counts mTotalNum, so rows on pages
     * not yet loaded are included.
     */
    private var mIsCheckAllMode = false
    /**
     * Blocks repeated redo taps until onResume clears it.
     */
    private var isRedoClicked = false
    private var mExportPdfSubscriber: BaseObserver<ResultData<ExportPdfResult>>? = null
    /**
     * Kept separately so cancelExportPdf can dispose just the export request; it is also added to
     * the base class's disposables.
     */
    private var mExportPdfDisposable: Disposable? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_wrongquestion_fragment_question, container, false)
    }

    private var isFirstLoad = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as WrongQuestionActivity).setEditionChangeListener(object : WrongQuestionActivity.OnEditionChangeListener {
            override fun change() {
                // The first edition change only marks the initial load; later ones reload the list
                if (isFirstLoad) {
                    isFirstLoad = false
                } else {
                    loadMoreData(true)
                }
                mAdapter.notifyDataSetChanged()
            }
        })

        rrv.setAdapter(mAdapter)
        rrv.setOnRefreshListener {
            loadMoreData(true)
        }
        Glide.with(requireActivity())
            .load(R.drawable.xizhi_wrongquestion_export_pdf)
            .into(iv_export_gif)
        // Only the first tap launches redo; later taps are ignored until the fragment resumes.
        tv_redo.setOnClickListener {
            if (!isRedoClicked) {
                launchRedoQuestionPage()
                isRedoClicked = true
            }
        }
        // A tap on the wrapper flips the box in code and then applies it, while a tap on the box
        // itself has already been toggled by the widget.
        cb_wrapper.setOnClickListener {
            cb_check_all.isChecked = !cb_check_all.isChecked
            checkOrUncheckAll()
        }
        cb_check_all.setOnClickListener {
            checkOrUncheckAll()
        }
        tv_export.setOnClickListener {
            exportPdf()
        }
        rrv.setupEmptyView(
            imgRes = R.drawable.xizhi_wrongquestion_wrong_question_list_empty,
            textRes = R.string.xizhi_wrongquestion_empty_list_hint
        )
        mAdapter.setOnCheckChangedListener(object : WrongQuestionListAdapter.OnCheckChangedListener {
            override fun onCheckChanged(checkedIds: Set<String>) {
                mIsCheckAllMode = mAdapter.mCheckAllMode
                onItemCheckChanged(checkedIds)
            }
        })

        // In check mode a tap toggles the row's CheckBox instead of opening the analysis screen;
        // data is assumed non-null for the analysis path.
        mAdapter.setOnItemClickBlock { view, position, data ->
            if (mIsCheckMode) {
                if (view is WrongQuestionListItemView) {
                    view.findViewById<CheckBox>(R.id.cb).isChecked = !view.findViewById<CheckBox>(R.id.cb).isChecked
                }
            } else {
                launchHomeworkAnalysisActivity(data!!, position)
            }
        }

        rrv.setOnLoadMoreListener {
            loadMoreData()
        }

        // Refresh always asks for page 1, while load-more asks for the page after the last one
        // loaded.
        rrv.setOnRefreshListener {
            loadMoreData(true)
        }
    }


    /**
     * Each resume reloads from page 1, so the list is fresh after returning from analysis or redo,
     * and the redo button works again.
     */
    override fun onResume() {
        super.onResume()
        rrv.refresh()
        isRedoClicked = false
    }

    /**
     * Passes the ids of all loaded rows plus the tapped position, so the analysis screen steps
     * through the loaded list. answerResult is first set to null and then overwritten with a
     * one-element list holding the total; for example, 25 loaded rows give totalNum 25 and
     * answerResult [25].
     */
    private fun launchHomeworkAnalysisActivity(data: FinishQuestionData, position: Int) = with(data) {
        val analysisBean = XiZhiAnalysisBean()
        analysisBean.homeworkId = question.id
        analysisBean.answerResult = null
        analysisBean.questionHistoryIds = mAdapter.getAllIds()
        analysisBean.finishTime = finish_time.toLong()
        analysisBean.totalNum = mAdapter.getAllIds().size
        analysisBean.curIndex = position
        analysisBean.answerResult = arrayListOf(analysisBean.totalNum ?: 0)
        RouterManager.jumpAnalysisActivity(analysisBean)
    }


    private fun onItemCheckChanged(checkedIds: Set<String>) {
        // The synthetic view is null once the view is destroyed, and this callback can still
        // arrive afterwards.
        if (cb_check_all == null) return
        // Checked when check-all mode is on or the checked count reaches the total; for example,
        // 20 of 20 checked ticks the box.
        cb_check_all.isChecked = (mIsCheckAllMode || checkedIds.size >= mTotalNum)

        // Export is enabled only while at least one id is checked.
        val clickable = checkedIds.isNotEmpty()
        tv_export.isClickable = clickable
        tv_export.setBackgroundColor(
                ResourceUtils.getColor(
                        if (clickable) R.color.colorPrimary else R.color.xizhi_E3E3E3
                )
        )
        // With check-all on, 20 loaded rows and 120 total, the button shows 120; otherwise it
        // shows the number of checked ids.
        val size = if (mIsCheckAllMode) mTotalNum else mAdapter.getCheckIds().size
        tv_export.text = resources.getString(R.string.xizhi_wrong_question_export_num, size)
    }

    private fun loadMoreData(isRefresh: Boolean = false) {
        if (isRefresh) {
            mCurPage = 0
            mHasMore = true
        }

        WrongQuestionHttpServiceManager.mWrongQuestionService.getWrongQuestions(
            queryMap = getQueryMap(mCurPage + 1)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<QuestionListPageData>>() {
                override fun onNext(t: ResultData<QuestionListPageData>) {
                    val questionPage = t.data

                    val dataList = questionPage?.data
                    val ids = ArrayList<String>()
                    dataList?.forEach {
                        ids.add(it.question_history_id)
                    }
                    // The total is set first: adding the rows reports the selection, whose check-all
                    // box compares against it.
                    mTotalNum = questionPage.total_num
                    // dataList!! throws if the response has no list. Passing isRefresh replaces
                    // the rows on refresh and appends them on load-more.
                    addData(dataList!!, ids, isRefresh)

                    // Once the returned page equals pagenum, mHasMore is cleared and load-more
                    // stops offering pages.
                    mCurPage = questionPage.page!!
                    if (mCurPage == questionPage.pagenum) {
                        mHasMore = false
                    }
                    // State is updated before this null check, so data stays consistent even if
                    // the view is already gone.
                    if (rrv == null) return
                    if (isRefresh) {
                        rrv.finishRefresh()
                    } else {
                        rrv.finishLoadMore(true, mHasMore)
                    }
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    if (rrv == null) return
                    if (isRefresh) {
                        rrv.finishRefresh()
                    } else {
                        // A failed load-more keeps hasMore true so the user can try again.
                        rrv.finishLoadMore(success = false, hasMore = true)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * A new subscriber is made for each export, and the bottom bar is swapped for the progress
     * view before the request starts.
     */
    private fun exportPdf() {
        mExportPdfSubscriber = createDownloadSubscriber()
        showExportingPdfView(true)
        val checkIds = mAdapter.getCheckIds().toList()
        // The selected ids travel as one JSON array string inside the params.
        val idsJson = Gson().toJson(checkIds)
        val exportParams = ExportWrongQuestionParams(
            question_list = idsJson,
            all_question = if (mIsCheckAllMode) 1 else 0
        )
        // Called without a page, so the export gets the filters but no paging.
        val queryMap = getQueryMap()

        val observable = WrongQuestionHttpServiceManager.mWrongQuestionService.exportWrongQuestionPdf(
            exportParams,
            queryMap = queryMap
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        if (mExportPdfSubscriber != null) {
            observable
                .subscribe(mExportPdfSubscriber!!)
        }
    }

    private var mHasMore = true

    /**
     * Only non-empty filter ids are added. show_revised is always sent, even when null, and page
     * only when given: list loads pass the next page, redo passes the current one, and export
     * passes none.
     */
    fun getQueryMap(page: Int? = null): Map<String, Any?> = mWrongQuestionParams.run {
        val queryMap = hashMapOf<String, Any?>()
        if (!book_id.isNullOrEmpty()) {
            queryMap["book_id"] = mWrongQuestionParams.book_id
        }
        if (!chapter_id.isNullOrEmpty()) {
            queryMap["chapter_id"] = mWrongQuestionParams.chapter_id
        }
        if (!section_id.isNullOrEmpty()) {
            queryMap["section_id"] = mWrongQuestionParams.section_id
        }
        if (!subsection_id.isNullOrEmpty()) {
            queryMap["subsection_id"] = mWrongQuestionParams.subsection_id
        }
        if (!pattern_id.isNullOrEmpty()) {
            queryMap["pattern_id"] = mWrongQuestionParams.pattern_id
        }
        queryMap["show_revised"] = mWrongQuestionParams.show_revised
        if (page != null) {
            queryMap["page"] = page
        }
        queryMap
    }


    fun setQueryParams(params: WrongQuestionQueryData) {
        this.mWrongQuestionParams = params
        loadMoreData(true)
    }

    /**
     * onNext throws NullPointerException when the result has no export_result. onError leads to
     * the failure dialog. The disposable is kept for cancelExportPdf.
     */
    private fun createDownloadSubscriber(): BaseObserver<ResultData<ExportPdfResult>> = object : BaseObserver<ResultData<ExportPdfResult>>() {
        override fun onSubscribe(d: Disposable) {
            mExportPdfDisposable = d
            addDisposable(d)
        }

        override fun onNext(t: ResultData<ExportPdfResult>) {
            val url = t.data?.export_result ?: throw NullPointerException()
            download(url)
        }

        override fun onError(errorData: ErrorData) {
            onExportComplete(false)
        }
    }

    /**
     * Saves into a folder under the external storage root, naming the file after the URL's last
     * path segment renamed by renameFile. mFilePath is set before the download starts.
     */
    private fun download(url: String) {
        val savePath =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "sampleapp" + File.separator
        val fileName = renameFile(url.split('/').last())
        mFilePath = savePath + fileName
        FileDownLoadUtil.getInstance()
            .startDownloadFile(url, savePath, fileName)
            .setOnDownLoadListener(object : FileDownLoadUtil.OnDownLoadListener {
                override fun onDownLoadStart() {

                }

                override fun onDownLoad(progress: Int) {
                    LogUtils.d("export pdf progress:$progress")
                }

                // Any download error ends the export with the failure dialog after a toast.
                override fun onDownLoadError(e: Exception?) {
                    ToastUtils.showShort(e?.message)
                    onExportComplete(false)
                }

                override fun onDownLoadCompleted(file: File) {
                    onExportComplete(true)
                }


            })
    }

    /**
     * Keeps a fixed prefix plus a month-day-hour-minute stamp and uses the second dot-separated
     * part as the extension. For example, "abc.pdf" at 14:07 on 5 March ends with "03051407.pdf",
     * while "a.b.pdf" gets the extension "b". A name without a dot throws on fileStrings[1]; the
     * exception is caught and the original name is kept.
     */
    private fun renameFile(fileName: String): String {
        var newFileName = fileName
        try {
            val fileStrings = fileName.split(".")
            val date = DateFormat.format("MMddHHmm", Date())
            newFileName = "示例错题本_$date.${fileStrings[1]}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newFileName
    }

    /**
     * Restores the bottom bar first in both cases. On success it logs an event, shares the file
     * and takes the activity out of export mode.
     */
    private fun onExportComplete(success: Boolean) {
        showExportingPdfView(false)
        if (success) {
            AnalysisUtil.onEvent("FinishWrongQuestionExport")
            ShareUtil.shareFile(requireActivity(), File(mFilePath))
            (activity as WrongQuestionActivity).enterExportMode(false)
        } else {
            XizhiDialog(requireContext())
                .setTitleTv(R.string.xizhi_wrong_question_export_failed_hint)
                .setLeftButton(R.string.xizhi_wrong_question_confirm)
                .show()
        }
    }


    private fun launchRedoQuestionPage() {
        // Uses mCurPage, the last page loaded, not the next one.
        val queryMap = getQueryMap(mCurPage)
        XiZhiWrongQuestion.createAndLaunchWrongQuestionRedo(queryMap)
    }

    private fun checkOrUncheckAll() {
        // The mode follows the box, and the adapter checks or clears every row to match.
        mIsCheckAllMode = cb_check_all.isChecked
        mAdapter.checkAll(mIsCheckAllMode)
    }

    private fun cancelExportPdf() {
        // Stops the pending request and the running download, and restores the bottom bar.
        mExportPdfDisposable?.dispose()
        FileDownLoadUtil.getInstance().stopFileDownLoad()
        showExportingPdfView(false)
    }

    /**
     * Leaving check mode also cancels any export in progress and swaps the redo button back in.
     */
    fun switchCheckMode(checkMode: Boolean) {
        mIsCheckMode = checkMode
        mAdapter.changeCheckMode(checkMode)
        tv_redo.visibility = if (checkMode) View.GONE else View.VISIBLE
        fl_export.visibility = if (checkMode) View.VISIBLE else View.GONE
        if (!checkMode) {
            cancelExportPdf()
        }
    }

    fun isCheckMode() = mIsCheckMode


    /**
     * A refresh clears the checks and replaces both the rows and the id list, while load-more
     * appends. ids are added in both cases, so getAllIds follows the loaded rows in order.
     */
    fun addData(data: List<FinishQuestionData>?, ids: List<String>, clearOld: Boolean) {
        if (clearOld) {
            mAdapter.checkAll(false)
            mAdapter.setData(data)
            mAdapter.clearAllIds()
        } else {
            mAdapter.addData(data)
        }
        mAdapter.addIds(ids)
        val isListEmpty = mAdapter.getData().size == 0
        if (rrv != null) {
            rrv.showEmptyView(isListEmpty)
        }
        if (tv_redo != null) {
            // Redo is hidden when the list is empty or check mode is on.
            tv_redo.visibility = if (isListEmpty || mIsCheckMode) View.GONE else View.VISIBLE
        }

    }

    override fun dismissLoading() {
        super.dismissLoading()
        // Also ends the refresh animation whenever the base class hides loading.
        rrv.finishRefresh()
    }

    fun showExportingPdfView(show: Boolean) {
        // Ignored when the fragment is detached or the activity is finishing, because the views
        // may be gone. Otherwise the listener is told of every change.
        if (!isAdded) return
        if (activity == null || activity!!.isFinishing) return
        mIsExportingPdf = show
        ll_export_pdf.visibility = if (show) View.VISIBLE else View.GONE
        bottom_container.visibility = if (show) View.GONE else View.VISIBLE
        mListener?.onExportingPdfStatusChange(show)
    }

    /* 以下供 WrongQuestionListPresenter 回调 */
    fun setTotalNum(totalNum: Int) {
        // Overrides the total that loadMoreData sets from responses.
        mTotalNum = totalNum
    }

    fun finishRefresh() {
        rrv.finishRefresh()
    }

    fun finishLoadMore(success: Boolean, hasMore: Boolean) {
        rrv.finishLoadMore(success, hasMore)
    }

    fun showExportingPdfFailedDialog() {
        XizhiDialog(requireContext())
            .setTitleTv(R.string.xizhi_wrong_question_export_failed_hint)
            .setLeftButton(R.string.xizhi_wrong_question_confirm)
            .show()
    }

    fun showShare(filePath: String?) {
        ShareUtil.shareFile(requireActivity(), File(filePath))
    }


    fun updateParams() {
        // Requires a "book_list_query" argument and throws NullPointerException without one; then
        // reloads from page 1.
        val parcelable: WrongQuestionQueryData? = arguments?.getParcelable("book_list_query")
        val params = parcelable ?: throw NullPointerException()
        setQueryParams(params)
    }


    fun setHost(listener: Listener) {
        mListener = listener
    }


    /**
     * Tells the host when the export progress view is shown or hidden.
     */
    interface Listener {
        fun onExportingPdfStatusChange(isExporting: Boolean)
    }
}
