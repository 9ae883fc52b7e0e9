/*
 * Holds course goal data and turns the difficulty_level code into either a number or a display
 * label.
 */
package com.lantara.xizhi_course.bean.aicourse

import com.lantara.xizhi_course.bean.corpus.CorpusBean

data class CourseGoalData(
    var corpus_difficulty: ArrayList<CorpusBean>,
    var corpus_lesson_kaodian_simple_list: ArrayList<CorpusBean>,
    var corpus_next_stage: ArrayList<CorpusBean>,
    var corpus_topic_count: ArrayList<CorpusBean>,
    var difficulty_level: String,// level_1，基础巩固
    var estimated_duration: Int,
    var lesson_kaodian_simple_list: ArrayList<LessonKaodianSimpleList>,
    var topic_count: Int,
){
    /**
     * 1，基础巩固
     * 2，重点强化
     * 3，难点拔高
     */
    fun difficultyLevelInt():Int{
        // Maps "level_1" through "level_3" to 1 through 3; any other code, such as "level_4",
        // gives 0.
        return when (difficulty_level) {
            "level_1" -> 1
            "level_2" -> 2
            "level_3" -> 3
            else -> 0
        }
    }

    fun difficultyLevelString():String{
        // Matches the same three codes as difficultyLevelInt, so change both together; an unknown
        // code shows "--".
        return when (difficulty_level) {
            "level_1" -> "基础巩固"
            "level_2" -> "重点强化"
            "level_3" -> "难点拔高"
            else -> "--"
        }
    }
}
