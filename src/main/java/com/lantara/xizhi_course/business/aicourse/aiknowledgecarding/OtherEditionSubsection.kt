/*
 * Middle tree node whose topic_list supplies the level-3 rows; a null list gives none.
 */
package com.lantara.xizhi_course.business.aicourse.aiknowledgecarding

import com.lantara.xizhi_course.bean.corpus.CorpusBean

data class OtherEditionSubsection(
    var corpus_list: List<CorpusBean>?,
    var id: String?,
    var name: String?,
    var topic_list: List<Topic>?
)
