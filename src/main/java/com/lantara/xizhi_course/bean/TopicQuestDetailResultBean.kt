/*
 * Holds a topic-question homework result: duration, optional name, current index, a reassignable
 * topic list and a UserHomeworkIndex.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.homework.UserHomeworkIndex

import java.util.ArrayList

data class TopicQuestDetailResultBean (
    val do_homework_duration:Float,
    val topic_question_answer_homework_name: String? ="",
    val current_index:Int,

    var topic_list: ArrayList<TopicQuestDataBean>,
    val index: UserHomeworkIndex
){
    /**
     * Copies index.index and index.done into a new IndexBean on each call.
     */
    fun compatIndex(): IndexBean {
        return IndexBean(
            index.index,
            index.done
        )
    }
}
