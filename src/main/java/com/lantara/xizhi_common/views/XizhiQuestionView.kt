/*
 * Hosts one question of a chosen type inside an inflated layout and forwards calls to the child
 * view that matches that type. setQuestionType picks the child (option, blank, subjective or
 * sorted) once, stores it as mCurrentView, shows it and wires its callbacks into
 * QuestionViewListener2. Most other setters and getters then delegate to mCurrentView, so they do
 * nothing until a type has been set. setupWithQuestionAdapter runs the setup steps in a fixed
 * order: type, stem, answer type, options, explanation images, id, right answer.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.defs.TYPE_BLANK
import com.lantara.xizhi_common.defs.TYPE_MULTI_OPTION
import com.lantara.xizhi_common.defs.TYPE_SINGLE_OPTION
import com.lantara.xizhi_common.defs.TYPE_SORT
import com.lantara.xizhi_common.defs.TYPE_SUBJECTIVE
import com.lantara.xizhi_common.views.question.XizhiSortedView

class XizhiQuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): LinearLayout(context, attrs, defStyleAttr) {
    private val mView: View?
    private var mQuestionType = -1
    /**
     * Child view chosen by setQuestionType. It stays null when the type matches no branch, which
     * makes every delegating method a no-op.
     */
    private var mCurrentView: QuestionInterface? = null
    private var mStem = ""
    private var mSource = ""
    private var mImgs = arrayListOf<ImageData>()
    private var mAnswerType = arrayListOf<Int>()
    /**
     * Single outward listener. The child callbacks read this field only when they fire, so it may
     * be set before or after setQuestionType.
     */
    private var mListener2: QuestionViewListener2? = null
    private var mOptions:ArrayList<*>? = null
    companion object{
        const val TAG = "XizhiQuestionView"
    }
    init {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and findViewById on mView finds them.
        val view = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_question_view, this, true)
        mView = view
    }

    /**
     * Events raised to the host: whether the answer is complete, a photo request, and a tap on a
     * sub-blank or subjective item with its answer data.
     */
    interface QuestionViewListener2{
        fun onAnswerReady(ready: Boolean)
        fun onTakePhoto()
        fun onSubBlankClick(position: Int, answerType: Int, options: ArrayList<*>, userAnswer: String, rightAnswer: String, show: Boolean)
    }

    fun setQuestionType(type: Int){
        // Only the first call takes effect. Once mQuestionType leaves -1, later calls, even with
        // another type, are ignored, so the bound child cannot be switched.
        if(mView != null && mQuestionType == -1){
            mQuestionType = type
            when(type){
                TYPE_SINGLE_OPTION -> {
                    // Single- and multi-option questions share this same option child; only the
                    // multi-option branch calls setMaxSelectCount.
                    mCurrentView = mView.findViewById(R.id.xizhi_common_question_view_option)
                    (mCurrentView as? XizhiOptionView)?.setListener(object : XizhiOptionView.XizhiOptionViewListener{
                        override fun onAnswerReady(ready: Boolean) {
                            mListener2?.let {
                                it.onAnswerReady(ready)
                            }
                        }
                    })
                }

                TYPE_BLANK -> {
                    mCurrentView = mView.findViewById(R.id.xizhi_common_question_view_blank)
                    (mCurrentView as? XizhiBlankQuestionView)?.let {
                        // The blank child is given the stem view from this same layout before its
                        // listener is set.
                        val stemView = mView.findViewById<XizhiStemView>(R.id.xizhi_common_question_view_stem)
                        it.setupWithStemView(stemView)
                        it.setListener(object : XizhiBlankQuestionView.BlankQuestionViewListener{
                            override fun onAnswerReady(ready: Boolean) {
                                mListener2?.let {
                                    it.onAnswerReady(ready)
                                }
                            }

                            override fun onClick(position: Int, answerType: Int, options: ArrayList<*>) {
                                mListener2?.let {
                                    // A blank tap has no user or right answer to pass, so it
                                    // reports empty strings and show = false through the same
                                    // callback the subjective child uses.
                                    it.onSubBlankClick(position, answerType, options, "", "", false)
                                }
                            }
                        })
                    }
                }

                TYPE_SUBJECTIVE -> {
                    mCurrentView = mView.findViewById(R.id.xizhi_common_question_view_subjective)
                    (mCurrentView as? XizhiSubjectiveQuestionView)?.setListener(object : XizhiSubjectiveQuestionView.SubjectiveViewListener{
                        override fun onItemClick(position: Int, answerType: Int, options: ArrayList<*>, userAnswer: String, rightAnswer: String, show: Boolean) {
                            mListener2?.let {
                                it.onSubBlankClick(position, answerType, options, userAnswer, rightAnswer, show)
                            }
                        }
                        override fun onFull(full: Boolean) {
                        }

                        override fun onAnswerReady(ready: Boolean) {
                            mListener2?.let {
                                it.onAnswerReady(ready)
                            }
                        }
                        override fun onTakePhoto() {
                            mListener2?.let {
                                it.onTakePhoto()
                            }
                        }
                        override fun onShowBigImage(url: String) {

                        }
                    })
                }
                TYPE_MULTI_OPTION -> {
                    mCurrentView = mView.findViewById(R.id.xizhi_common_question_view_option)
                    (mCurrentView as? XizhiOptionView)?.let {view->
                        view.setMaxSelectCount(0)
                        view.setListener(object : XizhiOptionView.XizhiOptionViewListener{
                            override fun onAnswerReady(ready: Boolean) {
                                mListener2?.let {
                                    it.onAnswerReady(ready)
                                }
                            }
                        })
                    }
                }

                TYPE_SORT -> {
                    mCurrentView = mView.findViewById(R.id.xizhi_common_question_view_sorted)
                    (mCurrentView as? XizhiSortedView)?.let {view->
                        view.setStyle(1)
                        view.setListener(object : XizhiSortedView.XizhiSortedViewListener{
                            override fun onAnswerReady(ready: Boolean) {
                                mListener2?.let {
                                    it.onAnswerReady(ready)
                                }
                            }

                        })
                    }
                }
            }
            (mCurrentView as? View)?.setVisibility(View.VISIBLE)
        }
    }

    fun setStatus(status: Int){
        mCurrentView?.setStatus(status)
    }

    fun setOption(option: ArrayList<*>){
        mOptions = option
        mCurrentView?.setOption(option)
    }

    fun setStem(stem: String, source: String = "", img: ArrayList<ImageData>){
        // The stem view is given the question type, so a call made before setQuestionType only
        // logs an error and drops the stem.
        if(mQuestionType != -1) {
            if(mView != null) {
                val view = mView.findViewById<XizhiStemView>(R.id.xizhi_common_question_view_stem)
                view?.setStem(mQuestionType, stem, source, img)
            }
        }else{
            Log.e(TAG, "请先设置QuestionType")
        }
    }

    fun setStem(stem: String, img: ArrayList<ImageData>){
        setStem(stem, "", img)
    }

    fun setRightAnswer(rightAnswer: ArrayList<*>){
        mCurrentView?.setRightAnswer(rightAnswer)
    }

    fun setQuestionId(questionId: String){

    }

    /**
     * Maps each entry to true only when it equals 1, so [1, 0, 2] becomes [true, false, false].
     */
    fun setResult(result: IntArray){
        val list = arrayListOf<Boolean>()
        result.forEach {
            list.add(it == 1)
        }
        mCurrentView?.setResult(list)
    }

    /**
     * Same mapping as the IntArray overload, applied to a list of Int.
     */
    fun setResult(result: ArrayList<Int>){
        val list = arrayListOf<Boolean>()
        result.forEach {
            list.add(it == 1)
        }
        mCurrentView?.setResult(list)
    }

    /**
     * 设置已作答内容，并通知监听者答案是否完整
     */
    fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>){
        mCurrentView?.setAlreadyAnswer(answer, imgs)
        // Readiness is decided here from the raw answer, not by the child. An empty list, or any
        // entry equal to an empty string, reports not ready: ["A", ""] gives false and ["A", "B"]
        // gives true. It fires even when no child is bound.
        if(answer.isNullOrEmpty() || answer.contains("")){
            mListener2?.let {
                it.onAnswerReady(false)
            }
        }else{
            mListener2?.let {
                it.onAnswerReady(true)
            }
        }
    }

    fun setExplanationImages(explanationImages: ArrayList<ImageData>){

    }

    /**
     * 图片路径
     */
    fun setImage(path: String){
        // Only a subjective question accepts a picture path; for every other type the call is
        // ignored.
        if(mQuestionType == TYPE_SUBJECTIVE){
            (mCurrentView as? XizhiSubjectiveQuestionView)?.setPicturePath(path)
        }
    }

    fun setUserAnswer(userAnswer: ArrayList<String>, imgs: ArrayList<String>){
        mCurrentView?.setUserAnswer(userAnswer, imgs)
    }

    fun setAnswerType(answerType: ArrayList<Int>){
        mAnswerType = answerType
        mCurrentView?.setAnswerType(answerType)
    }

    fun chkAnswer(){
        mCurrentView?.chkAnswer()
    }

    fun showAnswer(){
        mCurrentView?.showAnswer()
    }

    fun getAnswer(): ArrayList<String>{
        // Falls back to an empty list when no child is bound or the child returns null.
        return mCurrentView?.getUserAnswer()?: arrayListOf()
    }

    fun quitEdit(index: Int){
        // Leaving edit mode applies only to blank questions; other types ignore the index.
        if(mQuestionType == TYPE_BLANK){
            (mCurrentView as? XizhiBlankQuestionView)?.quitEdit(index)
        }
    }

    fun getImageAnswer(): ArrayList<String>{
        return mCurrentView?.getImages()?: arrayListOf()
    }

    fun inputAnswer(position: Int, answer: String){
        // Text input is routed only to blank and subjective children; other types ignore it.
        when(mQuestionType){
            TYPE_BLANK -> {
                (mCurrentView as? XizhiBlankQuestionView)?.inputAnswer(position, answer)
            }
            TYPE_SUBJECTIVE -> {
                (mCurrentView as? XizhiSubjectiveQuestionView)?.inputAnswer(position, answer)
            }
        }
    }

    fun setListener2(listener2: QuestionViewListener2){
        this.mListener2 = listener2
    }

    fun onlyShow(){
        // Status 1 is applied first, then each type hides its input in its own way; a subjective
        // question hides its whole child.
        setStatus(1)
        when(mQuestionType){
            TYPE_SINGLE_OPTION, TYPE_MULTI_OPTION -> {
                // These are hard casts, so this branch needs setQuestionType to have bound a view
                // of exactly this class, otherwise the cast throws.
                val view = mCurrentView as XizhiOptionView
                view.showOnly()
            }
            TYPE_SORT -> {
                val view = mCurrentView as XizhiSortedView
                view.showOnly()
            }
            TYPE_SUBJECTIVE -> {
                val view = mCurrentView as View
                view.visibility = View.GONE
            }
        }
    }

    fun setupWithQuestionAdapter(questionAdapter: XizhiQuestionAdapter){
        // The type must come first, because setStem and every delegating setter depend on the
        // child bound here.
        setQuestionType(questionAdapter.getQuestionType())
        setStem(questionAdapter.getStem(), questionAdapter.getSource(), questionAdapter.getStemImage())
        setAnswerType(questionAdapter.getAnswerType())
        setOption(questionAdapter.getOptions())
        setExplanationImages(questionAdapter.getExplanationImages())
        setQuestionId(questionAdapter.getQuestionId())
        setRightAnswer(questionAdapter.getRightAnswer())
    }
}
