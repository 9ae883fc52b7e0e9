/*
 * Wraps the CorpusBean list carried in the corpus_lesson_exercise_finish field.
 */
package com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough

import com.lantara.xizhi_course.bean.corpus.CorpusBean

data class FinishLessonCourseResponseBean(
    var corpus_lesson_exercise_finish: List<CorpusBean>
)
