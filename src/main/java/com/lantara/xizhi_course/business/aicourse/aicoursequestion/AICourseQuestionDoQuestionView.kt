/*
 * Shows one of two panels: a question panel holding a XizhiQuestionView, or an answer-sheet panel
 * listing answer card entries in a wrapping flexbox grid. setDoQuestionData shows the question
 * panel and loads a question with earlier answers. It routes the view's photo, readiness and
 * blank-tap events to the picture selector, the formula keyboard, an option dialog or the
 * callback. setAnswerSheetCard shows the sheet and keeps a copy of its entries for
 * isAllQuestionFinished. Tapping a sheet entry switches back to the question panel and reports the
 * index and id through the callback.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.latex.KeyboardManager
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.views.XizhiSubjectBottomDialogFragment
import com.lantara.xizhi_common.views.question.XizhiQuestionAdapter
import com.lantara.xizhi_common.views.question.XizhiQuestionView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.AnswerCard
import com.lantara.xizhi_course.bean.AnswerCardBean
import kotlinx.android.synthetic.main.xizhi_course_layout_view_aicourse_do_question.view.*

class AICourseQuestionDoQuestionView : FrameLayout {

    // Set by the two-argument constructor, which the one-argument constructor delegates to, so it
    // is assigned before any method runs.
    private lateinit var mContext: Context
    // Read when each event fires, so it can be set at any time; while null, answer-ready and
    // sheet-click events are dropped.
    private var mDoQuestionCallback: IAICourseDoQuestionCallback? = null
    // Copy of the latest answer card entries, replaced on each setAnswerSheetCard; only
    // isAllQuestionFinished reads it.
    private var mPatternSheetResult: ArrayList<AnswerCardBean> = ArrayList()

    private var mPatternSheetAdapter: AICoursePatternAnswerSheetAdapter? = null

    // Set only by setDoQuestionData; until then, taking a photo and opening the option dialog do
    // nothing.
    private var mFragment: Fragment? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        // Attaching to this view lets the synthetic child properties below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_view_aicourse_do_question, this, true)
    }

    fun setDoQuestionCallback(callback: IAICourseDoQuestionCallback?){
        mDoQuestionCallback = callback
    }

    fun setDoQuestionData(
        fragment: BaseFragment?,
        questionBean: QuestionBean?,
        answer: ArrayList<String>,
        subjectAnswer: ArrayList<String>
    ) {
        mFragment = fragment

        aicourse_question_fragment_question_box.visibility = View.VISIBLE
        aicourse_question_fragment_question_sheet_box.visibility = View.GONE

        // Given two empty lists before the new adapter and setAlreadyAnswer run.
        aicourse_question_fragment_question_view.setUserAnswer(
            arrayListOf(),
            arrayListOf()
        )

        // With a null question the adapter call is skipped, and the view keeps whatever adapter it
        // had.
        questionBean?.let {
            aicourse_question_fragment_question_view.setupWithQuestionAdapter(
                XizhiQuestionAdapter(it)
            )
        }

        aicourse_question_fragment_question_view.setAlreadyAnswer(answer, subjectAnswer)

        // Replaces the listener on every call; the handlers read mFragment and mDoQuestionCallback
        // when events fire, not when the listener is set.
        aicourse_question_fragment_question_view.setListener2(object: XizhiQuestionView.QuestionViewListener2 {

            override fun onTakePhoto() {
                // Clears the picture selector's cache folders before it opens, and it opens only
                // if a host fragment is set.
                PictureFileUtils.deleteCacheDirFile(mContext, PictureMimeType.ofImage())
                PictureFileUtils.deleteAllCacheDirFile(mContext)
                mFragment?.let {
                    PictureSelectorUtils.select(it, 1, true)
                }

            }

            override fun onAnswerReady(b: Boolean) {
                mDoQuestionCallback?.answerReady(b)
            }

            override fun onSubBlankClick(
                position: Int,
                answerType: Int,
                options: ArrayList<*>,
                userAnswer: String,
                rightAnswer: String,
                show: Boolean
            ) {

                // type 1 opens the formula keyboard, types 0, 3 and 4 open the option dialog
                if (answerType == 1) {
                    // Shadows the userAnswer parameter with the view's current answer at position,
                    // so position must be within the getAnswer() list.
                    val userAnswer = aicourse_question_fragment_question_view.getAnswer()[position]
                    // The keyboard result is written back into the same blank, and a null result
                    // becomes an empty string.
                    KeyboardManager.openKeyboard(1,userAnswer,{
                        aicourse_question_fragment_question_view.inputAnswer(position, it?:"")
                    })

                } else if (answerType == 0 || answerType == 3 || answerType == 4) {
                    // The dialog receives both the userAnswer parameter and the view's current
                    // answer at this position.
                    val subjectAnswer = aicourse_question_fragment_question_view.getAnswer()[position]
                    val bottomDialogFragment =
                        XizhiSubjectBottomDialogFragment(answerType,options,userAnswer,rightAnswer,subjectAnswer, show,false)
                    bottomDialogFragment.setListener(object :
                        XizhiSubjectBottomDialogFragment.BottomDialogFragmentListener{
                        override fun setAnswer(answer: String) {
                            aicourse_question_fragment_question_view.inputAnswer(position, answer)
                        }
                    })
                    // If the fragment or its fragmentManager is null, the dialog is not shown.
                    mFragment?.fragmentManager
                        ?.let { bottomDialogFragment.show(it, "AICourseQuestionDoQuestionView") }
                }
            }
        })

    }

    /**
     * 获取题目答案
     */
    fun getQuestionAnswer(): ArrayList<String>? {
        return aicourse_question_fragment_question_view?.getAnswer()
    }

    fun setAnswerSheetCard(sheetBean:AnswerCard?) {
        mPatternSheetResult.clear()
        // A null card or a null answer_card leaves the copy empty.
        var answerCard = sheetBean?.answer_card ?: arrayListOf()
        mPatternSheetResult.addAll(answerCard)

        aicourse_question_fragment_question_box.visibility = View.GONE
        aicourse_question_fragment_question_sheet_box.visibility = View.VISIBLE
        // The adapter receives sheetBean?.answer_card itself, which may be null, not the
        // mPatternSheetResult copy.
        mPatternSheetAdapter =
            AICoursePatternAnswerSheetAdapter(
                this.context,
                sheetBean?.answer_card,
                object : AICoursePatternAnswerSheetAdapter.AICoursePatternSheetCallback {
                    override fun onPatternSheetItemClick(index: Int?, question_id: String?) {
                        aicourse_question_fragment_question_box?.visibility = View.VISIBLE
                        aicourse_question_fragment_question_sheet_box?.visibility = View.GONE
                        mDoQuestionCallback?.clickQuestion(index, question_id)
                    }
                })
        aicourse_question_fragment_question_sheet_recyclerview?.let {
            it.adapter = mPatternSheetAdapter
            // Wraps sheet items left to right into as many rows as needed.
            val flexboxLayoutManager = FlexboxLayoutManager(mContext)
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            it.layoutManager = flexboxLayoutManager
        }
    }

    fun setViewVisible(question_visiable: Boolean, sheetcard_visiable: Boolean){
        // Each panel is set on its own, so both can be shown or both hidden.
        aicourse_question_fragment_question_box.isVisible(question_visiable)
        aicourse_question_fragment_question_sheet_box.isVisible(sheetcard_visiable)
    }

    // Three finished entries give true; one unfinished entry among them gives false; an empty
    // sheet, such as before any setAnswerSheetCard, gives false.
    fun isAllQuestionFinished(): Boolean{
        for (item in mPatternSheetResult){
            if (!item.isFinished()){
                return false
            }
        }
        return mPatternSheetResult.isNotEmpty()
    }

    fun getQuestionView(): XizhiQuestionView {
        return aicourse_question_fragment_question_view
    }
}
