/*
 * The lower-case constant names are the literal strings compared, e.g. "processing".
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

/**
 * Status of a holiday task as the server names it; callers compare the bean's status string with name.
 */
enum class HolidayTaskDetailStatus {
    unlocked,
    processing,
    finished
}
