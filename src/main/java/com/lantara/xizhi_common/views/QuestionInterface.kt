/*
 * Declares the contract for a question view: it is given options, right answers, answer types,
 * sub-stems and a status, takes or restores a user's answer along with image strings, and can
 * check, show or clear answers.
 */
package com.lantara.xizhi_common.views

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.defs.QuestionEditable

interface QuestionInterface {
    fun chkAnswer()
    fun showAnswer()
    fun clearAllAnswer()
    fun setOption(obj: ArrayList<*>)
    fun setRightAnswer(rightAnswer: ArrayList<*>)
    fun setAnswerType(type: ArrayList<Int>)
    fun setRightAnswer(rightAnswer: String)
    fun setResult(result: ArrayList<Boolean>)
    fun setStatus(@QuestionEditable status: Int)
    fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>)
    fun getSimpleAnswer(): String
    fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>)
    fun setUserAnswer(userAnswer: String)
    /**
     * Text answers and image strings arrive as separate lists; getUserAnswer and getImages return
     * them separately.
     */
    fun setUserAnswer(userAnswer: ArrayList<String>, img: ArrayList<String>)
    fun getUserAnswer(): ArrayList<String>
    fun getImages(): ArrayList<String>
}
