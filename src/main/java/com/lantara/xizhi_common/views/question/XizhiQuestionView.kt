/*
 * A compound question widget: it inflates one layout that holds a stem view and four answer views
 * (option, blank, sorted and subjective). It shows only the answer view that matches the question
 * type and forwards each call to it through QuestionInterface. setQuestionType must run first,
 * because it chooses mCurrentView, hides the other three views and wires that child's callbacks to
 * the single QuestionViewListener2. Later setters pass data either to the stem view or to the
 * current child, and setupWithQuestionAdapter runs the full sequence from one adapter. Until a
 * known type is set, mCurrentView stays null and most calls do nothing.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.defs.TYPE_BLANK
import com.lantara.xizhi_common.defs.TYPE_MULTI_OPTION
import com.lantara.xizhi_common.defs.TYPE_SINGLE_OPTION
import com.lantara.xizhi_common.defs.TYPE_SORT
import com.lantara.xizhi_common.defs.TYPE_SUBJECTIVE
import com.lantara.xizhi_common.views.QuestionInterface

class XizhiQuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "XizhiQuestionView"
    }


    /**
     * With attachToRoot set to true, the layout's children are added to this LinearLayout, and the
     * returned root is this view itself, so the findViewById calls below search this widget.
     */
    private val mView: View =
        LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_question_view, this, true)
    /**
     * The anonymous listeners built in setQuestionType read this field each time an event fires,
     * so setListener2 works whether it is called before or after setQuestionType.
     */
    private var mListener2: QuestionViewListener2? = null

    /**
     * -1 means no type has been set yet. setStem refuses to run while the value is -1, and
     * quitEdit, inputAnswer, setImage and onlyShow compare it against the type constants.
     */
    private var mQuestionType: Int = -1

    /**
     * Null until setQuestionType matches one of the five known types. Every forwarding method uses
     * a safe call, so it silently does nothing while this is null.
     */
    private var mCurrentView: QuestionInterface? = null

    private var mOptions: ArrayList<*>? = null

    private var mAnswerType: ArrayList<Int> = arrayListOf()
    private var mSubStem: ArrayList<ArrayList<LaTeXElementBean>> = arrayListOf()


    /**
     * Each known branch picks the child, hides the other three and installs a listener on the
     * child that forwards its events. The last statement then makes the chosen child visible. An
     * unknown type still overwrites mQuestionType, but no branch runs, so mCurrentView keeps its
     * previous child and that child is made visible again.
     */
    fun setQuestionType(type: Int) {
        mView ?: return
        this.mQuestionType = type


        when (type) {
            TYPE_SINGLE_OPTION -> {
                mCurrentView = mView.findViewById<XizhiOptionView>(R.id.xizhi_common_question_view_option)
                mView.findViewById<XizhiBlankQuestionView>(R.id.xizhi_common_question_view_blank).visibility =
                    GONE
                mView.findViewById<XizhiSortedView>(R.id.xizhi_common_question_view_sorted).visibility =
                    GONE
                mView.findViewById<XizhiSubjectiveQuestionView>(R.id.xizhi_common_question_view_subjective).visibility =
                    GONE
                (mCurrentView as? XizhiOptionView)?.setListener(object :
                    XizhiOptionView.XizhiOptionViewListener {
                    override fun onAnswerReady(isReady: Boolean) {
                        mListener2?.onAnswerReady(isReady)
                    }

                    override fun onAnswerChanged(userAnswer: ArrayList<String>) {
                        mListener2?.onAnswerChanged(userAnswer)
                    }

                })


            }

            // A blank question is linked to the stem view so the blanks shown in the stem work
            // with this blank view.
            TYPE_BLANK -> {
                mCurrentView = mView.findViewById<XizhiBlankQuestionView>(R.id.xizhi_common_question_view_blank)
                mView.findViewById<XizhiOptionView>(R.id.xizhi_common_question_view_option).visibility =
                    GONE
                mView.findViewById<XizhiSortedView>(R.id.xizhi_common_question_view_sorted).visibility =
                    GONE
                mView.findViewById<XizhiSubjectiveQuestionView>(R.id.xizhi_common_question_view_subjective).visibility =
                    GONE
                (mCurrentView as? XizhiBlankQuestionView)?.let { blankQuestionView ->
                    mView.findViewById<XizhiStemView>(R.id.xizhi_common_question_view_stem)
                        .also { stemView ->
                            blankQuestionView.setupWithStemView(stemView)
                        }
                    blankQuestionView.setListener(object :
                        XizhiBlankQuestionView.BlankQuestionViewListener {
                        // A blank click carries no answers, so the forwarded call fills userAnswer
                        // and rightAnswer with empty strings and sets show to false.
                        override fun onClick(position: Int, answerType: Int, options: ArrayList<*>) {
                            mListener2?.onSubBlankClick(
                                position = position,
                                answerType = answerType,
                                options = options,
                                userAnswer = "",
                                rightAnswer = "",
                                show = false
                            )
                        }

                        override fun onAnswerReady(isReady: Boolean) {
                            mListener2?.onAnswerReady(isReady)
                        }

                        override fun onAnswerChanged(userAnswer: ArrayList<String>) {
                            mListener2?.onAnswerChanged(userAnswer)
                        }

                    })
                }


            }

            TYPE_SUBJECTIVE -> {
                mCurrentView =
                    mView.findViewById<XizhiSubjectiveQuestionView>(R.id.xizhi_common_question_view_subjective)
                mView.findViewById<XizhiBlankQuestionView>(R.id.xizhi_common_question_view_blank).visibility =
                    GONE
                mView.findViewById<XizhiSortedView>(R.id.xizhi_common_question_view_sorted).visibility =
                    GONE
                mView.findViewById<XizhiOptionView>(R.id.xizhi_common_question_view_option).visibility =
                    GONE
                (mCurrentView as? XizhiSubjectiveQuestionView)?.setListener(object :
                    XizhiSubjectiveQuestionView.SubjectiveViewListener {
                    override fun onAnswerReady(flag: Boolean) {
                        mListener2?.onAnswerReady(flag)
                    }

                    // The subjective view is the only child that reports image paths along with
                    // its text answers. The other children use the listener's default empty image
                    // list.
                    override fun onAnswerChanged(
                        userAnswer: ArrayList<String>,
                        imgs: ArrayList<String>
                    ) {
                        mListener2?.onAnswerChanged(userAnswer, imgs)
                    }

                    override fun onTakePhoto() {
                        mListener2?.onTakePhoto()
                    }

                    override fun onFull(Full: Boolean) {
                    }

                    // Unlike the blank path, a sub-item click here forwards the user answer, the
                    // right answer and the show flag that the subjective view supplies.
                    override fun onItemClick(
                        position: Int,
                        answerType: Int,
                        options: ArrayList<*>,
                        userAnswer: String,
                        rightAnswer: String,
                        showAnswer: Boolean
                    ) {
                        mListener2?.onSubBlankClick(
                            position = position,
                            answerType = answerType,
                            options = options,
                            userAnswer = userAnswer,
                            rightAnswer = rightAnswer,
                            show = showAnswer
                        )
                    }

                    override fun onShowBigImage(url: String) {
                    }
                })
            }
            // Multiple choice uses the same XizhiOptionView as single choice. The only difference
            // in this branch is the setMaxSelectCount(0) call before the listener is attached.
            TYPE_MULTI_OPTION->{
                mCurrentView =
                    mView.findViewById<XizhiOptionView>(R.id.xizhi_common_question_view_option)
                mView.findViewById<XizhiBlankQuestionView>(R.id.xizhi_common_question_view_blank).visibility =
                    GONE
                mView.findViewById<XizhiSortedView>(R.id.xizhi_common_question_view_sorted).visibility =
                    GONE
                mView.findViewById<XizhiSubjectiveQuestionView>(R.id.xizhi_common_question_view_subjective).visibility =
                    GONE

                (mCurrentView as? XizhiOptionView)?.let { optionView ->
                    optionView.setMaxSelectCount(0)
                    optionView.setListener(object : XizhiOptionView.XizhiOptionViewListener {
                        override fun onAnswerReady(isReady: Boolean) {
                            mListener2?.onAnswerReady(isReady)
                        }

                        override fun onAnswerChanged(userAnswer: ArrayList<String>) {
                            mListener2?.onAnswerChanged(userAnswer)
                        }

                    })
                }

            }

            // The sorted view is set to style 1 before its listener is attached.
            TYPE_SORT -> {
                mCurrentView =
                    mView.findViewById<XizhiSortedView>(R.id.xizhi_common_question_view_sorted)
                mView.findViewById<XizhiBlankQuestionView>(R.id.xizhi_common_question_view_blank).visibility =
                    GONE
                mView.findViewById<XizhiOptionView>(R.id.xizhi_common_question_view_option).visibility =
                    GONE
                mView.findViewById<XizhiSubjectiveQuestionView>(R.id.xizhi_common_question_view_subjective).visibility =
                    GONE
                (mCurrentView as? XizhiSortedView)?.let { sortedView ->
                    sortedView.setStyle(1)
                    sortedView.setListener(object : XizhiSortedView.XizhiSortedViewListener {
                        override fun onAnswerReady(isReady: Boolean) {
                            mListener2?.onAnswerReady(isReady)
                        }

                        override fun onAnswerChanged(userAnswer: ArrayList<String>) {
                            mListener2?.onAnswerChanged(userAnswer)
                        }
                    })
                }
            }


        }
        (mCurrentView as? View)?.visibility = VISIBLE
    }


    fun setStatus(status: Int) {
        mCurrentView?.setStatus(status)
    }

    fun setOption(option: ArrayList<*>) {
        mOptions = option
        mCurrentView?.setOption(option)
    }


    @JvmOverloads
    fun setStem(
        stem: ArrayList<LaTeXElementBean>,
        source: String = "",
        img: ArrayList<ImageData>,
        blankType: ArrayList<Int>
    ) {
        // The stem view needs the question type to render, so the call is logged as an error and
        // dropped when no type is set.
        if (mQuestionType == -1) {
            Log.e(TAG, "请先设置QuestionType")
            return
        }
        // The stem gets its content first and its blank types second, both on the stem view rather
        // than on the current child.
        mView?.findViewById<XizhiStemView>(R.id.xizhi_common_question_view_stem)?.apply {
            setStem(mQuestionType, stem, source, img)
            setBlankType(blankType)
        }
    }

    fun setRightAnswer(rightAnswer: ArrayList<*>) {
        mCurrentView?.setRightAnswer(rightAnswer)
    }

    /**
     * Null lists become empty lists, so the child always receives non-null text and image lists.
     */
    fun setUserAnswer(userAnswer: ArrayList<String>?, img: ArrayList<String>?) {
        mCurrentView?.setUserAnswer(userAnswer ?: arrayListOf(), img ?: arrayListOf())
    }

    fun chkAnswer() {
        mCurrentView?.chkAnswer()
    }

    fun showAnswer() {
        mCurrentView?.showAnswer()
    }

    fun clearAllAnswer() {
        mCurrentView?.clearAllAnswer()
    }

    /**
     * Each entry maps to true only when it equals 1. For example, [1, 0, 2] becomes [true, false,
     * false].
     */
    fun setResult(result: IntArray) {
        val arrayListOf: ArrayList<Boolean> = arrayListOf()
        result.forEach {
            arrayListOf.add(it == 1)
        }
        mCurrentView?.setResult(arrayListOf)
    }

    /**
     * A null list returns without calling the child. An empty list still reaches the child as an
     * empty Boolean list.
     */
    fun setResult(result: ArrayList<Int>?) {
        if (result == null) {
            return
        }
        val arrayListOf: ArrayList<Boolean> = arrayListOf()
        result.forEach {
            arrayListOf.add(it == 1)
        }
        mCurrentView?.setResult(arrayListOf)
    }

    /**
     * After the child receives the answer, readiness is reported from the answer itself: false for
     * an empty list or for any entry equal to the empty string. For example, ["A", ""] gives false
     * and ["A", "B"] gives true. A list with no String entries can only be false when it is empty.
     */
    fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>) {
        mCurrentView?.setAlreadyAnswer(answer, imgs)

        if (answer.isNullOrEmpty() || answer.contains("")) {
            mListener2?.onAnswerReady(false)
        } else {
            mListener2?.onAnswerReady(true)
        }
    }

    fun setExplanationImages(explanationImages: ArrayList<ImageData>) {

    }

    /**
     * The stems are kept in mSubStem and also passed to the current child, if there is one.
     */
    fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>) {
        mSubStem = stems
        mCurrentView?.setSubStem(stems)
    }

    /**
     * The answer types are kept in mAnswerType and also passed to the current child, if there is
     * one.
     */
    fun setAnswerType(answerType: ArrayList<Int>) {
        mAnswerType = answerType
        mCurrentView?.setAnswerType(answerType)
    }

    /**
     * Returns an empty list instead of null when no child is selected.
     */
    fun getAnswer(): ArrayList<String> {
        return mCurrentView?.getUserAnswer() ?: arrayListOf()
    }

    /**
     * Only the blank view supports leaving edit mode; every other type ignores the call.
     */
    fun quitEdit(index: Int) {
        if (mQuestionType == TYPE_BLANK) {
            (mCurrentView as? XizhiBlankQuestionView)?.quitEdit(index)
        }
    }

    fun getImageAnswer(): ArrayList<String> {
        return mCurrentView?.getImages() ?: arrayListOf()
    }

    /**
     * Typed input goes to the blank or the subjective view only; the other types ignore it.
     */
    fun inputAnswer(position: Int, answer: String) {
        when (mQuestionType) {
            TYPE_BLANK -> {
                (mCurrentView as? XizhiBlankQuestionView)?.inputAnswer(position, answer)
            }

            TYPE_SUBJECTIVE -> {
                (mCurrentView as? XizhiSubjectiveQuestionView)?.inputAnswer(position, answer)
            }
        }
    }

    /**
     * The type must be set first, because setStem returns early while the type is -1 and every
     * later setter forwards to the child that the type selects. Sub-stems are passed last.
     */
    fun setupWithQuestionAdapter(questionAdapter: XizhiQuestionAdapter) {
        setQuestionType(questionAdapter.getQuestionType())
        setStem(
            source = questionAdapter.getSource(),
            stem = questionAdapter.getStems(),
            img = questionAdapter.getStemImage(),
            blankType = questionAdapter.getBlankAnswerType()
        )
        setAnswerType(questionAdapter.getAnswerType())
        setOption(questionAdapter.getOptions())
        setExplanationImages(questionAdapter.getExplanationImages())
        setQuestionId(questionAdapter.getQuestionId())
        setRightAnswer(questionAdapter.getRightAnswer())
        setSubStem(questionAdapter.getAnswerSubStem())
    }

    fun setQuestionId(questionId: String) {
    }

    /**
     * A picture path is accepted only for subjective questions, whose view collects photo answers.
     */
    fun setImage(path: String) {
        if (mQuestionType == TYPE_SUBJECTIVE) {
            (mCurrentView as? XizhiSubjectiveQuestionView)?.setPicturePath(path)
        }
    }

    fun setListener2(listener2: QuestionViewListener2) {
        mListener2 = listener2
    }

    /**
     * The status is set to 1 on whatever child is current, and then the type-specific step runs.
     * The option and sorted views switch to display only, the subjective view is hidden entirely,
     * and a blank question gets only the status change. The direct casts expect mCurrentView to be
     * the view type that matches mQuestionType.
     */
    fun onlyShow() {
        setStatus(1)
        when (mQuestionType) {
            TYPE_SINGLE_OPTION, TYPE_MULTI_OPTION -> {
                (mCurrentView as XizhiOptionView).showOnly()
            }

            TYPE_SUBJECTIVE -> {
                (mCurrentView as View).visibility = View.GONE
            }

            TYPE_SORT -> {
                (mCurrentView as XizhiSortedView).showOnly()
            }

        }

    }


    /**
     * This is the single callback target for every child type. setQuestionType adapts each child's
     * own listener interface to these methods.
     */
    interface QuestionViewListener2 {

        /**
         * Blank-question clicks arrive with empty answer strings and show set to false. Subjective
         * sub-item clicks pass through their real values.
         */
        fun onSubBlankClick(
            position: Int,
            answerType: Int,
            options: ArrayList<*>,
            userAnswer: String,
            rightAnswer: String,
            show: Boolean
        )

        /**
         * Called only from the subjective view's photo request.
         */
        fun onTakePhoto()

        fun onAnswerReady(isReady: Boolean)
        /**
         * The body is empty by default, so implementers may skip this method. The default empty
         * image list lets the option, blank and sorted paths call it with the text answer alone.
         */
        fun onAnswerChanged(answer: ArrayList<String>, imgs: ArrayList<String> = arrayListOf()) {}
    }


}
