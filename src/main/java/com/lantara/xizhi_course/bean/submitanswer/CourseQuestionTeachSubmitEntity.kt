/*
 * Carries one nullable Boolean answer for a question-teaching submission.
 */
package com.lantara.xizhi_course.bean.submitanswer

data class CourseQuestionTeachSubmitEntity(
    var answer: Boolean?
)
