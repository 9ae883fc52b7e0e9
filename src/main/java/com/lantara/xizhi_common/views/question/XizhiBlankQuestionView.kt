/*
 * Shows a fill-in-the-blank question whose blanks are edited inside a StemView taken from a
 * XizhiStemView, so setupWithStemView must run first or every blank call is skipped by the
 * null-safe calls. Edit events from that view are passed on to a BlankQuestionViewListener. Stored
 * answers, results and right answers sit in lists that showAnswer pairs by index to mark each
 * blank, then it locks editing and reveals the right-answer panel.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.latex.EditableLatexView
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.views.QuestionInterface

class XizhiBlankQuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int = 0) : LinearLayout(context, attrs,defStyleAttr), QuestionInterface {

    /**
     * With attachToRoot true the layout is added as this view's child and inflate returns this
     * root view.
     */
    private val mView:View = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_blank_question_view,this,true)
    private var mLaTeXTextView:StemView?=null
    private var mListener: BlankQuestionViewListener?=null
    private var mUserAnswer = arrayListOf<String>()
    private var mRightAnswer = arrayListOf<String>()
    /**
     * Index-aligned with mUserAnswer; showAnswer reads both lists together.
     */
    private var mResult = arrayListOf<Boolean>()
    private var mAnswerType = arrayListOf<Int>()
    private var mOptions = arrayListOf<ArrayList<*>>()

    /**
     * Also installs the edit listener that forwards answer changes and blank completion to
     * mListener.
     */
    fun setupWithStemView(stemView: XizhiStemView){
        mLaTeXTextView = stemView.getLatexView()
        mLaTeXTextView?.setEditListener(object :EditableLatexView.EditListener{
            override fun onError(e: Exception) {
                super.onError(e)
            }

            // The position and latex arguments are ignored; the whole answer list is read again
            // from the stem view on each change.
            override fun onAnswerChange(position: Int, latex: String) {
                mListener?.onAnswerChanged(getUserAnswer() ?: arrayListOf())
            }

            override fun onAllBlankFinished(b: Boolean) {
               mListener?.onAnswerReady(b)
            }
        })
    }

    override fun getUserAnswer(): ArrayList<String>{
        return mLaTeXTextView?.answer as ArrayList<String>
    }

    override fun setUserAnswer(userAnswer: String) {
        // do nothing
    }

    override fun setUserAnswer(userAnswer: ArrayList<String>, img: ArrayList<String>) {
        mUserAnswer = userAnswer
    }

    override fun showAnswer() {
        // all returns true for an empty list, so with no stored answers the empty warning is
        // shown.
        if(mUserAnswer.all {
                it == ""
            }){
           val tips = findViewById<TextView>(R.id.xizhi_common_layout_blank_empty_warning)
            tips.visibility = View.VISIBLE
        }else{
            for(i in mUserAnswer.indices){
                // Stops at the shorter of the two lists: 3 answers with 2 results marks only
                // blanks 0 and 1.
                if(mUserAnswer.size <= i || mResult.size<=i)break
                mLaTeXTextView?.setUserAnswer(i,mUserAnswer[i],mResult[i])
                mLaTeXTextView?.setIsEditable(false)
            }
        }
        // Locks editing in both branches, including when only the empty warning was shown.
        setStatus(1)
        val rightAnswerView:XizhiRightAnswerView = mView.findViewById(R.id.xizhi_common_blank_question_view_right_answer)
        rightAnswerView.visibility = View.VISIBLE
        rightAnswerView.setRightAnswers(mRightAnswer)
    }

    override fun chkAnswer() {
        mLaTeXTextView?.setUserAnswer(mUserAnswer)
        mLaTeXTextView?.showResult()
    }

    override fun clearAllAnswer() {
        mUserAnswer.clear()
    }

    override fun getSimpleAnswer(): String {
        // Returns only the first blank's answer, or "" when there is no stem view or no blanks.
        return if((mLaTeXTextView?.answer?.size ?: 0) >0 ) mLaTeXTextView?.answer?.get(0) ?: "" else ""
    }

    override fun setStatus(status: Int) {
        // 0: editable, 1: editing stopped
        when(status){
            0->{
                mLaTeXTextView?.setIsEditable(true)
            }
            1->{
                mLaTeXTextView?.setIsEditable(false)
            }
        }
    }

    override fun setResult(result: ArrayList<Boolean>) {
        mResult = result
        // Maps flags to ints for the stem view, so [true, false] becomes [1, 0].
        mLaTeXTextView?.setResult(result.map {
            if(it) 1 else 0
        })
        mLaTeXTextView?.setIsEditable(false)
    }

    override fun getImages(): ArrayList<String> {
        return arrayListOf()
    }

    override fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>) {
        // Each element is cast to String, so a non-String element throws ClassCastException.
        answer.forEachIndexed { index, any ->
            mLaTeXTextView?.setUserAnswer(index,any as String)
        }
    }

    override fun setRightAnswer(rightAnswer: ArrayList<*>) {
        // Copies elements into the existing list, so later edits to the caller's list do not
        // change mRightAnswer.
        mRightAnswer.clear()
        rightAnswer.forEach {
            mRightAnswer.add(it as String)
        }
    }

    override fun setAnswerType(type: ArrayList<Int>) {
        mAnswerType = type
    }

    override fun setOption(obj: ArrayList<*>) {
        mOptions.clear()
        // Each option must itself be an ArrayList, or the cast throws.
        obj.forEach { mOptions.add(it as ArrayList<*>) }
    }

    override fun setRightAnswer(rightAnswer: String) {
        // do nothing
    }

    override fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>) {
        // do nothing
    }

    fun setListener(listener: BlankQuestionViewListener){
        mListener = listener
    }

    fun inputAnswer(position:Int, answer:String){
        mLaTeXTextView?.setUserAnswer(position,answer)
        if(mListener!=null){
            // Reports ready only when no blank is "". A null stem view or answer falls back to
            // [""], which reports not ready.
            mListener!!.onAnswerReady(!(mLaTeXTextView?.answer?:arrayListOf("")).contains(""))
        }
    }

    fun quitEdit(index: Int){
    }

    interface BlankQuestionViewListener{
        fun onAnswerReady(isReady:Boolean)
        fun onClick(position: Int,answerType: Int,options: ArrayList<*>)
        fun onAnswerChanged(userAnswer: ArrayList<String>){

        }
    }
}
