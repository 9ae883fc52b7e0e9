/*
 * Holds a note's tags, text, id and question history id, with type defaulting to 1.
 */
package com.lantara.xizhi_course.bean

import java.util.ArrayList

data class NoteDto(
    var tags: ArrayList<String>? = arrayListOf(),
    var text: String? = null,
    var id: String? = null,
    var question_history_id: String? = null,
    var type: Int? = 1
)
