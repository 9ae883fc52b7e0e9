/*
 * Loads a paged list of wrong questions and exports the checked ones as a PDF. Both flows read one
 * shared filter: setQueryParams replaces it and reloads from page one, and getQueryMap turns it
 * into request parameters. The paging fields keep their values between calls and are updated from
 * each successful response. Export runs in two steps: the server returns a download URL, then the
 * file is saved to external storage under a new name and its path is passed to the view for
 * sharing. Each Rx subscription is added to mSubscription, so cancelExportPdf can clear it.
 */
package com.lorvora.xizhi_wrongquestion.business.wrongquestionlist

import android.os.Environment
import android.text.format.DateFormat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lantara.xizhi_common.base.BasePresenter
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.download.FileDownLoadUtil
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion
import com.lorvora.xizhi_wrongquestion.common.dto.ExportPdfResult
import com.lorvora.xizhi_wrongquestion.common.dto.ExportWrongQuestionParams
import com.lorvora.xizhi_wrongquestion.common.dto.QuestionListPageData
import com.lorvora.xizhi_wrongquestion.common.dto.data.WrongQuestionQueryData
import com.lorvora.xizhi_wrongquestion.common.net.WrongQuestionHttpServiceManager
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.HashSet

class WrongQuestionListPresenter<V : WrongQuestionListFragment> : BasePresenter<V>() {
    private var mFilePath: String? = null
    /**
     * Last page number the server reported; 0 means nothing is loaded yet, so the next request
     * asks for page 1.
     */
    private var mCurPage: Int = 0
    /**
     * Set to false once the reported page equals pagenum, and set back to true only by a refresh.
     */
    private var mHasMore: Boolean = true
    private var mExportPdfSubscriber: BaseObserver<ResultData<ExportPdfResult>>? = null

    /**
     * Sent with the export request as 1 when true and 0 otherwise.
     */
    var mIsCheckAllMode = false

    private var mWrongQuestionParams = WrongQuestionQueryData()

    override fun init() {}

    /**
     * A refresh resets paging, so the request below asks for page 1; otherwise it asks for the
     * page after mCurPage. For example, after page 2 of 3 loads, the next call fetches page 3 and
     * then mHasMore becomes false.
     */
    fun loadMoreData(isRefresh: Boolean = false) {
        if (isRefresh) {
            mCurPage = 0
            mHasMore = true
        }
        val subscriber = object : BaseObserver<ResultData<QuestionListPageData>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                mSubscription.add(d)
            }

            override fun onNext(t: ResultData<QuestionListPageData>) {
                val data = t.data?.data

                mViewRef?.get()?.let { view ->
                    view.addData(data!!, t.data!!.question_ids, isRefresh)
                    view.setTotalNum(t.data!!.total_num)
                    // The page number is taken from the response rather than counted up locally,
                    // so the next request follows whatever page the server returned.
                    mCurPage = t.data!!.page!!
                    if (mCurPage == t.data!!.pagenum) {
                        mHasMore = false
                    }
                    if (isRefresh) {
                        view.finishRefresh()
                    } else {
                        view.finishLoadMore(true, mHasMore)
                    }
                }
            }

