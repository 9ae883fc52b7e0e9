package com.lantara.aixizhi.business.bean.homepage

import com.lantara.aixizhi.business.study.view.XizhiBannerView
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.bean.question.HomepageQuestionBean
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse

/**
 * Bundles one homepage entry's course, homework, question, banner images and corpus with a type
 * string and an error-question count. status defaults to 0; every other property must be supplied.
 */
data class HomepageHomeworkAndCourse(
    var course: HomeworkCourse,
    var homework: UserHomeworkData,
    var type: String,
    var error_question_num: Int,
    var question: HomepageQuestionBean,
    var status: Int = 0,
    var banner: ArrayList<XizhiBannerView.BannerImageBean>,
    var corpus: Corpus
) {


}
