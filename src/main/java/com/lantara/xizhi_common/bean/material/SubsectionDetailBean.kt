/*
 * Subsection record that groups question patterns and topics with finished counts and answer
 * statistics.
 */
package com.lantara.xizhi_common.bean.material

import com.lantara.xizhi_common.bean.LaTeXElementBean

class SubsectionDetailBean {
    var id: String? = null
    var name: String? = null
    var type: String? = null
    var names: ArrayList<LaTeXElementBean>? = null
    var patterns: ArrayList<QuestionPatternBean>? = null
    var topics: ArrayList<QuestionPatternBean>? = null
    /**
     * Topic counts default to null, while pattern counts default to 0.
     */
    var topic_finished_num: Int? = null
    var topic_num: Int? = null
    var pattern_finished_num: Int? = 0
    var patterns_num: Int? = 0
    /**
     * Answer totals are non-null and start at zero.
     */
    var question_count: Int = 0
    var correct_rate: Float = 0f
    var correct_num: Int = 0
    var contains_last_course: Boolean? = false
}
