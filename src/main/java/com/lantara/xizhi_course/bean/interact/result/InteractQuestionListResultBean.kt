/*
 * Carries mastery practice counts, a report score and one chapter with its sections.
 */
package com.lantara.xizhi_course.bean.interact.result

import com.lantara.xizhi_common.bean.material.ChapterDetailBean
import com.lantara.xizhi_common.bean.material.SectionDetailBean

/**
 * Every field is nullable without a default, so each must be passed, even as null.
 */
data class InteractQuestionListResultBean(
    var almost_mastery_num: Int?,// 基本掌握练习次数
    var perfect_mastery_num: Int?,// 熟练掌握练习次数
    var gaokao_score: Float?,// 报告评分
    var chapter: ChapterDetailBean?,// 章节
    var sections: ArrayList<SectionDetailBean>?// 小节
)
