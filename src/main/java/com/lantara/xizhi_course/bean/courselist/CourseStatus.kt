/*
 * Integer codes for a home course list item's status: not started, in progress, finished, skipped.
 */
package com.lantara.xizhi_course.bean.courselist

/**
 * 首页课程列表item状态
 */
class CourseStatus {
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
}
