/*
 * Groups four non-null demo records, and value equality compares all four.
 */
package com.lantara.xizhi_common.bean.splash

data class GuideData(
    val course_demo: CourseDemo,
    val homework_demo: HomeworkDemo,
    val summary_demo: SummaryDemo,
    val topic_demo: TopicDemo
)
