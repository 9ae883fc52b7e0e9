/*
 * Button identifiers as top-level string constants, each value spelled the same as its name. Being
 * const vals, they are inlined into callers at compile time, so a changed value only takes effect
 * where callers are recompiled. The ButtonType annotation has source retention: it only guides
 * lint and has no runtime effect.
 */
package com.lantara.xizhi_course.business.constants

import androidx.annotation.StringDef

/**
 * Only six values are accepted by this annotation: QA_HINT, QUESTION_SUBMIT, BLANK_QA_SUBMIT,
 * PARALLEL_SUBMIT, VIEW_REPORT and QUIT_COURSE. Passing any other constant here, such as NEXT, to
 * a parameter marked ButtonType draws a lint warning.
 */
@StringDef(QA_HINT, QUESTION_SUBMIT, BLANK_QA_SUBMIT, PARALLEL_SUBMIT, VIEW_REPORT, QUIT_COURSE)
@Retention(AnnotationRetention.SOURCE)
annotation class ButtonType

const val ANALYSIS_ALL: String = "ANALYSIS_ALL"
const val APPLICATION_CASE: String = "APPLICATION_CASE"
const val BACK_TO_SUMMARY: String = "BACK_TO_SUMMARY"
const val BEGIN_SUMMARY: String = "BEGIN_SUMMARY"
const val BLANK_QA_DIFFICULT: String = "BLANK_QA_DIFFICULT"
const val BLANK_QA_SUBMIT: String = "BLANK_QA_SUBMIT"
const val CONCEPT_INSTRUCTION: String = "CONCEPT_INSTRUCTION"
/**
 * Suffixed variants are separate strings from their base names, so exact comparison never treats
 * CONTINUE_TEACH_45 as CONTINUE_TEACH_46 or as any other button.
 */
const val CONTINUE_TEACH_45: String = "CONTINUE_TEACH_45"
const val CONTINUE_TEACH_46: String = "CONTINUE_TEACH_46"
const val COURSE_GOAL: String = "COURSE_GOAL"
const val COURSE_SUMMARY: String = "COURSE_SUMMARY"
/**
 * COURSE_SUMMARY_V2 and COURSE_SUMMARY are different values, so code that matches one does not
 * match the other.
 */
const val COURSE_SUMMARY_V2: String = "COURSE_SUMMARY_V2"
const val EXAMPLE_QUESTION: String = "EXAMPLE_QUESTION"
const val EXERCISE_1: String = "EXERCISE_1"
const val EXERCISE_1_56: String = "EXERCISE_1_56"
const val EXERCISE_2: String = "EXERCISE_2"
const val EXERCISE_2_57: String = "EXERCISE_2_57"
const val EXERCISE_2_SUMMARY: String = "EXERCISE_2_SUMMARY"
const val FALLBACK: String = "FALLBACK"
const val FINISHED_QUESTION: String = "FINISHED_QUESTION"
const val FINISH_TEACH: String = "FINISH_TEACH"
const val GO_TO_EXERCISE_1: String = "GO_TO_EXERCISE_1"
const val GO_TO_EXERCISE_2: String = "GO_TO_EXERCISE_2"
const val GO_TO_SUMMARY: String = "GO_TO_SUMMARY"
const val MORE_PRACTICE: String = "MORE_PRACTICE"
const val NEXT: String = "NEXT"
const val NEXT_35: String = "NEXT_35"
const val NEXT_36: String = "NEXT_36"
const val PARALLEL_SKIP_QUESTION_68: String = "PARALLEL_SKIP_QUESTION_68"
const val PARALLEL_SUBMIT: String = "PARALLEL_SUBMIT"
const val PATTERN_ANALYSIS: String = "PATTERN_ANALYSIS"
const val PATTERN_EXERCISE: String = "PATTERN_EXERCISE"
const val PATTERN_SUMMARY: String = "PATTERN_SUMMARY"
const val PATTERN_SUMMARY_70: String = "PATTERN_SUMMARY_70"
const val PREVIOUS: String = "PREVIOUS"
const val QA_DIFFICULT: String = "QA_DIFFICULT"
const val QA_HINT: String = "QA_HINT"
const val QA_SUBMIT: String = "QA_SUBMIT"
const val QA_TOPIC_FORGET: String = "QA_TOPIC_FORGET"
const val QUESTION_DIFFICULT: String = "QUESTION_DIFFICULT"
const val QUESTION_SUBMIT: String = "QUESTION_SUBMIT"
const val QUESTION_SUMMARY: String = "QUESTION_SUMMARY"
const val QUIT: String = "QUIT"
const val QUIT_59: String = "QUIT_59"

/**
 * QUIT_COURSE is distinct from QUIT and QUIT_59, and of the three it is the only one listed in
 * ButtonType.
 */
const val QUIT_COURSE: String = "QUIT_COURSE"
const val SIMILAR_EXERCISE: String = "SIMILAR_EXERCISE"
const val SKIP_QUESTION_43: String = "SKIP_QUESTION_43"
const val SKIP_QUESTION_44: String = "SKIP_QUESTION_44"
const val SKIP_SUMMARY: String = "SKIP_SUMMARY"
const val STUDY_LATER: String = "STUDY_LATER"
const val TOPIC_EXERCISE: String = "TOPIC_EXERCISE"
const val VIEW_REPORT: String = "VIEW_REPORT"
