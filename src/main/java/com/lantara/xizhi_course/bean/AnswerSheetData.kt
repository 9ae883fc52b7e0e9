package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.homework.QuestionHistoryData
import java.util.ArrayList

/**答题卡回调数据*/
data class AnswerSheetData(
    var id:String?=null,//作业id
    var  question_history_list: ArrayList<QuestionHistoryData>?=ArrayList(),
    var correct_num: Int?=0,//答对数
    var do_homework_duration:Int?=0,//做题时间
    var type:Int?=0,//时间到了 需要重置做题时间
    var overtime:Int?=0,//是否超出做题时间
    var current_homework_course_id:String?=null,//最后一个答错的题目id
    var button_text:String?=null,
    var homework_course: HomeworkCourseAi?=null,//用来刷新小节数据
    var homework_total_score:Float?=0f,//总分
    var total_score:Float?=0f,//得分
    var self_correct_num:Int?=0,//做对数
    var homework_name:String?=null,
    var question_course_enable:Boolean?=true//是否提问
)
