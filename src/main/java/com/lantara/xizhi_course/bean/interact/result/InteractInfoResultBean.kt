/*
 * Holds everything one interaction returns in a single object, from its buttons and corpus entries
 * to the question pattern, topic, stage list, exercise history and finish status.
 */
package com.lantara.xizhi_course.bean.interact.result

import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.bean.interact.CourseDirectoryStepBean

/**
 * No field has a default, so every argument, null included, must be passed when building it;
 * version is the only field that cannot be null.
 */
data class InteractInfoResultBean(
    var id: String?,//本次互动唯一标识
    var version: Int,
    var recommend_corpus: String?,
    var tags: ArrayList<String>?,
    var module_content: String?,
    var status: Int?,
    var buttons: ArrayList<ButtonBean>?,// 拥有的按钮
    var corpus: ArrayList<CorpusBean>?,
    var question_pattern: InteractInfoQuestionResultBean?,
    var topic: InteractInfoTopicResultBean?,
    var stage_list: ArrayList<CourseDirectoryStepBean>?,
    var exercise_history_list: InteractInfoQuestionHistoryBaseBean?,
    var finish_status: InteractCourseFinishDetailBean?,
    var has_more_exercises: Boolean? // 是否含有更多题
)
