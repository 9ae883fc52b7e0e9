/*
 * Pairs a row type code with an untyped payload for a mixed study list. The companion groups the
 * codes by tens: labels in the 10s, courses in the 20s, homework in the 30s, empty and error
 * states in the 40s, then practice, corpus and banner.
 */
package com.lantara.aixizhi.business.study

/**
 * The payload is Any?, so a reader must cast it according to type; equality compares both fields.
 */
data class StudyAdapterData(var type: Int, var data: Any? = null) {

    companion object {
        const val TYPE_LABEL_COURSE = 10
        const val TYPE_LABEL_HOMEWORK = 11
        const val TYPE_LABEL_LEARNING_HISTORY = 12
        const val TYPE_LABEL_COURSE_HISTORY = 13

        const val TYPE_COURSE_HIGHLIGHT = 21
        const val TYPE_COURSE = 22
        const val TYPE_COURSE_EMPTY = 45

        const val TYPE_HOMEWORK_UNFINISHED_HIGHLIGHT = 31
        const val TYPE_HOMEWORK_UNFINISHED = 32
        const val TYPE_HOMEWORK_FINISHED = 33
        const val TYPE_HOMEWORK_EMPTY = 44

        const val TYPE_EMPTY_ICON = 41
        const val TYPE_ERROR_BUTTONS = 42
        const val TYPE_ERROR_BUTTONS_NO_DATA = 43

        const val TYPE_TODAY_PRACTICE = 51

        const val TYPE_CORPUS = 61
        const val TYPE_BANNER = 62

    }

}
