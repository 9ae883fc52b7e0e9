/*
 * Shows one homework question, either for answering or with its analysis, and loads it from the
 * homework service when the view is created and again on later resumes. The factory methods put
 * every parameter into the arguments. initData copies them into fields, and getData picks the
 * request: getQuestionData while the homework is being done, getAnalysisData otherwise. Homework
 * types 6 and 9 use the topic endpoint, and every other type fetches by question. Answers reported
 * by the question view are passed to the host, when it is a HomeworkActivity, through
 * storeUserAnswer, keyed by mQuestionIndex. showAnalysis switches mQuestionInteractType and
 * reloads, and the picture-selector flow uses isPickingImage to skip one reload.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.latex.KeyboardManager
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.views.XizhiSubjectBottomDialogFragment
import com.lantara.xizhi_common.views.question.XizhiQuestionAdapter
import com.lantara.xizhi_common.views.question.XizhiQuestionView
import com.lantara.xizhi_course.bean.AnalysisData
import com.lantara.xizhi_course.bean.AnalysisDto
import com.lantara.xizhi_course.bean.QuestionData
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.feedback.FeedbackActivity
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_homework.xizhiview.XizhiAnalysisView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.xizhi_hw_layout_homework_fragment.*

/**
 * 做作业或者看解析的Fragment
 */
class HomeworkFragment : BaseFragment() {

    // Read in several places: 6 and 9 choose the topic endpoint, 6 also changes the feedback extra
    // key, 8 and 3 change the title text, and initData hides the question counter for a fixed set
    // of types.
    private var mHomeworkType = 0 //作业类型
    // Zero-based. It is shown as index + 1 and is the key for storeUserAnswer in the host
    // activity.
    private var mQuestionIndex = 0 //题目索引
    private var mTotalCount = 0 //题目总数

    private var mHomeworkId = "" //作业ID
    // The same value is sent as the second id to getQuestionById and getQuestionByTopic, as the id
    // for getAnalysis, as the question history id to CourseManager and the analysis view, and to
    // FeedbackActivity.
    private var mExtraId = "" //附加ID，可能是问题ID，也可能是专题题目ID

    // Only initData sets this, from the arguments, so the route getData takes stays fixed for the
    // fragment's lifetime.
    private var mHomeworkInteractType = "" //作业交互方式：DO_HOMEWORK做作业or ANALYSIS解析

    // Unlike mHomeworkInteractType, this can change at run time through showAnalysis. It decides
    // which branch getQuestionData takes and whether answer readiness is reported.
    private var mQuestionInteractType = "" //题目交互类型：DO_HOMEWORK可作答or ANALYSIS解析only

    private var mHomeworkName = "" //作业名称

    // Becomes true after the first load in onViewCreated. onResume reloads only once this flag is
    // set.
    private var isInitialized = false

    // Set while the picture selector is open, so the resume on its return keeps the picked image
    // and the answers given so far instead of loading the question again.
    private var isPickingImage = false

    /**
     * 底部答案选择器
     */
    private var bottomSelector: XizhiSubjectBottomDialogFragment? = null

