/*
 * Holds the state of one analysis list entry: its kind and lock status, display flags, the
 * analysis content or question it shows, and the fill-in-the-blank results and user answers, both
 * looked up by string key.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

import com.lantara.xizhi_course.bean.analysis.AnalysisBean
import com.lantara.xizhi_course.bean.qa.QaWrapper
import com.lantara.xizhi_course.bean.questionteach.WrongReason
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaAnswer
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaResult
import com.lantara.xizhi_course.business.questionteach.view.thought.ThoughtItemBean

/**
 * Every property is a var with a default, so an entry can be built empty and filled in later; a
 * new entry is an ANALYSIS item in LOCKED status, with every flag off and no results or answers.
 */
data class AnalysisItemBean(
    var type: AnalysisItemType = AnalysisItemType.ANALYSIS,
    var status : AnalysisItemStatus = AnalysisItemStatus.LOCKED,
    // 显示左侧指示器
    var showLeftIndicator : Boolean = false,
    // 处于教学模式
    var isTeaching : Boolean = false,
    var thoughtItemBean: ThoughtItemBean? = null,
    var analysisList : MutableList<AnalysisBean> = ArrayList(),
    var qaWrapper : QaWrapper? = null,
    // 思路Id
    var thoughtId: String = "",
    // 填空题是否展示正误
    var showAnalysisBlankQaResult: Boolean = false,
    // 填空结果
    var analysisBlankQaResultMap : Map<String, AnalysisBlankQaResult>? = null,
    // 展示填空题结果浮窗
    var analysisBlankQaResultShowPop : Boolean = false,
    // 用户答题选项Map
    var userAnalysisAnswerMap: Map<String, AnalysisBlankQaAnswer>? = null,
    // 错因信息bean
    var wrongReason: WrongReason? = null
)
