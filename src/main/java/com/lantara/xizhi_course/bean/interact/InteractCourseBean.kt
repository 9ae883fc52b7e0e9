/*
 * Mutable record holding two QuestionPatternBean lists plus total and finished counters.
 */
package com.lantara.xizhi_course.bean.interact

import com.lantara.xizhi_common.bean.material.QuestionPatternBean

/**
 * Only id and name are required; counts default to 0, the flag to false, the rest to null.
 */
data class InteractCourseBean(
    var id: String?,
    var name: String?,
    var pattern: ArrayList<QuestionPatternBean>? = null,
    var topic: ArrayList<QuestionPatternBean>? = null,
    var topic_num: Int? = 0,
    var topic_finished_num: Int? = 0,
    var pattern_num: Int? = 0,
    var pattern_finished_num: Int? = 0,
    var isShow: Boolean? = false,
    var section_id: String? = null,
    var subsection_id: String? = null,
)
