/*
 * Holds a nullable, reassignable list of CorpusBean entries; it has no default, so callers must
 * pass it.
 */
package com.lantara.xizhi_course.bean.aicourse

import com.lantara.xizhi_course.bean.corpus.CorpusBean

import java.util.ArrayList

data class AICourseQuestionFinishResponseBean(
    var corpus_feedback_list: ArrayList<CorpusBean>? // 语料反馈
)
