/*
 * Stage keys for interactive courses, with all eight listed in InteractStepType for lint checks
 * only. The values are lowercase keys that often differ from the constant names. For example,
 * INTERACT_STEP_SIMILAR_EXERCISE is "pattern_exercise" and INTERACT_STEP_CONSOLIDATE_EXERCISE is
 * "topic_exercise".
 */
package com.lantara.xizhi_course.business.constants

import androidx.annotation.StringDef

/**
 * Any new stage constant must be added here too, or lint flags it where InteractStepType is
 * required.
 */
@StringDef(
    INTERACT_STEP_QUIT_COURSE, INTERACT_STEP_CONCEPT_EXPLAIN,
    INTERACT_STEP_QUESTION_TEACH, INTERACT_STEP_APPLICATION_CASE,
    INTERACT_STEP_SIMILAR_EXERCISE, INTERACT_STEP_CONSOLIDATE_EXERCISE,
    INTERACT_STEP_QUESTION_REVIEW, INTERACT_STEP_MORE_EXERCISE
)
@Retention(AnnotationRetention.SOURCE)
annotation class InteractStepType


/*课程阶段类型*/
const val INTERACT_STEP_QUIT_COURSE: String = "quit_course"

/*阶段:概念讲解*/
const val INTERACT_STEP_CONCEPT_EXPLAIN: String = "concept_instruction"

/*阶段:例题精讲*/
const val INTERACT_STEP_QUESTION_TEACH: String = "example_question"

/*阶段:应用案例*/
const val INTERACT_STEP_APPLICATION_CASE: String = "application_case"

/*阶段:相似练习*/
const val INTERACT_STEP_SIMILAR_EXERCISE: String = "pattern_exercise"

/*阶段:巩固练习*/
const val INTERACT_STEP_CONSOLIDATE_EXERCISE: String = "topic_exercise"

/*阶段:典题回顾*/
const val INTERACT_STEP_QUESTION_REVIEW: String = "finished_question"


/*阶段:更多练习*/
const val INTERACT_STEP_MORE_EXERCISE: String = "more_exercise"
