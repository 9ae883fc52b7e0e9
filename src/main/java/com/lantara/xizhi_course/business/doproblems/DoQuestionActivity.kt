/*
 * Runs one question screen of a course: it fetches teaching data from CourseManager, renders the
 * question, corpus buttons and toolbar, and sends answers back. Data flows through requestTeach,
 * which subscribes to CourseManager.teach and hands each reply to convertData. convertData
 * rebuilds the buttons and the question view, then branches on the reply's stage. Button taps come
 * back through the corpus callback and either submit (again via requestTeach) or advance through
 * onNextStepClick, which fetches the next step or moves on depending on mCourseType. isGiveUp
 * carries a "QUESTION_DIFFICULT" tap over to the next reply, and the time between onStart and
 * onStop is reported as learning duration.
 */
package com.lantara.xizhi_course.business.doproblems

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.lantara.xizhi_common.latex.KeyboardManager
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.media.bean.SpeakLocakVoiceType
import com.lantara.xizhi_common.media.callback.VoicePlayStateCallback
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.views.XizhiSubjectBottomDialogFragment
import com.lantara.xizhi_common.views.question.XizhiQuestionAdapter
import com.lantara.xizhi_common.views.question.XizhiQuestionView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.CourseBaseActivity
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.view.CourseToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_do_question.*
import com.lantara.xizhi_course.business.constants.TYPE_NEXT
import com.lantara.xizhi_course.business.constants.TYPE_SUBMIT

class DoQuestionActivity : CourseBaseActivity() {