            override fun onError(errorData: ErrorData) {
                ToastUtils.showShort(errorData.msg)
                mViewRef?.get()?.let { view ->
                    if (isRefresh) {
                        view.finishRefresh()
                    } else {
                        // A failed load-more passes hasMore as true and leaves mCurPage unchanged,
                        // so the next call asks for the same page again.
                        view.finishLoadMore(false, true)
                    }
                }
            }
        }
        WrongQuestionHttpServiceManager
            .mWrongQuestionService
            .getWrongQuestions(getQueryMap(mCurPage + 1))
            .subscribe(subscriber)
    }

    /**
     * The checked ids are written as a JSON array string and sent with the current filters but no
     * page key.
     */
    fun exportPdf(checkIds: HashSet<String>) {
        // A new subscriber is made for each export; its onNext starts the file download instead of
        // finishing the export.
        mExportPdfSubscriber = createDownloadSubscriber()

        mViewRef?.get()?.showExportingPdfView(true)

        val checkAllMode = if (mIsCheckAllMode) 1 else 0

        val questionIds = Gson().toJson(checkIds.toList())
        val params = ExportWrongQuestionParams(questionIds, checkAllMode)

        val query = getQueryMap()
        val requestDownload = WrongQuestionHttpServiceManager.mWrongQuestionService.exportWrongQuestionPdf(params, query)
        mExportPdfSubscriber?.let { requestDownload.subscribe(it) }
    }

    private fun createDownloadSubscriber(): BaseObserver<ResultData<ExportPdfResult>> = object : BaseObserver<ResultData<ExportPdfResult>>() {
        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            mSubscription.add(d)
        }

        override fun onNext(t: ResultData<ExportPdfResult>) {
            // The export_result field of the response is used as the download URL.
            val downloadUrl = t.data?.export_result!!
            download(downloadUrl)
        }

        override fun onError(errorData: ErrorData) {
            onExportComplete(false)
        }
    }

    /**
     * Clearing mSubscription disposes every subscription added in onSubscribe, including a list
     * load that is still running; the file download is stopped through its own utility.
     */
    fun cancelExportPdf() {
        mSubscription.clear()
        FileDownLoadUtil.getInstance().stopFileDownLoad()
    }

    private fun download(url: String) {
        //外部存储根目录下的aixizhi目录
        val targetDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + "aixizhi" + File.separator

        //取url的最后一段作为文件名
        val files = url.split('/')
        // The last path segment, such as report.pdf from a URL ending in /report.pdf, only
        // supplies the extension to renameFile.
        val fileName = renameFile(files[files.size - 1])

        // Stored before the download starts, so showShare can pass this path once the download
        // completes.
        mFilePath = targetDir + fileName
        FileDownLoadUtil.getInstance().startDownloadFile(url, targetDir, fileName).setOnDownLoadListener(object : FileDownLoadUtil.OnDownLoadListener {
            override fun onDownLoadStart() {}

            override fun onDownLoad(progress: Int) {
                LogUtils.d("export pdf progress:" + progress)
            }

            override fun onDownLoadError(e: Exception?) {
                ToastUtils.showShort(e?.message)
                onExportComplete(false)
            }

            override fun onDownLoadCompleted(file: File?) {
                onExportComplete(true)
            }
        })
    }

    /**
     * Builds a fixed prefix, the month, day, hour and minute, and the original extension; a.pdf
     * saved at 14:05 on 3 March becomes prefix_03031405.pdf. A name with no dot throws on
     * nameAndType[1], and the catch keeps the original name.
     */
    private fun renameFile(fileName: String): String {
        var newFileName: String = fileName
        try {
            val nameAndType = fileName.split(".")
            val now = DateFormat.format("MMddHHmm", Date())
            newFileName = "悉塔助教错题本_${now}.${nameAndType[1]}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newFileName

    }

    /**
     * Hides the progress view in both cases, then either opens sharing or shows the failure
     * dialog.
     */
    private fun onExportComplete(isSuccessful: Boolean) {
        mViewRef?.get()?.showExportingPdfView(false)
        if (isSuccessful) {
            showShare()
        } else {
            mViewRef?.get()?.showExportingPdfFailedDialog()
        }
    }

    fun showShare() {
        mViewRef?.get()?.showShare(mFilePath)
    }

    fun setQueryParams(params: WrongQuestionQueryData) {
        mWrongQuestionParams = params
        loadMoreData(true)
    }

    /**
     * Only non-empty id filters are added, show_revised is always added, and page is added only
     * when a value is given.
     */
    fun getQueryMap(page: Int? = null): Map<String, Any?> {
        val result: HashMap<String, Any?> = HashMap()
        if (!mWrongQuestionParams.book_id.isNullOrEmpty()) {
            result["book_id"] = mWrongQuestionParams.book_id
        }
        if (!mWrongQuestionParams.chapter_id.isNullOrEmpty()) {
            result["chapter_id"] = mWrongQuestionParams.chapter_id
        }
        if (!mWrongQuestionParams.section_id.isNullOrEmpty()) {
            result["section_id"] = mWrongQuestionParams.section_id
        }
        if (!mWrongQuestionParams.subsection_id.isNullOrEmpty()) {
            result["subsection_id"] = mWrongQuestionParams.subsection_id
        }
        if (!mWrongQuestionParams.pattern_id.isNullOrEmpty()) {
            result["pattern_id"] = mWrongQuestionParams.pattern_id
        }
        result["show_revised"] = mWrongQuestionParams.show_revised

        if (page != null) {
            result["page"] = page
        }

        return result
    }

    /**
     * Passes the last loaded page number, not the next one, together with the current filters.
     */
    fun createWrongQuestionRedo() {
        val query = getQueryMap(mCurPage)
        XiZhiWrongQuestion.createAndLaunchWrongQuestionRedo(query)
    }

}
