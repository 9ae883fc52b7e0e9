/*
 * Records one answered question by id, result flag, source and stem, and is Serializable.
 */
package com.lantara.xizhi_course.bean.interact.result

import com.lantara.xizhi_common.bean.question.Stem
import java.io.Serializable

data class InteractInfoQuestionHistoryBean(

    var id: String?,
    var result: Boolean?,
    var source: String?,
    var stem: Stem?

) : Serializable
