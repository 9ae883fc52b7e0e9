/*
 * Shows a full-screen dialog for choosing a chapter by edition, book and chapter, and passes the
 * chosen selection back through IArchiveSelectChapter. Once the view exists, it sets up throttled
 * cancel and finish listeners and makes one network request, with a loading animation running
 * until the reply comes. A successful reply is matched against the ids passed in to find the
 * starting indexes. The reply is then handed to a LearnArchiveSelectChapterSwitchView, which is
 * added to the container. The switch view reports each change through onSelect into mSelectedData,
 * which the finish listener reads, so that list stays empty until the first report.
 */
package com.lantara.aixizhi.view.archive

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.response.ArchiveChapterDetailResponse
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LearnArchiveSelectChapterDialogFragment(arrayData: ArrayList<String>, val mListener: IArchiveSelectChapter) :
    DialogFragment(), LearnArchiveSelectChapterSwitchView.IArchiveSelectChapterSwitchListener {
    /**
     * Holds the earlier edition, book and chapter ids at positions 0, 1 and 2;
     * formatEditionAndTopicIndex reads all three, so the list needs at least three entries.
     */
    private val mLastSelectedIdList = arrayData
    private lateinit var switchView: LearnArchiveSelectChapterSwitchView
    /**
     * Set only in onNext from a successful reply; null before that.
     */
    private var mData: ArchiveChapterDetailResponse? = null
    /**
     * Starting indexes for the switch view; each stays 0 when no loaded id matches the earlier
     * one.
     */
    private var mEditionIndex = 0
    private var mBookIndex = 0
    private var mChapterIndex = 0
    /**
     * Filled only by onSelect and read by FinishClickListener.
     */
    val mSelectedData = ArrayList<String?>()

    /**
     * The one the system calls when it re-creates the dialog after a rotation or a process
     * restore; the caller's listener is not kept, so onCreate closes the re-created dialog.
     */
    constructor() : this(arrayListOf("", "", ""), object : IArchiveSelectChapter {
        override fun onSelectChapter(data: ArrayList<String?>) {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Created here but added to the container only after data arrives in onNext.
        switchView = LearnArchiveSelectChapterSwitchView(requireContext())
        // Removes the title bar and padding and makes the window fill the screen with a
        // transparent background, so the inflated layout covers the whole area.
        dialog?.run {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            this.window?.decorView?.setPadding(0, 0, 0, 0)
            this.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            this.window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
            this.window?.setBackgroundDrawable(ColorDrawable())
        }

        return LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_archive_select_chapter_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the cancel and finish views get an 800 ms repeat-click window.
        requireView().findViewById<TextView>(R.id.archive_select_chapter_dialog_cancel_tv)
            .setOnClickListener(CancelClickListener(requireView().findViewById<TextView>(R.id.archive_select_chapter_dialog_cancel_tv)
                , 800, this@LearnArchiveSelectChapterDialogFragment))

        // Unlike the cancel view, the finish view is checked for null before its listener is set.
        if (requireView().findViewById<TextView>(R.id.archive_select_chapter_dialog_finish_tv) != null) {
            requireView().findViewById<TextView>(R.id.archive_select_chapter_dialog_finish_tv)
                .setOnClickListener(FinishClickListener(requireView().findViewById<TextView>(R.id.archive_select_chapter_dialog_finish_tv)
                    , 800, this@LearnArchiveSelectChapterDialogFragment))
        }

        // Must run after the view exists, since startAnimator looks up views through requireView.
        loadEditionAndChapterData()
    }

    override fun onStop() {
        // Stops an animation that is still playing when the dialog leaves the screen, such as when
        // it closes before the reply arrives.
        if (requireView().findViewById<LottieAnimationView>(R.id.archive_select_chapter_dialog_loading_animator_iv)?.isAnimating == true) {
            requireView().findViewById<LottieAnimationView>(R.id.archive_select_chapter_dialog_loading_animator_iv)
                ?.cancelAnimation()
        }
        super.onStop()
    }

    /**
     * Replaces rather than appends, so mSelectedData holds only the latest selection.
     */
    override fun onSelect(selectData: ArrayList<String?>) {
        mSelectedData.clear()
        mSelectedData.addAll(selectData)
    }

    private fun loadEditionAndChapterData() {
        startAnimator()
        // Its callbacks run on the main thread because of observeOn below, so they can touch views
        // directly.
        val observer = object : BaseObserver<ResultData<ArchiveChapterDetailResponse>>() {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(errorData: ErrorData) {
                // A reply that arrives after the dialog stopped showing is ignored, leaving the
                // views untouched.
                if (dialog != null && dialog?.isShowing == true) {
                    stopAnimator()
                    ToastUtil.shortToast(context, errorData.msg)
                }
            }

            override fun onNext(t: ResultData<ArchiveChapterDetailResponse>) {
                if (dialog != null && dialog?.isShowing == true) {
                    stopAnimator()
                    mData = t.data
                    // Indexes must be computed before setData, which receives them as the starting
                    // edition, book and chapter.
                    formatEditionAndTopicIndex()
                    switchView.setData(mData, intArrayOf(mEditionIndex, mBookIndex, mChapterIndex), this@LearnArchiveSelectChapterDialogFragment)
                    requireView().findViewById<FrameLayout>(R.id.archive_select_chapter_dialog_container_fl)
                        .addView(switchView)
                }
            }
        }

        // The request is made on the IO scheduler, and its result is delivered on the main thread.
        AppNetManager.mLearnArchiveService.getLearnArchiveChapterDetail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

    }

    // Maps the previously selected edition, book and chapter ids to their indexes in the loaded data
    private fun formatEditionAndTopicIndex() {
        mData?.run {
            // The loop never stops early, so with duplicates the last match wins: edition ids A,
            // B, A and a saved A give index 2.
            this.editions?.forEachIndexed { index, editionBean ->
                if (TextUtils.equals(editionBean.id, mLastSelectedIdList[0])) {
                    mEditionIndex = index
                }
            }

            // Books are searched only in the edition found above, or edition 0 if none matched, so
            // a book id from another edition leaves mBookIndex at 0.
            this.editions?.getOrNull(mEditionIndex)?.books?.forEachIndexed { index, bookDetailBean ->
                if (TextUtils.equals(bookDetailBean.id, mLastSelectedIdList[1])) {
                    mBookIndex = index
                }
            }

            // Chapters likewise come only from the chosen book; with no editions or books, the
            // chain yields null and the index stays 0.
            this.editions?.getOrNull(mEditionIndex)?.books?.getOrNull(mBookIndex)?.chapters?.forEachIndexed { index, chapterDetailBean ->
                if (TextUtils.equals(chapterDetailBean.id, mLastSelectedIdList[2])) {
                    mChapterIndex = index
                }
            }
        }
    }

    /**
     * Shows the loading overlay and starts the animation only if it is not already playing, so a
     * second call does not restart it.
     */
    private fun startAnimator() {
        requireView().findViewById<FrameLayout>(R.id.archive_select_chapter_dialog_loading_fl).apply {
            visibility = View.VISIBLE
        }
        if (requireView().findViewById<LottieAnimationView>(R.id.archive_select_chapter_dialog_loading_animator_iv)?.isAnimating == false) {
            requireView().findViewById<LottieAnimationView>(R.id.archive_select_chapter_dialog_loading_animator_iv)?.playAnimation()
        }
    }

    /**
     * Called on both success and error; cancelling is skipped when nothing is playing.
     */
    private fun stopAnimator() {
        requireView().findViewById<FrameLayout>(R.id.archive_select_chapter_dialog_loading_fl).apply {
            visibility = View.GONE
        }
        if (requireView().findViewById<LottieAnimationView>(R.id.archive_select_chapter_dialog_loading_animator_iv)?.isAnimating == true) {
            requireView().findViewById<LottieAnimationView>(R.id.archive_select_chapter_dialog_loading_animator_iv)
                ?.cancelAnimation()
        }
    }

    /**
     * Receives the final choice; FinishClickListener calls it only with a non-empty selection.
     */
    interface IArchiveSelectChapter {
        fun onSelectChapter(data: ArrayList<String?>)
    }
}
