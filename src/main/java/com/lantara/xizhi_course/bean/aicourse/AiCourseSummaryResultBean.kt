/*
 * Read-only holder; all four fields are non-null, with both lists typed as PointListBean.
 */
package com.lantara.xizhi_course.bean.aicourse

data class AiCourseSummaryResultBean(
    val learning_data: LearningDataBean,
    val lesson_evaluation: LessonEvaluationBean,
    val topic_list: ArrayList<PointListBean>,
    val kaodian_list: ArrayList<PointListBean>
)
