package com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean

/**
 * Fields other than topic_label_name are non-null, so each is expected in every response.
 */
data class LessonExercise(
    //语料列表
    var corpus_list: List<CorpusBean>,
    //错 题图片
    var error_question_image_list: List<String>,
    //作业记录 ID
    var homework_course_history_id: String,
    //完成状态
    var homework_course_history_status: Int,
    //ID
    var id: String,
    //掌握度
    var mastery: String,
    //联系 题名字(不带 latex 的版本)
    var name: String,
    //联系 题名字(带 latex 的版本)
    var names: ArrayList<LaTeXElementBean>,
    //瓶颈知识点
    var point_focal_difficult: Boolean,
    //基础知识点
    var point_require: Boolean,
    //状态 finished\processing\unlock\lock
    var status: String,
    //知识点归属名
    var topic_label_name: String?
){

    /**
     * The status field is compared against these strings; they must match the four values the
     * status comment lists, case included.
     */
    companion object {
        const val STATUS_FINISHED = "finished"
        const val STATUS_UNLOCK = "unlock"
        const val STATUS_PROCESSING = "processing"
        const val STATUS_LOCK = "lock"
    }
}
