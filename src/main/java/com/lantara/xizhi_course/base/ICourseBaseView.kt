/*
 * Callbacks the course presenter drives during a lesson step: progress and messages around each
 * request, then the corpus to play and the buttons to offer.
 */
package com.lantara.xizhi_course.base

import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean

/**
 * 课程流程页面：加载框、提示，以及每一步返回的语料和按钮
 */
interface ICourseBaseView {
    fun showLoadingDialog()

    fun closeLoadingDialog()

    fun showToast(msg: String?)

    fun loadCorpus(corpus: ArrayList<CorpusBean>?)

    fun showButtons(buttons: ArrayList<ButtonBean>?)
}