    // Argument keys. They are private, so in this file only the two factories below fill them.
    companion object {
        private const val QUESTION_INDEX = "QUESTION_INDEX"
        private const val HOMEWORK_NAME = "HOMEWORK_NAME"
        private const val QUESTION_TOTAL_COUNT = "QUESTION_TOTAL_COUNT"
        private const val HOMEWORK_TYPE = "HOMEWORK_TYPE"
        private const val HOMEWORK_ID = "HOMEWORK_ID"
        private const val EXTRA_ID = "EXTRA_ID"
        private const val HOMEWORK_INTERACT_TYPE = "HOMEWORK_INTERACT_TYPE"
        private const val QUESTION_INTERACT_TYPE = "QUESTION_INTERACT_TYPE"

        /**
         * 做作业模式
         */
        fun homework(
                index: Int,
                totalCount: Int,
                homeworkName: String,
                type: Int,
                homeworkId: String,
                extraId: String,
                questionInteractType: String
        ) = HomeworkFragment().apply {
            // The homework mode is fixed to DO_HOMEWORK while the question mode comes from the
            // caller, so a question in a homework session can open already in ANALYSIS mode.
            arguments = Bundle().apply {
                putInt(QUESTION_INDEX, index)
                putString(HOMEWORK_NAME, homeworkName)
                putInt(QUESTION_TOTAL_COUNT, totalCount)
                putInt(HOMEWORK_TYPE, type)
                putString(HOMEWORK_ID, homeworkId)
                putString(EXTRA_ID, extraId)
                putString(HOMEWORK_INTERACT_TYPE, "DO_HOMEWORK")
                putString(QUESTION_INTERACT_TYPE, questionInteractType)
            }
        }

        /**
         * 看解析模式
         */
        fun analysis(
                index: Int,
                totalCount: Int,
                homeworkName: String,
                type: Int,
                homeworkId: String,
                extraId: String
        ) = HomeworkFragment().apply {
            // Both modes are ANALYSIS, so getData always calls getAnalysisData. That method never
            // reads mQuestionInteractType, which means showAnalysis only triggers a reload here.
            arguments = Bundle().apply {
                putInt(QUESTION_INDEX, index)
                putString(HOMEWORK_NAME, homeworkName)
                putInt(QUESTION_TOTAL_COUNT, totalCount)
                putInt(HOMEWORK_TYPE, type)
                putString(HOMEWORK_ID, homeworkId)
                putString(EXTRA_ID, extraId)
                putString(HOMEWORK_INTERACT_TYPE, "ANALYSIS")
                putString(QUESTION_INTERACT_TYPE, "ANALYSIS")
            }
        }
    }

    override fun getContentViewId() = R.layout.xizhi_hw_layout_homework_fragment

