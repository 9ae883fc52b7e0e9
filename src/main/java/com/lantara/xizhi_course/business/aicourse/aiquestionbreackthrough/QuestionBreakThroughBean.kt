/*
 * Groups finished corpus lessons with a list of LessonExercise, the type the adapter binds.
 */
package com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough

import com.lantara.xizhi_course.bean.corpus.CorpusBean

data class QuestionBreakThroughBean(
    var corpus_lesson_finish: List<CorpusBean>,
    var lesson_exercise: List<LessonExercise>

)
