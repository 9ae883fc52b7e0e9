/*
 * Carries only the user_ai_course_lesson_exercise_id string, which is non-null.
 */
package com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough

data class LessonExerciseStartBean(
    val user_ai_course_lesson_exercise_id: String,
)
