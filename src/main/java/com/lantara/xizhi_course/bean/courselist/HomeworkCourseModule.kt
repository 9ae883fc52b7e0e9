/*
 * Holds one homework module's state, and reports progress as the current stage's index in
 * all_stages, e.g. stages [a,b,c] at b gives 1.
 */
package com.lantara.xizhi_course.bean.courselist

data class HomeworkCourseModule(   //作业课程模块
    var all_stages: MutableList<String>,    //所有的stage的集合
    var current_activity: String,
    var current_stage: String?,
    var question_pattern: QuestionPattern,    //题目相关的题型
    var score: Score?,
    var status: Int
    ){
    /**
     * 获取模块的进度：当前stage在所有stage中的下标，找不到时为0
     */
    fun getModuleProgress():Int{
        for (index in 0 until all_stages.size){
            if (current_stage == all_stages[index]){
                return index
            }
        }
        // A null or unlisted current_stage also gives 0, the same as the first stage.
        return 0
    }
}
