/*
 * Question pattern entry with LaTeX name pieces, tags and linked course progress fields.
 */
package com.lantara.xizhi_common.bean.material

import com.lantara.xizhi_common.bean.LaTeXElementBean

class QuestionPatternBean {
    var id: String? = null
    var name: String? = null
    var type: String? = null
    var recommend_corpus: String? = null
    var names: ArrayList<LaTeXElementBean>? = null
    /**
     * This list is non-null and starts empty, unlike the nullable names list.
     */
    var tags: ArrayList<String> = ArrayList()
    var interactive_course_id: String? = null
    /**
     * These progress fields default to 0 or false but can still be set to null.
     */
    var course_percent: Int? = 0
    var last_course: Boolean? = false
    var course_status: Int? = 0
    var interact_master_status: Int? = 0

    var holiday_course_id: String? = null
}
