/*
 * Bundles one homepage entry: a course, its homework, a question, a corpus, a type string and an
 * error-question count.
 */
package com.lantara.aixizhi.business.study.bean

import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.bean.question.HomepageQuestionBean
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse

/**
 * Every field is mutable, and only status has a default (0), so all the other fields must be
 * passed.
 */
data class HomepageHomeworkAndCourse(
    var course: HomeworkCourse,
    var homework: UserHomeworkData,
    var type: String,
    var error_question_num: Int,
    var question: HomepageQuestionBean,
    var status: Int = 0,
    var corpus: Corpus
)
