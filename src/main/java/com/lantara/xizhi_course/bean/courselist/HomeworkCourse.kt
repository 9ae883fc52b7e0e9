/*
 * Describes one course and its modules, and picks the module to resume through currentModule using
 * the status codes declared in its companion.
 */
package com.lantara.xizhi_course.bean.courselist

/**
 * 单节课数据
 */
data class HomeworkCourse(
        /** 完课时间 */
        var finish_time: Int,
        /** 该课程下所有的课节 */
        var homework_course_modules: List<HomeworkCourseModule>,
        /** 该课程ID */
        var id: String,
        /** 课程名 */
        var name: String,
        /** 课程状态 0:未开始, 1:进行中, 2:已完课 */
        var status: Int,
        var version: Int,
        var tags: ArrayList<String>,
        var module_content: String,
        var recommend_corpus: String,
        var course_percent: Int
) {
    companion object {
        /** 未开始: 0 */
        const val STATUS_NOT_START = 0

        /** 进行中: 1 */
        const val STATUS_ON_GOING = 1

        /** 已完课: 2 */
        const val STATUS_FINISHED = 2

        /** 已跳过: 3 */
        const val STATUS_SKIPPED = 3
    }

    /** 第一个未开始或进行中的课节；都不是时为最后一个课节 */
    val currentModule: HomeworkCourseModule?
        get() {
            // Module is assigned before the status check, so if none is not-started or in progress
            // the loop ends on the last one; e.g. statuses [2,3,1] stop at the third.
            var module: HomeworkCourseModule? = null
            for (item in homework_course_modules) {
                module = item
                if (item.status == STATUS_NOT_START || item.status == STATUS_ON_GOING) {
                    break
                }
            }
            // Null only when the module list is empty.
            return module
        }
}
