/*
 * Connects a fill-in-the-blank question to the LaTeX text view of its stem and keeps one answer
 * string per blank, where an empty string marks a blank that is still unfilled. setupWithStemView
 * takes the stem's LaTeX view and listens for edits to each blank. setAnswerType sizes the answer
 * list and setOption stores a choice list for each blank. inputAnswer and setAlreadyAnswer record
 * answers and update the display. After every change, the listener is told whether all blanks are
 * filled. For review, setUserAnswer, setResult and setRightAnswer store data that showAnswer
 * draws, and editing is then locked.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.question.Option

class XizhiBlankQuestionView : LinearLayout, QuestionInterface {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater = LayoutInflater.from(context)
        mView = inflater.inflate(R.layout.xizhi_common_layout_blank_question_view , this , true)
    }

    private val mView : View

    /**
     * Holds the current answer for each blank by position. setAnswerType gives it its size, so
     * setAnswerType must run before any answer is input.
     */
    private var mAnswer = arrayListOf<String>()
    /**
     * Holds the submitted answers that showAnswer redraws. clearAllAnswer empties only this list.
     */
    private var mUserAnswer = arrayListOf<String>()
    private var mRightAnswer = arrayListOf<String>()
    /**
     * Holds whether each blank is correct. showAnswer reads it at every index of mUserAnswer, so
     * it needs at least as many entries.
     */
    private var mResult = arrayListOf<Boolean>()
    /**
     * Holds the type of each blank. In inputAnswer, 0 means a pick from mOptions and 1 means typed
     * text. Other values are only recorded.
     */
    private var mAnswerType = arrayListOf<Int>()
    /**
     * Holds one list for each blank. For type 0 blanks these are Option lists, indexed by the
     * answer string read as an integer.
     */
    private var mOptions : ArrayList<ArrayList<*>> = arrayListOf<ArrayList<*>>()

    private var mLaTeXTextView: XizhiLateXTextView? = null
    private var mListener : BlankQuestionViewListener? = null

    interface BlankQuestionViewListener {
        fun onAnswerReady(ready : Boolean)// 用户是否填写完整
        fun onClick(position : Int, answerType : Int, options : ArrayList<*>)
    }

    /**
     * Until this runs, mLaTeXTextView is null, so every display call below does nothing and
     * answers are only stored.
     */
    public fun setupWithStemView (stemView: XizhiStemView) {
        mLaTeXTextView = stemView.getLatexView()?.apply {
            setListener(object : XizhiLateXTextView.Listener {
                // The text view takes the input for a tapped blank itself and shows it; here the
                // answer is only recorded. mAnswer must already hold an entry for this position.
                override fun onAnswerChange(index: Int, latex: String) {
                    mAnswer[index] = latex
                    // For example, ["x", ""] reports false and ["x", "y"] reports true.
                    mListener?.onAnswerReady(!mAnswer.contains(""))
                }

                override fun onAllBlankFinished(isAllFinished: Boolean) {

                }
            })
        }
    }

    public fun setListener(listener : BlankQuestionViewListener) {
        this.mListener = listener
    }

    /**
     * For a type 0 blank the answer is an option index. For example, "2" shows the text of
     * mOptions[position][2], or "" if that text is null, and passes "2" as the raw value.
     */
    public fun inputAnswer(position : Int, answer : String) {
        mAnswer[position] = answer
        if (mAnswerType[position] == 0) {
            mLaTeXTextView?.setAnswer(
                position,
                (mOptions[position] as ArrayList<Option>)[answer.toInt()].text ?: "",
                answer
            )
        } else if (mAnswerType[position] == 1) {
            mLaTeXTextView?.setAnswer(position, answer, answer)
        }
        mListener?.onAnswerReady(!mAnswer.contains(""))
    }

    public fun quitEdit(index : Int) {
        mLaTeXTextView?.quitEdit(index)
    }

    override fun getUserAnswer(): ArrayList<String> {
        // Returns the internal list itself, so later input changes what the caller holds.
        return this.mAnswer
    }

    override fun setUserAnswer(userAnswer: String) {

    }

    override fun setUserAnswer(userAnswer: ArrayList<String>, img: ArrayList<String>) {
        this.mUserAnswer = userAnswer
    }

    override fun setRightAnswer(rightAnswer: String) {

    }

    override fun showAnswer() {
        var index = 0
        mUserAnswer.forEach {
            mLaTeXTextView?.setAnswer(index, it, "", false)
            mLaTeXTextView?.chkAnswer(index, mResult[index])
            index++
        }
        this.setStatus(1)
        mView.findViewById<XizhiRightAnswerView>(R.id.xizhi_common_blank_question_view_right_answer).apply {
            visibility = View.VISIBLE
            setRightAnswers(mRightAnswer)
        }
    }

    override fun chkAnswer() {

    }

    override fun getSimpleAnswer(): String {
        // Gives "" when setAnswerType has not yet created any blanks.
        return if (mAnswer.size > 0) mAnswer[0] else ""
    }

    override fun clearAllAnswer() {
        mUserAnswer.clear()
    }

    override fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>) {
    }

    /**
     * Each saved item goes through inputAnswer, so the display and readiness update as if the user
     * had typed it. Items must be strings whose positions fit inside mAnswer.
     */
    override fun setAlreadyAnswer(answer: ArrayList<*>, imgs : ArrayList<String>) {
        answer.forEachIndexed { index, item ->
            inputAnswer(index, (item as String))
        }
    }

    /**
     * 0 lets the user tap blanks to edit and 1 locks them. Other values change nothing.
     */
    override fun setStatus(status: Int) {
        when(status) {
            0 -> {
                mLaTeXTextView?.setLatexClickable(true)
            }
            1 -> {
                mLaTeXTextView?.setLatexClickable(false)
            }
        }
    }

    /**
     * Marks every blank as right or wrong, then locks editing.
     */
    override fun setResult(result: ArrayList<Boolean>) {
        this.mResult = result
        result.forEachIndexed { index, it ->
            mLaTeXTextView?.chkAnswer(index, it)
        }
        mLaTeXTextView?.setLatexClickable(false)
    }

    override fun getImages(): ArrayList<String> {
        return arrayListOf()
    }

    override fun setRightAnswer(rightAnswer: ArrayList<*>) {
        this.mRightAnswer.clear()
        rightAnswer.forEach {
            this.mRightAnswer.add((it as String))
        }
    }

    /**
     * For example, [0, 1] resets the answers to ["", ""], so readiness stays false until both
     * blanks are filled.
     */
    override fun setAnswerType(type: ArrayList<Int>) {
        this.mAnswerType = type
        this.mAnswer.clear()
        type.forEach {
            this.mAnswer.add("")
        }
    }

    override fun setOption(obj: ArrayList<*>) {
        mOptions.clear()
        obj.forEach {
            mOptions.add((it as ArrayList<*>))
        }
    }

}
