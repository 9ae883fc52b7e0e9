/*
 * Shows the worked analysis of a single question as one page in a paged series. Arguments read in
 * onAttach choose the data source: source 0 loads by question history id through getAnalysis, and
 * any other source loads through getErrorQuestionAnalysis. Each successful response goes through
 * convertDataToBeanAndViewBean, then showContent, then (when showAnalysis is set)
 * showAnalysisData, which may fetch wrong-reason tags before filling the analysis view. The shared
 * fields analysisData, questionId and questionHistoryId are overwritten by each response, so later
 * reloads, feedback and the host AnalysisActivity all use the server's values. showLoading and
 * hideLoading toggle the dialog and the scroll view together.
 */
package com.lantara.xizhi_homework.business.analysis

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.views.XizhiSubjectBottomDialogFragment
import com.lantara.xizhi_common.views.question.XizhiQuestionAdapter
import com.lantara.xizhi_common.views.question.XizhiQuestionView
import com.lantara.xizhi_course.bean.questionteach.TopicBean
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.bean.AnalysisActivityViewBean
import com.lantara.xizhi_course.bean.AnalysisData
import com.lantara.xizhi_course.bean.AnalysisDto
import com.lantara.xizhi_course.bean.MethodDto
import com.lantara.xizhi_homework.business.feedback.FeedbackActivity
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_homework.xizhiview.XiZhiHWTitleContentButtonsPopupWindow
import com.lantara.xizhi_homework.xizhiview.XizhiAnalysisView
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import com.lorvora.xizhi_media.VideoPlayerActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Arrays

/**
 * 解析
 */
open class AnalysisFragment : BaseFragment(), XiZhiHWTitleContentButtonsPopupWindow.OnButtonClickListener {

    /**
     * Created in initViews. While it is shown the scroll view is GONE, and hideLoading makes the
     * scroll view visible again.
     */
    private var loadingDialog: LoadingDialog? = null
    private var tvCurNum: TextView? = null
    private var tvTotalNum: TextView? = null
    private var questionView: XizhiQuestionView? = null
    /**
     * Zero-based page position. It is displayed as index + 1 and passed to AnalysisActivity so the
     * activity can map a page to its question history id.
     */
    private var curAnalysisIndex: Int = 0
    private var homeworkName: String? = null
    private var totalNum: Int = 0
    /**
     * A value of 1 colours the current number green; any other value colours it pink.
     */
    private var isRight: Int = 0
    /**
     * When false, showContent stops after revealing the answer and never calls showAnalysisData,
     * so hasLoaded stays false.
     */
    private var showAnalysis: Boolean = false
    private var analysisActivityViewBean: AnalysisActivityViewBean? = null
    /**
     * Compared with TOPIC and METHOD in onPopupWindowButtonClick to decide which held item
     * supplies the video list.
     */
    private var flag: Int = 0
    private var topicInPopupwindow: TopicBean? = null
    private var methodInPopupwindow: MethodDto? = null
    private var nestedScrollView: NestedScrollView? = null
    /**
     * Copied from show_detail of the latest response, and 0 when the data or the field is null.
     */
    var showDetailType: Int = 0
    /**
     * Replaced on every successful response. showContent dereferences it with !!, so it must be
     * set before showContent runs.
     */
    internal var analysisData: AnalysisData? = null
    /**
     * 题目历史记录id
     */
    protected var questionHistoryId: String? = null
    /**
     * Filled from the arguments only when source is non-zero, then overwritten with the response's
     * question id. It is also the id sent to FeedbackActivity.
     */
    private var questionId: String? = null

