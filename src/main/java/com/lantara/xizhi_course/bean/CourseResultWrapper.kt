/*
 * Holds the step state the server returns with every course call, with the payload typed by T.
 */
package com.lantara.xizhi_course.bean

/**
 * 课程接口(teach/create/report/summary)返回的外层数据：课程当前所在的页面、阶段、动作和题目hash，
 * UI_actions 列出 data 中要展示的部分。testBean 是直接放入 data 的数据（无网络时用）。
 */
class CourseResultWrapper<T>(testBean: T? = null) {
    var id: String? = null
    var current_activity: String? = null
    var current_stage: String? = null
    var action: String? = null
    var hash: String? = null
    var current_question_history_id: String? = null

    @JvmField
    var homework_course_history_id: String? = null
    var index: Int = 0
    var UI_actions: List<String>? = null

    /** 互动课：这次返回已转到另一个页面，当前页面应关闭 */
    var shouldFinishActivity: Boolean? = null

    /**
     * The unchecked cast lets data start as testBean; without one it holds null until it is
     * assigned.
     */
    @Suppress("UNCHECKED_CAST")
    var data: T = testBean as T
}