    override fun initView() {


        // Opens FeedbackActivity for the current question or topic.
        xizhi_hw_homework_fragment_feedback.setOnClickListener {
            val intent = Intent().apply {
                setClass(requireActivity(), FeedbackActivity::class.java)
                // The value is always mExtraId; only the key differs, TOPIC_ID for type 6 and
                // QUESTION_ID for every other type.
                putExtra(if (mHomeworkType == 6) "TOPIC_ID" else "QUESTION_ID", mExtraId)
            }
            context?.startActivity(intent)
        }

        xizhi_hw_homework_fragment_analysis_view.setAnalysisListener(object : XizhiAnalysisView.AnalysisListener {
            override fun gotoCourse() {
                showLoading()
                // Opens the course page with mExtraId treated as a question history id.
                CourseManager.launchQuestionCoursePageByQuestionHistoryId(mExtraId)
                dismissLoading()
            }

            override fun gotoSimpleAnalysis() {
                showLoading()
                // Reloads the analysis with type 1 instead of the default 0. For types 6 and 9 the
                // argument is ignored, because the topic request takes no type.
                getAnalysisData(1)
                dismissLoading()
            }
        })

        xizhi_hw_homework_fragment_question_view.setListener2(object : XizhiQuestionView.QuestionViewListener2{
            /**
             * 用户答案界面回调 有答案 - true   无答案 - false
             */
            override fun onAnswerReady(ready: Boolean) {
                // Readiness is forwarded only while the question accepts answers, so a question
                // shown as analysis does not report readiness.
                if (mQuestionInteractType == "DO_HOMEWORK") {
                    (activity as? HomeworkActivity)?.answerReady(ready)
                }
            }

            /**
             * 选择题等题型回调 会回调题目选项 用户答案 正确答案
             */
            override fun onSubBlankClick(position: Int,
                                         answerType: Int,
                                         options: ArrayList<*>,
                                         userAnswer: String,
                                         rightAnswer: String,
                                         show: Boolean
            ) {
                // Each blank reports how it is answered: 0, 3 and 4 use the bottom selector, 1
                // uses the keyboard, and any other value opens nothing here.
                when (answerType) {
                    // 用底部选择器作答
                    0, 3, 4 -> {
                        // The answer currently held by the view for this blank seeds the selector,
                        // alongside the userAnswer passed in the callback.
                        val tempAnswer = xizhi_hw_homework_fragment_question_view.getAnswer()[position] as String
                        // A new dialog is built on every click and kept in bottomSelector; the
                        // listener is attached before show is called.
                        bottomSelector = XizhiSubjectBottomDialogFragment(answerType, options, userAnswer, rightAnswer, tempAnswer, show)
                        bottomSelector?.setListener(object : XizhiSubjectBottomDialogFragment.BottomDialogFragmentListener {
                            override fun setAnswer(finalAnswer: String) {
                                // Writes the chosen answer back into the same blank position that
                                // was clicked.
                                xizhi_hw_homework_fragment_question_view.inputAnswer(position, finalAnswer)
                            }
                        })
                        bottomSelector?.show(childFragmentManager, "")
                    }
                    // 用键盘作答，输入完成后写回该空的答案
                    1 -> {
                        // The current answer of the blank is the keyboard's starting text. A null
                        // result is written back as an empty string.
                        KeyboardManager.openKeyboard(type = 1,
                                xizhi_hw_homework_fragment_question_view.getAnswer()[position] as String,
                                action = {
                                    xizhi_hw_homework_fragment_question_view.inputAnswer(position, it ?: "")
                                }
                        )
                    }
                }
            }

            override fun onTakePhoto() {
                // Picture cache files are cleared before a new pick starts.
                PictureFileUtils.deleteCacheDirFile(requireContext(), PictureMimeType.ofImage())
                PictureFileUtils.deleteAllCacheDirFile(requireContext())
                // The flag must be set before the selector launches, because the fragment resumes
                // when the selector closes. A reload at that point would drop the image returned
                // to onActivityResult.
                isPickingImage = true
                // The host fragment is passed so that the result comes back to this fragment's
                // onActivityResult.
                PictureSelectorUtils.select(this@HomeworkFragment, 1, sameWillCut = true)
            }


            /**
             * 用户答案发生变化
             */
            override fun onAnswerChanged(answer: ArrayList<String>, imgs: ArrayList<String>) {
                (activity as? HomeworkActivity)?.storeUserAnswer(mQuestionIndex, answer, imgs)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load runs before isInitialized is set.
        getData()
        isInitialized = true
    }

    // Reloads on every return to the foreground (for example after FeedbackActivity closes), but
    // only after onViewCreated has run at least once, and not on the return from the picture
    // selector.
    override fun onResume() {
        super.onResume()
        // Reloading on resume refreshes the question after an activity launched from here closes;
        // the return from the picture selector is skipped.
        if (isInitialized && !isPickingImage) {
            getData()
        }
        // The flag is cleared on every resume, so only the one resume right after a pick is
        // skipped.
        isPickingImage = false
    }

    override fun initData() {
        super.initData()
        //获取参数
        arguments?.run {
            // getInt returns 0 for a missing key. Missing strings fall back to an empty string, so
            // the when blocks keyed on them match no branch.
            mHomeworkType = getInt(HOMEWORK_TYPE)
            mQuestionIndex = getInt(QUESTION_INDEX)
            mTotalCount = getInt(QUESTION_TOTAL_COUNT)
            mHomeworkId = getString(HOMEWORK_ID) ?: ""
            mExtraId = getString(EXTRA_ID) ?: ""
            mHomeworkInteractType = getString(HOMEWORK_INTERACT_TYPE) ?: ""
            mQuestionInteractType = getString(QUESTION_INTERACT_TYPE) ?: ""
            mHomeworkName = getString(HOMEWORK_NAME) ?: ""
        }

        // Only DO_HOMEWORK sets up the counter here. In ANALYSIS mode, getAnalysisData makes the
        // counter visible itself after loading.
        when (mHomeworkInteractType) {
            //做作业
            "DO_HOMEWORK" -> {
                when (mHomeworkType) {
                    // The listed types hide the counter. For any other type, an index of 0 with a
                    // total of 5 shows "1" and "5".
                    0, 1, 4, 10, 7, 8 -> {
                        xizhi_hw_homework_fragment_index_area.visibility = View.GONE
                    }
                    else -> {
                        xizhi_hw_homework_fragment_current_index.text = (mQuestionIndex+1).toString()
                        xizhi_hw_homework_fragment_total_num.text = mTotalCount.toString()
                        xizhi_hw_homework_fragment_index_area.visibility = View.VISIBLE
                    }
                }

            }
        }
    }

    private fun getData() {
        // Any other interaction value loads nothing.
        when (mHomeworkInteractType) {
            "DO_HOMEWORK" -> getQuestionData()
            "ANALYSIS" -> getAnalysisData()
        }
    }

    private fun getQuestionData() {
        // Types 6 and 9 fetch through the topic endpoint by homework id and mExtraId, whatever the
        // question mode.
        if (mHomeworkType == 6 || mHomeworkType == 9) {
            //专题类题目
            HomeworkHttpServiceManager.homeworkService
                    .getQuestionByTopic(
                            mHomeworkId,
                            mExtraId
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResultData<TopicQuestionBean>>() {
                        override fun onSubscribe(d: Disposable) {
                            // The subscription is registered with addDisposable before the loading
                            // indicator is shown.
                            addDisposable(d)
                            showLoading()
                        }

                        override fun onNext(t: ResultData<TopicQuestionBean>) {
                            dismissLoading()
                            // The view is rebuilt from topic_question on every load, so each
                            // resume or mode switch starts from the server data.
                            xizhi_hw_homework_fragment_question_view?.setupWithQuestionAdapter(questionAdapter = XizhiQuestionAdapter(
                                    question = t.data.topic_question
                            ))
                            xizhi_hw_homework_fragment_homework_name?.text = mHomeworkName
                            // In ANALYSIS mode the server answer and result are shown, and the
                            // feedback button and topic analysis view fade in. Otherwise both are
                            // hidden and the counter takes the second color.
                            if(mQuestionInteractType == "ANALYSIS"){
                                xizhi_hw_homework_fragment_question_view?.setUserAnswer(userAnswer = t.data.answer,img = arrayListOf())
                                xizhi_hw_homework_fragment_question_view?.setResult(result = t.data.result)
                                xizhi_hw_homework_fragment_question_view?.showAnswer()
                                xizhi_hw_homework_fragment_feedback?.visible()
                                xizhi_hw_homework_fragment_topic_analaysis_view?.visible()
                                // The counter color depends on whether any entry of result is 0.
                                // For example, [1, 0, 1] picks the first color and [1, 1] picks
                                // the second.
                                xizhi_hw_homework_fragment_current_index?.setTextColor(Color.parseColor(
                                        if (t.data.result.contains(0)) {
                                            "#FF7676"
                                        } else {
                                            "#57CAC6"
                                        }))
                            }else{
                                // Hiding is instant, while showing goes through the fading visible
                                // helper.
                                xizhi_hw_homework_fragment_feedback?.visibility = View.GONE
                                xizhi_hw_homework_fragment_topic_analaysis_view?.visibility = View.GONE
                                xizhi_hw_homework_fragment_current_index?.setTextColor(Color.parseColor("#57CAC6"))
                            }
                            // The topic data is bound in both modes; the view is only visible in
                            // ANALYSIS mode.
                            xizhi_hw_homework_fragment_topic_analaysis_view?.bindViewsData(t.data.topic)
                        }

                        override fun onError(errorData: ErrorData) {
                            dismissLoading()
                            Toast.makeText(context, "出现故障，请稍后再试。", Toast.LENGTH_SHORT).show()
                        }
                    })
        } else {
            //其他普通题目
            when (mQuestionInteractType) {
                "DO_HOMEWORK" -> {
                    //获取问题信息
                    HomeworkHttpServiceManager.homeworkService
                            .getQuestionById(
                                    mHomeworkId,
                                    mExtraId
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseObserver<ResultData<QuestionData>>() {
                                override fun onSubscribe(d: Disposable) {
                                    addDisposable(d)
                                    showLoading()
                                }

                                override fun onNext(t: ResultData<QuestionData>) {
                                    dismissLoading()
                                    val data = t.data
                                    // Answers saved on the server are stored in the host activity
                                    // for this index first, then shown in the view. A null answer
                                    // list or image list becomes empty.
                                    xizhi_hw_homework_fragment_question_view?.setupWithQuestionAdapter(questionAdapter = XizhiQuestionAdapter(
                                            question = data.question!!
                                    ))
                                    (activity as? HomeworkActivity)?.storeUserAnswer(mQuestionIndex, data.answer ?: arrayListOf(),data.user_subject_answer_images ?: arrayListOf())
                                    xizhi_hw_homework_fragment_question_view?.setAlreadyAnswer(data.answer ?: arrayListOf<String>(), data.user_subject_answer_images ?: arrayListOf())
                                    // Type 8 builds the title from the question type and its
                                    // count. For example, question_type 1 with
                                    // question_type_status {"1": 5} gives "填空题 (共 5题)". A null
                                    // question_type looks up the key "0" and shows an empty label.
                                    xizhi_hw_homework_fragment_homework_name.text = when (mHomeworkType) {
                                        8 -> "${
                                        when (data.question?.question_type) {
                                            0 -> "选择题"
                                            1 -> "填空题"
                                            2 -> "主观题"
                                            3 -> "多选题"
                                            4 -> "排序题"
                                            else -> ""
                                        }
                                        } (共 ${data.question_type_status?.get((data.question?.question_type ?: 0).toString())}题)"
                                        //错题斩
                                        3 ->{
                                            "错题斩"
                                        }
                                        else -> mHomeworkName
                                    }
                                }

                                // On failure, only the loading indicator is dismissed and a toast
                                // is shown; the view keeps whatever it showed before.
                                override fun onError(errorData: ErrorData) {
                                    dismissLoading()
                                    Toast.makeText(context, "出现故障，请稍后再试。", Toast.LENGTH_SHORT).show()
                                }
                            })

                }
                "ANALYSIS" -> {
                    //获取问题解析
                    HomeworkHttpServiceManager.homeworkService
                            .getAnalysis(
                                    mExtraId,
                                    0
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseObserver<ResultData<AnalysisData>>() {
                                override fun onSubscribe(d: Disposable) {
                                    showLoading()
                                    addDisposable(d)
                                }

                                // This branch is reached after showAnalysis(true) for a non-topic
                                // question. It always requests getAnalysis with type 0.
                                override fun onNext(analysis: ResultData<AnalysisData>) {
                                    dismissLoading()
                                    val data = analysis.data
                                    // When data is null, nothing is drawn; only the loading
                                    // indicator is dismissed.
                                    if (data != null) {
                                        xizhi_hw_homework_fragment_question_view?.setupWithQuestionAdapter(questionAdapter = XizhiQuestionAdapter(
                                                question = data.question!!
                                        ))
                                        xizhi_hw_homework_fragment_question_view?.setUserAnswer(
                                                userAnswer = (data.answer?.toMutableList() ?: arrayListOf<String>()) as ArrayList<String>,
                                                img = (data.user_subject_answer_images?.toMutableList() ?: arrayListOf<String>()) as ArrayList<String>
                                        )
                                        // The result is set before showAnswer is called, as in
                                        // every other branch that reveals answers.
                                        xizhi_hw_homework_fragment_question_view?.setResult(result = data.question_result)
                                        xizhi_hw_homework_fragment_question_view?.showAnswer()

                                        xizhi_hw_homework_fragment_homework_name.text = when (mHomeworkType) {
                                            8 -> "${
                                            when (data.question?.question_type) {
                                                0 -> "选择题"
                                                1 -> "填空题"
                                                2 -> "主观题"
                                                3 -> "多选题"
                                                4 -> "排序题"
                                                else -> ""
                                            }
                                            } (共 ${data.question_type_status?.get((data.question?.question_type ?: 0).toString())}题)"
                                            // getQuestionData runs only when mHomeworkInteractType
                                            // is DO_HOMEWORK, so in this place type 3 always shows
                                            // 错题斩.
                                            3 -> if (mHomeworkInteractType == "DO_HOMEWORK") {
                                                "错题斩"
                                            } else {
                                                ""
                                            }
                                            else -> mHomeworkName
                                        }
                                    }
                                }

                                // No message is shown here, unlike the DO_HOMEWORK branch.
                                override fun onError(errorData: ErrorData) {
                                    dismissLoading()
                                }

                            })
                }
            }
        }
    }

    // type defaults to 0 and is 1 only from gotoSimpleAnalysis. It is passed unchanged to
    // getAnalysis and is not used by the topic branch.
    private fun getAnalysisData(type: Int = 0) {
        // Same topic endpoint as getQuestionData, but here the answers and results are always
        // revealed.
        if (mHomeworkType == 6 || mHomeworkType == 9) {
            //专题类题目
            HomeworkHttpServiceManager.homeworkService
                    .getQuestionByTopic(
                            mHomeworkId,
                            mExtraId
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResultData<TopicQuestionBean>>() {
                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                        }

                        // In this branch the loading indicator is dismissed after all views are
                        // updated, not before.
                        override fun onNext(t: ResultData<TopicQuestionBean>) {
                            xizhi_hw_homework_fragment_question_view?.let {
                                it.setupWithQuestionAdapter(questionAdapter = XizhiQuestionAdapter(
                                        question = t.data.topic_question
                                ))
                                it.setUserAnswer(
                                        userAnswer = t.data.answer,
                                        img = arrayListOf())
                                it.setResult(result = t.data.result)
                                it.showAnswer()
                            }
                            xizhi_hw_homework_fragment_homework_name?.let {
                                it.text = mHomeworkName
                            }
                            xizhi_hw_homework_fragment_current_index?.let {
                                // The counter is set here, because initData only fills it in
                                // DO_HOMEWORK mode.
                                it.text = (mQuestionIndex + 1).toString()
                                it.setTextColor(Color.parseColor(
                                        if (t.data.result.contains(0)) {
                                            "#FF7676"
                                        } else {
                                            "#57CAC6"
                                        }))
                            }
                            xizhi_hw_homework_fragment_total_num?.let {
                                it.text = mTotalCount.toString()
                            }
                            xizhi_hw_homework_fragment_index_area?.let {
                                it.visibility = View.VISIBLE
                            }
                            // For topics, the per-question analysis view is hidden and the topic
                            // analysis view is shown; the non-topic branch below does the reverse.
                            xizhi_hw_homework_fragment_analysis_view?.let {
                                it.visibility = View.GONE
                            }
                            xizhi_hw_homework_fragment_topic_analaysis_view?.let {
                                it.visibility = View.VISIBLE
                                it.bindViewsData(t.data.topic)
                            }
                            dismissLoading()
                        }

                        override fun onError(errorData: ErrorData) {
                            dismissLoading()
                        }
                    })
        } else {
            //其他普通题目
            //获取问题解析
            HomeworkHttpServiceManager.homeworkService
                    .getAnalysis(
                            mExtraId,
                            type
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResultData<AnalysisData>>() {
                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                            addDisposable(d)
                        }

                        // The loading indicator is dismissed before drawing, so the nested tag
                        // request below runs without it.
                        override fun onNext(analysis: ResultData<AnalysisData>) {
                            dismissLoading()
                            val data = analysis.data
                            if (data != null) {
                                xizhi_hw_homework_fragment_homework_name?.let {
                                    // Same title rule as in getQuestionData, except that type 3
                                    // shows 错题斩 whatever the mode.
                                    it.text = when (mHomeworkType) {
                                        8 -> "${
                                        when (data.question?.question_type) {
                                            0 -> "选择题"
                                            1 -> "填空题"
                                            2 -> "主观题"
                                            3 -> "多选题"
                                            4 -> "排序题"
                                            else -> ""
                                        }
                                        } (共 ${data.question_type_status?.get((data.question?.question_type ?: 0).toString())}题)"
                                        3 -> "错题斩"
                                        else -> mHomeworkName
                                    }
                                }
                                xizhi_hw_homework_fragment_current_index?.let {
                                    it.text = (mQuestionIndex + 1).toString()
                                    // A null question_result counts as having no 0 entry and picks
                                    // the second color.
                                    it.setTextColor(Color.parseColor(
                                            if (data.question_result?.contains(0) == true) {
                                                "#FF7676"
                                            } else {
                                                "#57CAC6"
                                            }))
                                }

                                xizhi_hw_homework_fragment_total_num?.let {
                                    it.text = mTotalCount.toString()
                                }
                                // The counter area is shown for every type here, including those
                                // initData hides in DO_HOMEWORK mode.
                                xizhi_hw_homework_fragment_index_area.visibility = View.VISIBLE
                                xizhi_hw_homework_fragment_question_view?.let {
                                    it.setupWithQuestionAdapter(questionAdapter = XizhiQuestionAdapter(
                                            question = data.question!!
                                    ))
                                    it.setUserAnswer(
                                            userAnswer = (data.answer?.toMutableList() ?: arrayListOf<String>()) as ArrayList<String>,
                                            img = (data.user_subject_answer_images?.toMutableList() ?: arrayListOf<String>()) as ArrayList<String>
                                    )
                                    it.setResult(result = data.question_result)
                                    it.showAnswer()
                                }
                                (activity as? HomeworkActivity)?.showHita(data.show_detail == 2)
                                // Before this, the host activity's showHita receives true only
                                // when show_detail equals 2. The analysis view is then shown and
                                // the topic view hidden.
                                xizhi_hw_homework_fragment_analysis_view?.let {
                                    it.visibility = View.VISIBLE
                                }

                                xizhi_hw_homework_fragment_topic_analaysis_view?.let {
                                    it.visibility = View.GONE
                                }

                                // The feedback button fades in only if it is not already visible.
                                xizhi_hw_homework_fragment_feedback?.visible()

                                //获取错因标签后填充解析视图
                                CourseHttpServiceManager.mCourseService.getWrongReasonTags()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : BaseObserver<ResultData<ArrayList<WrongReasonTag>>>() {

                                            override fun onError(errorData: ErrorData) {
                                                ToastUtil.shortToast(context, errorData.msg)
                                            }

                                            // The analysis view is filled only after the
                                            // wrong-reason tags arrive, using the analysis
                                            // response captured from the outer request. If the tag
                                            // request fails, a toast is shown and the view stays
                                            // unfilled.
                                            override fun onNext(t: ResultData<ArrayList<WrongReasonTag>>) {
                                                xizhi_hw_homework_fragment_analysis_view?.let { xizhiAnalysisView ->
                                                    xizhiAnalysisView.setWrongReasonTags(tags = t.data)
                                                    // The record id and the tags are set before
                                                    // setAnalysisData, so both are present when the
                                                    // analysis data is applied.
                                                    xizhiAnalysisView.setAnalysisRecordId(analysis.data.analysis_record_id)
                                                    xizhiAnalysisView.setAnalysisData(
                                                            data = analysis.data.analysis,
                                                            question_history_id = mExtraId
                                                    )
                                                    // A null show_detail is passed as 0.
                                                    xizhiAnalysisView.setAnalysisType(
                                                            analysisType = data.show_detail ?: 0
                                                    )
                                                }
                                            }

                                            // The nested subscription is also registered with
                                            // addDisposable but shows no loading indicator.
                                            override fun onSubscribe(d: Disposable) {
                                                addDisposable(d)
                                            }
                                        })
                            }
                        }

                        // On failure, the loading indicator is dismissed with no message.
                        override fun onError(errorData: ErrorData) {
                            dismissLoading()
                        }

                    })
        }
    }

    /**
     * 显示解析
     */
    fun showAnalysis(isAnalysis: Boolean = true){
        // getData decides what this changes. With DO_HOMEWORK mode it reloads through
        // getQuestionData, which branches on this value; with ANALYSIS mode it reloads the same
        // analysis.
        mQuestionInteractType = (if (isAnalysis) "ANALYSIS" else "DO_HOMEWORK")
        getData()
    }

    // Fades a view in from transparent over duration milliseconds (250 by default). It does
    // nothing when the view is already visible, so repeated loads do not restart the animation.
    private fun View.visible(duration: Number = 250) {
        if (visibility != View.VISIBLE) {
            alpha = 0F
            visibility = View.VISIBLE
            animate().alpha(1F).setDuration(duration.toLong()).start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picture selector's request code is taken; other codes and cancelled picks are
        // ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // A null data intent is skipped.
            data?.run {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(this)
                // Only the first picked item is used, and its cut path is sent to the question
                // view; a null path becomes an empty string.
                xizhi_hw_homework_fragment_question_view.setImage(selectList[0].cutPath ?: "")
            }
        }
    }

}
