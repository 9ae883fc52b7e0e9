/*
 * Runs one question screen of a course flow. On create it asks CourseManager for the next teaching
 * step and passes each reply to convertData, which fills the corpus buttons, the toolbar and the
 * question, then acts on the stage the reply reports. Corpus button clicks do one of two things:
 * they send the user's answers back through the same request (empty lists for the difficult
 * button), or they move to the next step. For "HU_DONG_KE" courses the next step is loaded into
 * this screen; for other course types another activity is opened. Blanks are filled with a formula
 * keyboard or an option dialog, photos come back through onActivityResult, and the time between
 * onStart and onStop is reported in seconds.
 */
package com.lantara.xizhi_course.business.doproblems

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tianshaokai.mathkeyboard.KeyboardFragment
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
import com.lantara.xizhi_course.common.utils.AudioManager
import com.lantara.xizhi_course.view.CourseButtonView
import com.lantara.xizhi_course.view.CourseToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_do_question_v2.*
import com.lantara.xizhi_course.business.constants.TYPE_NEXT
import com.lantara.xizhi_course.business.constants.TYPE_SUBMIT
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView

class DoQuestionActivityV2 : CourseBaseActivity() {
    /**
     * Set in onStart and read in onStop, so it always holds the start of the current visible
     * period.
     */
    var mStartTime : Long = 0
    /**
     * Set to true only by the difficult button. convertData reads it and clears it when the next
     * exercise reply carries a result, and that reply then moves the course on instead of marking
     * the answer.
     */
    private var isGiveUp = false
    /**
     * Lazy, so one keyboard instance is reused for every formula blank. Each tap replaces its
     * OnLatexResult listener, so results go to the blank tapped last.
     */
    private val mKeyboardFragment : KeyboardFragment by lazy { KeyboardFragment() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_do_question_v2)
        initView()
        // Runs after initView, because convertData writes into views whose listeners must already
        // be set.
        loadData()
    }

    override fun onStart() {
        super.onStart()
        // Reset on every start, so time from an earlier visit is not counted twice.
        mStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        val learnDuration : Long = System.currentTimeMillis() - mStartTime
        // Integer division truncates: 59,999 ms reports 59 seconds, and a visit under one second
        // reports 0.
        CourseManager.report_learn_duration((learnDuration / 1000).toInt())
    }

    private fun initView() {
        xizhi_course_do_question_corpus_button.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_TYPE_DO_QUESTION)
        xizhi_course_do_question_corpus_button.setListener(object : CourseButtonView.OnButtonClickListener {
            override fun onButtonClick(button: ButtonBean) {
                // Tags not listed here are ignored.
                when(button.tag){

                    "QUESTION_DIFFICULT" -> {
                        // Set before the request is sent, so convertData sees it when the reply
                        // for this submit arrives.
                        isGiveUp = true
                        submitAnswer(ArrayList(), ArrayList())
                    }

                    "QUESTION_SUBMIT" -> {
                        // Sends the blank answers and the image paths currently held by the
                        // question view.
                        submitAnswer(xizhi_course_do_question_question_view.getAnswer(), xizhi_course_do_question_question_view.getImageAnswer())
                    }
                    "ANALYSIS_ALL", "NEXT_36", "CONTINUE_TEACH_46", "NEXT_35" -> {
                        onNextStepClick(button)
                    }
                }
            }
        })
        xizhi_course_do_question_toolbar.setListener(object : CourseToolbar.Listener {
            override fun onPauseCourse() {
                finishSelfAndTeachActivity()
            }
            override fun onPatternClick() {

            }
            override fun onGiveUpCourse() {
                finishSelfAndTeachActivity()
            }
        })
        xizhi_course_do_question_question_view.setListener2(object : XizhiQuestionView.QuestionViewListener2{
            override fun onAnswerChanged(answer: ArrayList<String>, imgs: ArrayList<String>) {
                super.onAnswerChanged(answer, imgs)
            }

            override fun onAnswerReady(ready: Boolean) {
                // Submit is turned on whenever this callback fires; convertData turns it off each
                // time an exercise is loaded.
                xizhi_course_do_question_corpus_button.enableButton("QUESTION_SUBMIT",true)
            }

            override fun onSubBlankClick(
                position: Int,
                answerType: Int,
                options: ArrayList<*>,
                userAnswer: String,
                rightAnswer: String,
                show: Boolean
            ) {
                // type 1 is entered with the formula keyboard, types 0, 3 and 4 with the option dialog
                when(answerType){
                    1 -> {
                        // The listener captures this tap's position, so onResult and onClose act
                        // on the blank that opened the keyboard.
                        mKeyboardFragment.setOnLatexResult(object : KeyboardFragment.OnLatexResult{
                            override fun onClose() {
                                xizhi_course_do_question_question_view.quitEdit(position)
                            }

                            override fun onResult(latexStr: String) {
                                xizhi_course_do_question_question_view.inputAnswer(position,latexStr)
                            }
                        })
                        mKeyboardFragment.show(supportFragmentManager, "KeyboardFragment")
                    }
                    0, 3, 4 -> {
                        val currentAnswers : List<String> = xizhi_course_do_question_question_view.getAnswer()
                        // currentAnswers.get(position) needs position to be inside the view's
                        // answer list; otherwise it throws before the dialog opens.
                        var bottomDialogFragment = XizhiSubjectBottomDialogFragment(answerType, options, userAnswer, rightAnswer, currentAnswers.get(position), show, false)
                        bottomDialogFragment.setListener(object :
                            XizhiSubjectBottomDialogFragment.BottomDialogFragmentListener{
                            override fun setAnswer(answer: String) {
                                xizhi_course_do_question_question_view.inputAnswer(position,answer)
                            }
                        })
                        bottomDialogFragment.show(supportFragmentManager, "BDF")
                    }
                }
            }

            override fun onTakePhoto() {
                // Both picture cache folders are cleared before a new selection, so old crop files
                // do not build up.
                PictureFileUtils.deleteCacheDirFile(this@DoQuestionActivityV2, PictureMimeType.ofImage());
                PictureFileUtils.deleteAllCacheDirFile(this@DoQuestionActivityV2);
                // The result comes back in onActivityResult with PictureConfig.CHOOSE_REQUEST and is read from
                // the first item's cropped path.
                PictureSelectorUtils.select(this@DoQuestionActivityV2, 1, true)
            }
        })

    }

    private fun loadData() {
        requestTeach(TYPE_NEXT)
    }

    /**
     * Passed as paramData of the TYPE_SUBMIT request; do_question_duration comes from the toolbar
     * timer.
     */
    data class SubmitBean(val answer : ArrayList<String>, val user_subject_answer_images : ArrayList<String>, val do_question_duration : Long)
    private fun submitAnswer(answer: ArrayList<String>, imageAnswer: ArrayList<String>) {
        /**
         * Read at click time, so the duration covers the time up to the submit or the give-up.
         */
        val duration = xizhi_course_do_question_toolbar.timerTime()
        requestTeach(TYPE_SUBMIT, SubmitBean(answer,imageAnswer,duration.toLong()))
    }

    private fun convertData(data: CourseResultWrapper<CourseQuestionTeachData>?) {
        // True only when mAction is non-null and starts with "back_do_question"; a null action
        // gives false.
        CourseManager.mContinueFromDoQuestion = CourseManager.mAction != null && CourseManager.mAction!!.startsWith("back_do_question")
        // 1. corpus button toolbar
        xizhi_course_do_question_corpus_button.setCorpus(data?.data?.corpus ?: ArrayList())
        xizhi_course_do_question_corpus_button.setButtons(data?.data?.buttons)
        xizhi_course_do_question_toolbar.bindData(data?.data?.utils)
        // 2. question
        xizhi_course_do_question_question_view.apply {
            // The adapter is replaced only when the reply carries a question; otherwise the
            // previous question stays on screen.
            data?.data?.question?.let { setupWithQuestionAdapter(XizhiQuestionAdapter(it)) }
        }
        // "example" only shows the question, "exercise" waits for an answer or marks one, and
        // "error" reveals the answer. Any other stage, including null, only shows a toast.
        when(data?.data?.do_question_stage?.stage){
            "example" -> {
                xizhi_course_do_question_question_view.onlyShow()
            }
            "exercise" -> {
                // Submit stays off until the question view reports onAnswerReady.
                xizhi_course_do_question_corpus_button.enableButton("QUESTION_SUBMIT",false)
                // When the exercise has no result yet, nothing more happens and the user answers.
                // A result means this is the reply to a submit.
                data!!.data?.result?.let {
                    xizhi_course_do_question_question_view.apply {
                        // Puts back the submitted answers so they show alongside the result.
                        setUserAnswer(data.data!!.answer,data.data!!.user_subject_answer_images)
                        if(isGiveUp){
                            // Cleared before moving on, so the next exercise reply is marked
                            // normally.
                            isGiveUp = false
                            // "HU_DONG_KE" courses advance inside this activity through teach(TYPE_NEXT)
                            // and close it only when the server sets shouldFinishActivity; other
                            // course types open the next activity for the difficult button.
                            if(CourseManager.mCourseType == "HU_DONG_KE"){
                                CourseManager.teach(TYPE_NEXT).subscribe(object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>(){
                                    override fun onError(errorData: ErrorData) {

                                    }

                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    override fun onNext(t: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                                        // Only code 200 is acted on: shouldFinishActivity closes
                                        // the screen, and anything else is rendered here again.
                                        if(t.code == 200) {
                                            if(t.data.shouldFinishActivity == true)
                                                finish()
                                            else
                                                convertData(t.data)
                                        }
                                    }
                                })
                            }else{
                                // Builds a button carrying the "QUESTION_DIFFICULT" tag, so
                                // nextActivity is given the same tag the difficult click had.
                                CourseManager.nextActivity(true,this@DoQuestionActivityV2, ButtonBean(38,"有点难",38,-1,"QUESTION_DIFFICULT")).subscribe(object : BaseObserver<ResultData<CourseTeachActivityBean>>(){
                                    override fun onError(errorData: ErrorData) {
                                        ToastUtils.showShort(errorData.msg)
                                    }

                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    override fun onNext(t: ResultData<CourseTeachActivityBean>) {

                                    }
                                })
                            }
                            // Skips the check voice and the marking for a given-up question.
                            return
                        }
                        // The voice depends on the first result entry. With a result starting with
                        // 1 it gets true, and with 0 it gets false. An empty result list would
                        // throw here.
                        AudioManager.playCheckAnswerVoice(it[0] == 1)
                        // setResult and then chkAnswer show the marking on the answers restored
                        // above.
                        setResult(it)
                        chkAnswer()
                    }
                }
            }
            "error" -> {
                xizhi_course_do_question_question_view.apply {
                    // This branch uses !! on data and data.data, so an "error" stage reply without
                    // data throws.
                    setUserAnswer(data!!.data!!.answer,data.data!!.user_subject_answer_images)
                    setResult(data.data!!.result)
                    showAnswer()
                }
            }
            else -> {
                // The stage is put into the text, so a missing stage shows "null not support!".
                Toast.makeText(this, "${data?.data?.do_question_stage?.stage} not support!", Toast.LENGTH_SHORT)
                    .show()
            }

        }

    }


    @SuppressLint("CheckResult")
    private fun requestTeach(action: Int, paramData : Any? = null) {
        // Every action sent from this screen, next or submit, ends in convertData. Errors are not
        // handled here, so a failed request leaves the screen as it was.
        CourseManager.teach(action, paramData).subscribe(object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>(){
            override fun onError(errorData: ErrorData) {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                // Unlike the HU_DONG_KE paths, this does not check the result code before
                // rendering.
                convertData(t.data)
            }

        })
    }

    private fun onNextStepClick(btn: ButtonBean) {
        // Acts only once the corpus button view has no more corpus to show; until then this method
        // does nothing.
        if(!xizhi_course_do_question_corpus_button.hasMoreCorpus()){
            if(CourseManager.mCourseType == "HU_DONG_KE"){
                val observer : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>> = object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>(){
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(errorData: ErrorData) {
                    }

                    override fun onNext(resultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                        if (resultData.code == 200) {
                            if(resultData.data.shouldFinishActivity == true){
                                finish()
                            }else{
                                convertData(resultData.data)

                            }
                        }
                    }
                }
                // Same request as loadData, but the reply may close this activity instead of being
                // rendered.
                CourseManager.teach(TYPE_NEXT, null).subscribe(observer)
            }else{
                // The clicked button is passed on, so the next activity is chosen from that
                // button's data.
                CourseManager.nextActivity(true,this,btn).subscribe(object : BaseObserver<ResultData<CourseTeachActivityBean>>(){
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(errorData: ErrorData) {

                    }
                    override fun onNext(t: ResultData<CourseTeachActivityBean>) {

                    }
                })
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result is handled; a cancelled pick or another request code
        // leaves the image unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // The picker is opened for one image with cropping, so only the first item's cropped
            // path is used.
            xizhi_course_do_question_question_view.setImage(selectList[0].cutPath)
        }
    }
}