    /**
     * Set only by the "QUESTION_DIFFICULT" button before it submits empty answers. The next
     * "exercise" reply that carries a result reads it, resets it to false, and advances instead of
     * playing feedback.
     */
    private var isGiveUp = false
    /**
     * Wall-clock milliseconds at the latest onStart, so each visible stretch is reported on its
     * own. For example, a start at 10 000 ms and a stop at 75 500 ms gives 65 500 ms, which
     * becomes 65 seconds after integer division by 1000.
     */
    var mStartTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_do_question)

        // initView runs before loadData so every listener is attached before the first reply
        // reaches convertData.
        initView()
        loadData()
    }

    override fun onStart() {
        super.onStart()
        mStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        CourseManager.report_learn_duration(((System.currentTimeMillis() - mStartTime) / 1000).toInt())
    }

    private fun initView() {
        xizhi_course_do_question_corpus_button.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_TYPE_DO_QUESTION)
        // Pause and give-up both close this screen the same way, and a pattern click does nothing.
        xizhi_course_do_question_toolbar.setListener(object : CourseToolbar.Listener {
            override fun onPauseCourse() {
                finishSelfAndTeachActivity()
            }

            override fun onGiveUpCourse() {
                finishSelfAndTeachActivity()
            }

            override fun onPatternClick() {

            }
        })

        xizhi_course_do_question_question_view.setListener2(object : XizhiQuestionView.QuestionViewListener2{
            override fun onTakePhoto() {
                // Clears the picture selector's cached files, then opens it for one picture. The
                // choice comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
                PictureFileUtils.deleteCacheDirFile(this@DoQuestionActivity, PictureMimeType.ofImage())
                PictureFileUtils.deleteAllCacheDirFile(this@DoQuestionActivity)
                PictureSelectorUtils.select(this@DoQuestionActivity, 1, true)
            }

            // The flag b is not read, so any answer-ready signal enables the submit button that an
            // "exercise" reply disabled.
            override fun onAnswerReady(b: Boolean) {
                xizhi_course_do_question_corpus_button.enableButton("QUESTION_SUBMIT", true)
            }

            override fun onSubBlankClick(
                position: Int,
                answerType: Int,
                options: ArrayList<*>,
                userAnswer: String,
                rightAnswer: String,
                anaiysisVisable: Boolean
            ) {
                // answerType picks the input: 0, 3 and 4 open the same bottom sheet, 1 opens
                // KeyboardManager's keyboard, and any other value opens nothing. Both inputs start
                // from getAnswer()[position], so position must lie inside that list.
                when (answerType) {
                    0-> {
                        var newFragment = XizhiSubjectBottomDialogFragment(
                            answerType,
                            options,
                            userAnswer,
                            rightAnswer,
                            xizhi_course_do_question_question_view.getAnswer()[position],
                            anaiysisVisable,
                            false
                        )
                        newFragment.setListener(object: XizhiSubjectBottomDialogFragment.BottomDialogFragmentListener{
                            override fun setAnswer(ans: String) {
                                // Writes the chosen answer back into the same blank at position.
                                xizhi_course_do_question_question_view.inputAnswer(position, ans)
                            }
                        })
                        newFragment.show(supportFragmentManager, "BDF")
                    }
                    1-> {
                        KeyboardManager.openKeyboard(1,
                            xizhi_course_do_question_question_view.getAnswer()[position]){ s: String? ->

                            s?.let {
                                xizhi_course_do_question_question_view.inputAnswer(position, s)
                            }
                        }
                    }

                    3,4 -> {
                        var newFragment = XizhiSubjectBottomDialogFragment(
                            answerType,
                            options,
                            userAnswer,
                            rightAnswer,
                            xizhi_course_do_question_question_view.getAnswer()[position],
                            anaiysisVisable,
                            false
                        )
                        newFragment.setListener(object: XizhiSubjectBottomDialogFragment.BottomDialogFragmentListener{
                            override fun setAnswer(ans: String) {
                                xizhi_course_do_question_question_view.inputAnswer(position, ans)
                            }
                        })
                        newFragment.show(supportFragmentManager, "BDF")
                    }
                }
            }
        })
    }


    private fun loadData() {
        // The first load asks for TYPE_NEXT with no payload.
        requestTeach(type = TYPE_NEXT)
    }

    /**
     * Request body for a submission: the blank answers, the image answers, and the toolbar's timer
     * value as do_question_duration.
     */
    data class SubmitBean(
        val answer: ArrayList<String>,
        val user_subject_answer_images: ArrayList<String>,
        val do_question_duration: Long
    )

    /**
     * Both a normal submission and a give-up pass through here; a give-up sends two empty lists.
     */
    private fun submitAnswer(answer: ArrayList<String>, imgs: ArrayList<String>) {
        requestTeach(
            type = TYPE_SUBMIT,
            data = SubmitBean(answer, imgs, xizhi_course_do_question_toolbar.timerTime().toLong())
        )
    }

    private fun convertData(data: CourseResultWrapper<CourseQuestionTeachData>?) {
        // True only when mAction starts with "back_do_question"; a null mAction gives false.
        CourseManager.mContinueFromDoQuestion = CourseManager.mAction?.startsWith("back_do_question")?:false
        // Buttons are made visible again before the new button data replaces the old.
        xizhi_course_do_question_corpus_button.setAllButtonsVisiable()
        xizhi_course_do_question_corpus_button.setCorpusButtonData(data?.data?.buttons, data?.data?.corpus, object : XizhiCorpusButtonView.CorpusButtonViewCallback {
            override fun onPlayCorpusPrepare() {

            }

            override fun onPlayPreCorpusCompleted(isAutoPlay: Boolean?, nextButtonBean: ButtonBean?) {
                // Advances on its own only when the play was automatic, a next button exists, and
                // no corpus remains. A play the user started waits for a tap.
                if (isAutoPlay == true && nextButtonBean != null && xizhi_course_do_question_corpus_button?.hasMoreCorpus() == false) {
                    onNextStepClick(nextButtonBean)
                }
            }

            override fun onButtonClick(button: ButtonBean) {
                // Tags not listed here are ignored.
                when(button?.tag) {
                    "QUESTION_SUBMIT" -> {
                        submitAnswer(xizhi_course_do_question_question_view.getAnswer(), xizhi_course_do_question_question_view.getImageAnswer())
                    }
                    "QUESTION_DIFFICULT" -> {
                        isGiveUp = true
                        submitAnswer(arrayListOf(), arrayListOf())
                    }

                    "CONTINUE_TEACH_46", "NEXT_36", "NEXT_35", "ANALYSIS_ALL" -> {
                        onNextStepClick(button)
                    }
                }
            }
        })
        xizhi_course_do_question_toolbar.bindData(data?.data?.utils)

        xizhi_course_do_question_question_view.apply {
            // A reply without a question keeps the adapter already in the view.
            data?.data?.question?.let {
                setupWithQuestionAdapter(XizhiQuestionAdapter(it))
            }
        }

        // Branches on the stage. "example" only displays the question. "error" restores the saved
        // answers and result and reveals the answer. "exercise" disables submit and gives feedback
        // once a result is present. Any other stage, null included, shows a toast with the stage
        // text.
        when (data?.data?.do_question_stage?.stage) {
            "example" -> xizhi_course_do_question_question_view.onlyShow()
            "error" -> {
                // Reaching this branch means data and data.data are non-null, so these !! reads
                // succeed.
                xizhi_course_do_question_question_view.setUserAnswer(data.data!!.answer, data.data!!.user_subject_answer_images)
                xizhi_course_do_question_question_view.setResult(data.data!!.result)
                xizhi_course_do_question_question_view.showAnswer()
            }
            "exercise" -> {
                // Submit stays disabled until the question view calls onAnswerReady.
                xizhi_course_do_question_corpus_button.enableButton("QUESTION_SUBMIT", false)
                // Without a result this branch ends here, which leaves a fresh question waiting
                // for input.
                data.data!!.result?.let {
                    xizhi_course_do_question_question_view.setUserAnswer(data.data!!.answer, data.data!!.user_subject_answer_images)
                    if (isGiveUp) {
                        isGiveUp = false
                        // 互动课直接请求
                        if(CourseManager.mCourseType == "HU_DONG_KE") {
                            // For "HU_DONG_KE" the next step is fetched with teach(TYPE_NEXT). A reply with
                            // code 200 finishes the screen when it asks for it, else it is shown
                            // here. Any other reply leaves the screen as it is.
                            CourseManager.teach(TYPE_NEXT).subscribe(object: BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                                override fun onSubscribe(d: Disposable) {

                                }
                                override fun onNext(t: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                                    if (t.code == 200) {
                                        if (t.data!!.shouldFinishActivity == true) {
                                            finish()
                                        } else {
                                            convertData(t.data!!)
                                        }
                                    }
                                }

                                override fun onError(errorData: ErrorData) {

                                }
                            })
                        } else {
                            // Outside "HU_DONG_KE", a ButtonBean tagged "QUESTION_DIFFICULT" is
                            // built and passed to nextActivity. Its success reply is ignored, and
                            // an error shows a toast with the message.
                            CourseManager.nextActivity(true, this, ButtonBean(38, "有点难", 38, -1, "QUESTION_DIFFICULT"))
                                .subscribe(object : BaseObserver<ResultData<CourseTeachActivityBean>>() {
                                    override fun onSubscribe(d: Disposable) {

                                    }
                                    override fun onNext(courseTeachActivityBeanResultData: ResultData<CourseTeachActivityBean>) {
                                    }

                                    override fun onError(errorData: ErrorData) {
                                        ToastUtils.showShort(errorData.msg)
                                    }
                                })
                        }
                        // Returning here skips the sound, setResult and chkAnswer for a give-up.
                        return
                    }
                    // The first result entry picks the sound: 1 is CORRECT, 2 is WRONG, anything
                    // else is APPEAR. For example, a result of [2, 1] plays WRONG. The result list
                    // needs at least one entry.
                    val voiceType = when {
                        it[0] == 1 -> {
                             SpeakLocakVoiceType.CORRECT
                        }
                        it[0] == 2 -> {
                            SpeakLocakVoiceType.WRONG
                        }
                        else -> {
                            SpeakLocakVoiceType.APPEAR
                        }
                    }
                    // Every playback callback is empty, so setResult and chkAnswer below run
                    // without waiting for the sound to finish.
                    SpeakManager.play(voiceType, object : VoicePlayStateCallback {
                        override fun onPrepared(mp: MediaPlayer?) {

                        }

                        override fun onCancel(mp: MediaPlayer?) {

                        }

                        override fun onError(mp: MediaPlayer?) {

                        }

                        override fun onComplete(mp: MediaPlayer?) {

                        }
                    })

                    xizhi_course_do_question_question_view.setResult(it)
                    xizhi_course_do_question_question_view.chkAnswer()
                }
            }
            else -> Toast.makeText(this, "${data?.data?.do_question_stage?.stage} not support!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every successful reply goes to convertData without a code check, even when t.data is null. A
     * null t.data falls through to the toast branch there. Errors are dropped silently.
     */
    private fun requestTeach(type: Int, data: Any? = null){
        CourseManager.teach(
            type = type,
            data = data
        ).subscribe(object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {

            override fun onSubscribe(d: Disposable) {

            }
            override fun onNext(t: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                convertData(t.data)
            }

            override fun onError(errorData: ErrorData) {

            }
        })
    }

    private fun onNextStepClick(buttonBean: ButtonBean?) {
        // The next corpus plays first, and the screen advances only when none remains. For
        // "HU_DONG_KE", a code-200 reply either finishes the screen or is rendered in place.
        // Otherwise the tapped button is passed to nextActivity.
        xizhi_course_do_question_corpus_button.playNextCorpus()

        if(xizhi_course_do_question_corpus_button?.hasMoreCorpus() == false) {
            if (CourseManager.mCourseType == "HU_DONG_KE") {
                CourseManager.teach(TYPE_NEXT).subscribe(object: BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                    override fun onSubscribe(d: Disposable) {

                    }
                    override fun onNext(t: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                        if (t.code == 200) {
                            if (t.data!!.shouldFinishActivity == true) {
                                finish()
                            } else {
                                convertData(t.data!!)
                            }
                        }
                    }

                    override fun onError(errorData: ErrorData) {
                    }

                })
            } else {
                // Both the reply and any error from nextActivity are ignored here.
                CourseManager.nextActivity(true, this, buttonBean)
                    .subscribe(object : BaseObserver<ResultData<CourseTeachActivityBean>>() {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(courseTeachActivityBeanResultData: ResultData<CourseTeachActivityBean>) {
                        }

                        override fun onError(errorData: ErrorData) {
                        }
                    })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // A cancelled pick leaves the question view untouched.
                if (resultCode == RESULT_OK) {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)

                    // Only the first item's cutPath is used. The selector was opened for one
                    // picture, so an OK result is expected to hold at least one item.
                    xizhi_course_do_question_question_view.setImage(selectList[0].cutPath)
                }
            }
        }
    }


}
