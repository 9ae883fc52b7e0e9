/*
 * Shows a single question in a popup built on ZPopupWindow, with an animation style set at
 * construction. generateCustomView inflates the layout, keeps it in view and wires the bottom area
 * to close the popup. setCourseQuestionBean then finds the question view inside that kept layout
 * and binds the question to it.
 */
package com.lantara.xizhi_course.view.popupwindows

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.lantara.xizhi_common.bean.latex.ColoredSection
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.listeners.NoFastClickListener
import com.lantara.xizhi_common.views.options.IUpdateLatexBackgroundColor
import com.lantara.xizhi_common.views.question.XizhiQuestionAdapter
import com.lantara.xizhi_common.views.question.XizhiQuestionView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.common.views.ZPopupWindow

class ProblemsPopupWindow(context: Context?) : ZPopupWindow(context), IUpdateLatexBackgroundColor {

    /**
     * This is set only in generateCustomView. setCourseQuestionBean reads it, so calling that
     * method first throws UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    init {
        animationStyle = R.style.XiZhiTopPushPopupWindow
    }

    override fun generateCustomView(context: Context): View? {
        setMaskViewBackColor(0x6F000000)
        view = LayoutInflater.from(context).inflate(R.layout.xizhi_topic_layout_popupwindow_problem, null)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        //添加退出按钮事件监听
        view.findViewById<View>(R.id.layout_bottom)
                .setOnClickListener(object : NoFastClickListener() {
                    override fun onNoFastClick(v: View?) {
                        // The check avoids dismissing a popup that is not on screen.
                        if (isShowing) {
                            dismiss()
                        }
                    }
                })
    }



    override fun updateProblemOption(optionIndex: Int, coloredInputSectionBeanList: List<ColoredSection>) {

    }

    override fun updateProblemOptions(optionIndices: IntArray, coloredInputSectionBeanListList: List<List<ColoredSection>>) {

    }

    override fun updateProblemStem(coloredInputSectionBeanList: List<ColoredSection>) {

    }

    override fun resetProblem() {

    }

    /**
     * Each call builds a fresh XizhiQuestionAdapter from the given question, then calls onlyShow
     * on the question view.
     */
    override fun setCourseQuestionBean(questionBean: QuestionBean) {
        val xizhiQuestionView = view.findViewById<XizhiQuestionView>(R.id.xizhi_popupwindow_problem_queestion_view)
        xizhiQuestionView.setupWithQuestionAdapter(XizhiQuestionAdapter(questionBean))
        xizhiQuestionView.onlyShow()
    }

}