    /**
     * Any value other than 0 is treated the same way, as the error-question path.
     */
    private var source = 0//1 代表可能是错题本进入
    /**
     * Set the first time showAnalysisData runs. Until then, onResume does not refetch.
     */
    private var hasLoaded = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            initArguments(it)
        }
    }

    /**
     * The QUESTION_HISTORY_ID value goes into exactly one of two fields. For example, with source
     * = 1 it lands in questionId and questionHistoryId stays null until a response fills it.
     */
    private fun initArguments(bundle: Bundle) {
        bundle.apply {
            curAnalysisIndex = getInt(CUR_ANALYSIS_INDEX)
            homeworkName = getString(HOMEWORK_NAME)
            totalNum = getInt(TOTAL_NUM)
            isRight = getInt(IS_RIGHT)
            showAnalysis = getBoolean(SHOW_ANALYSIS)
            source = getInt(SOURCE)
            if (source == 0) {
                questionHistoryId = getString(QUESTION_HISTORY_ID)
            } else {
                questionId = getString(QUESTION_HISTORY_ID)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches with type 0 only for the page the user currently sees, and only after that
        // page has shown its analysis once.
        if (userVisibleHint && hasLoaded) {
            getAnalysisData(0)
        }
    }

    /**
     * type is passed unchanged to the endpoint: 0 from initData and onResume, 1 from
     * gotoSimpleAnalysis. Nothing is requested while the fragment has no activity.
     */
    internal fun getAnalysisData(type: Int) {
        activity?.apply {
            if (source == 0)
                getAnalysis(questionHistoryId, type)
            else
                getErrorQuestionAnalysis(questionId, type)
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.xizhi_hw_fragment_analysis
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the view fields before delegating to the base class.
        initViews(view)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView() {
        // Wires the analysis view's two actions: open the course (behind the VIP check) and reload
        // the simple analysis.
        view!!.findViewById<XizhiAnalysisView>(R.id.xizhi_hw_fragment_analysis_analysis_view).setAnalysisListener(object : XizhiAnalysisView.AnalysisListener {
            override fun gotoCourse() {
                VipUtils.Builder(activity)
                        .setType(VipUtils.VipType.HOMEWORK_COURSE)
                        .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_ANALYSIS)
                        .setPositiveAction {
                            // The dialog is shown and hidden around a synchronous launch call. A
                            // missing question_history_id is passed as an empty string.
                            showLoading()
                            CourseManager
                                    .launchQuestionCoursePageByQuestionHistoryId(analysisData?.question_history_id ?: "")
                            hideLoading()
                        }.verify()
            }

            override fun gotoSimpleAnalysis() {
                // The request is asynchronous, so this hideLoading runs before the response
                // arrives; the fetch's observer shows and hides the dialog on its own.
                showLoading()
                getAnalysisData(1)
                hideLoading()
            }

        })
    }


    /**
     * pos indexes the video list of the method or the topic. A flag that matches neither gives a
     * null uri, which is still passed to VideoPlayerActivity.
     */
    override fun onPopupWindowButtonClick(pos: Int) {
        val uri: Uri? = when (flag) {
            METHOD -> Uri.parse(methodInPopupwindow!!.video!![pos].url)
            TOPIC -> {
                Uri.parse(topicInPopupwindow!!.video?.get(pos)?.url)
            }
            else -> {
                null
            }
        }
        VideoPlayerActivity.launch(activity, uri, true)
    }

    private fun initViews(view: View) {
        nestedScrollView = view.findViewById(R.id.nested_scroll_view)
        // Starts each bound page at the top.
        nestedScrollView?.scrollTo(0, 0)
        view.findViewById<TextView>(R.id.tv_homework_name).apply {
            text = homeworkName
        }
        tvCurNum = view.findViewById(R.id.tv_current_num)
        tvTotalNum = view.findViewById(R.id.tv_total_num)
        showHomeworkInfo()
        questionView = view.findViewById(R.id.xizhi_hw_analysis_question_view)
        view.findViewById<TextView>(R.id.tv_feed_back).apply {
            setOnClickListener {
                toFeedback()
            }
        }
        // The dialog needs a non-null context, so it is built after the view exists.
        loadingDialog = LoadingDialog(context!!)
    }


    /**
     * The dialog is dismissed only while the activity is alive, but the scroll view is restored in
     * every case.
     */
    internal fun hideLoading() {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            loadingDialog!!.dismiss()
        }
        nestedScrollView!!.visibility = View.VISIBLE
    }

    /**
     * Only DEFAULT_LOADING has a branch; any other loadingType does nothing.
     */
    private fun showLoading(loadingType: Int = DEFAULT_LOADING) {
        Log.e("loadingDialog", loadingDialog.toString())
        when (loadingType) {
            DEFAULT_LOADING -> {
                loadingDialog?.show()
                nestedScrollView!!.visibility = View.GONE
            }
        }
    }


    private fun showContent() {
        // Requires both analysisData and its question to be non-null.
        questionView!!.setupWithQuestionAdapter(XizhiQuestionAdapter(analysisData!!.question!!))
        // The user's answer is shown only when both the answer list and the image list are
        // present; each list is copied into a new ArrayList.
        if (analysisData?.answer != null && analysisData?.user_subject_answer_images != null)
            questionView!!.setUserAnswer(ArrayList(analysisData!!.answer!!),
                    ArrayList(analysisData!!.user_subject_answer_images!!))
        questionView!!.setResult(analysisData!!.question_result)
        questionView!!.setListener2(object : XizhiQuestionView.QuestionViewListener2 {
            // Tapping a sub-blank opens a bottom sheet showing the options, the user's answer and
            // the right answer.
            override fun onSubBlankClick(position: Int, answerType: Int, options: ArrayList<*>, userAnswer: String,
                                         rightAnswer: String, show: Boolean) {
                XizhiSubjectBottomDialogFragment(answerType, options, userAnswer, rightAnswer,
                        "", show)
                        .show(childFragmentManager, "B")
            }

            override fun onTakePhoto() {

            }

            override fun onAnswerReady(isReady: Boolean) {

            }
        })
        questionView!!.showAnswer()
        // The list comes from the view bean built in convertDataToBeanAndViewBean, and show_detail
        // acts as the display type, defaulting to 0.
        if (showAnalysis) showAnalysisData(analysisActivityViewBean!!.analysisList, analysisData?.show_detail ?: 0)
    }


    /**
     * Builds the view bean from the response. A null pattern becomes an empty string rather than
     * null. It then copies the ids back into the fields, so the next reload and the feedback
     * action use the server's ids.
     */
    private fun convertDataToBeanAndViewBean(data: AnalysisData?) {
        analysisActivityViewBean = AnalysisActivityViewBean()
        analysisActivityViewBean?.apply {
            questionPattern = if (data?.pattern == null) "" else data.pattern?.name
            questionBean = data?.question
            analysisList = data?.analysis
            stepImgs = data?.question?.explanation_images
        }
        this.analysisData = data
        showDetailType = data?.show_detail ?: 0
        questionId = data?.question?.id
        questionHistoryId = data?.question_history_id
        dismissLoading()
        (activity as? AnalysisActivity)?.setCurrentQuestionId(curAnalysisIndex, questionHistoryId)
    }

    /**
     * type 为 0 时只显示解析，否则先拉取错因标签再显示
     */
    private fun showAnalysisData(analysisList: List<AnalysisDto>?, type: Int) {
        // Enables the onResume refetch.
        hasLoaded = true
        this.view!!.findViewById<XizhiAnalysisView>(R.id.xizhi_hw_fragment_analysis_analysis_view)?.visibility = View.VISIBLE
        (activity as? AnalysisActivity)?.showFloatView(curAnalysisIndex, type == 2)

        // Type 0 shows the analysis at once without a network call. Any other type waits for the
        // wrong-reason tags, so the view's type is set only after they arrive.
        if (type == 0) {
            this.view!!.findViewById<XizhiAnalysisView>(R.id.xizhi_hw_fragment_analysis_analysis_view)?.setAnalysisType(0)
        } else {
            CourseHttpServiceManager.mCourseService.getWrongReasonTags()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResultData<ArrayList<WrongReasonTag>>>() {
                        override fun onNext(t: ResultData<ArrayList<WrongReasonTag>>) {
                            this@AnalysisFragment.view!!.findViewById<XizhiAnalysisView>(R.id.xizhi_hw_fragment_analysis_analysis_view)?.apply {
                                setWrongReasonTags(t.data)
                                // Also hands over the record id from the current analysisData.
                                setAnalysisRecordId(analysisData?.analysis_record_id)
                                // The list is cast to ArrayList, and a missing list is passed as
                                // an empty one.
                                setAnalysisData(questionHistoryId ?: "", analysisList as? ArrayList<AnalysisDto> ?: ArrayList())
                                setAnalysisType(type)
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                            // Registers the subscription through the base class's addDisposable.
                            addDisposable(d)
                        }

                        override fun onError(errorData: ErrorData) {
                            // On failure the view keeps whatever type it had before; only a toast
                            // is shown.
                            ToastUtil.shortToast(context, errorData.msg)
                        }
                    })

        }
    }


    private fun showHomeworkInfo() {
        // Index 0 displays as "1".
        tvCurNum?.text = (curAnalysisIndex + 1).toString()
        if (context != null) {
            tvCurNum?.setTextColor(ContextCompat.getColor(context!!,
                    if (isRight == 1) R.color.xizhi_6BC3A3 else R.color.xizhi_FF8797))
        }
        tvTotalNum?.text = totalNum.toString()
    }


    private fun toFeedback() {
        startActivity(Intent(activity, FeedbackActivity::class.java).apply {
            // Sends whichever questionId is current, which may be null if no response has arrived
            // yet.
            putExtra(QUESTION_ID, questionId)
        })
    }

    override fun initData() {
        // Initial load, always with type 0.
        getAnalysisData(0)
    }

    private fun getAnalysis(questionId: String?, type: Int) {
        // When offline, only a toast appears: no dialog is shown and the page content is
        // untouched.
        if (NetworkUtil.isNetworkConnected(context)) {
            showLoading()
            val observer = object : BaseObserver<ResultData<AnalysisData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(resultData: ResultData<AnalysisData>) {
                    // Code 4000 shows a toast and returns without updating any field; the dialog
                    // is then dismissed by onComplete.
                    if (resultData.code == 4000) {
                        ToastUtil.shortToast(context, "会员过期")
                        return
                    }
                    convertDataToBeanAndViewBean(resultData.data)
                    showContent()
                    hideLoading()
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    hideLoading()
                }

                // Runs after onNext, so on success hideLoading is called a second time here.
                override fun onComplete() {
                    hideLoading()
                }


            }
            // A null id is sent as an empty string.
            HomeworkHttpServiceManager.homeworkService.getAnalysis(questionId ?: "", type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        } else {
            ToastUtil.shortToast(context, "当前网络不给力！")
        }
    }


    private fun getErrorQuestionAnalysis(questionId: String?, type: Int) {
        if (NetworkUtil.isNetworkConnected(context)) {
            showLoading()
            val observer = object : BaseObserver<ResultData<AnalysisData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(resultData: ResultData<AnalysisData>) {
                    if (resultData.code == 4000) {
                        ToastUtil.shortToast(context, "会员过期")
                        return
                    }
                    convertDataToBeanAndViewBean(resultData.data)
                    showContent()
                    hideLoading()
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    hideLoading()
                }

                override fun onComplete() {
                    hideLoading()
                }


            }
            // Unlike getAnalysis, the id is passed as-is, including null.
            HomeworkHttpServiceManager.homeworkService.getErrorQuestionAnalysis(questionId, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        } else {
            ToastUtil.shortToast(context, "当前网络不给力！")
        }
    }

    /**
     * Bundle keys shared by newInstance and initArguments. QUESTION_ID is also the extra key read
     * by the feedback intent.
     */
    companion object {
        const val CUR_ANALYSIS_INDEX = "CUR_ANALYSIS_INDEX"
        const val HOMEWORK_NAME = "HOMEWORK_NAME"
        const val HOMEWORK_ID = "HOMEWORK_ID"
        const val TOTAL_NUM = "TOTAL_NUM"
        const val QUESTION_ID = "QUESTION_ID"
        const val QUESTION_HISTORY_ID = "QUESTION_HISTORY_ID"
        const val IS_RIGHT = "IS_RIGHT"
        const val SHOW_ANALYSIS = "SHOW_ANALYSIS"
        const val SOURCE = "SOURCE"
        /**
         * The only loadingType that showLoading acts on.
         */
        const val DEFAULT_LOADING = -1

        /**
         * Values of flag selecting the topic's or the method's video list.
         */
        private const val TOPIC = 1
        private const val METHOD = 2

        @JvmStatic
        fun newInstance(curAnalysisIndex: Int, homeworkName: String?, homeworkId: String?,
                        totalNum: Int, questionHistoryId: String?, isRight: Int,
                        isShowAnalysis: Boolean, source: Int): AnalysisFragment {
            return AnalysisFragment().apply {
                arguments = Bundle().apply {
                    putInt(CUR_ANALYSIS_INDEX, curAnalysisIndex)
                    putString(HOMEWORK_NAME, homeworkName)
                    putString(HOMEWORK_ID, homeworkId)
                    putInt(TOTAL_NUM, totalNum)
                    putString(QUESTION_HISTORY_ID, questionHistoryId)
                    putInt(IS_RIGHT, isRight)
                    putBoolean(SHOW_ANALYSIS, isShowAnalysis)
                    putInt(SOURCE, source)
                }
            }
        }
    }
}
