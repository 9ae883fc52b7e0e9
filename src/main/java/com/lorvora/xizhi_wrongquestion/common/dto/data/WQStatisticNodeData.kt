/*
 * Plain counters, each 0 until set; the snake_case names match the statistic keys.
 */
package com.lorvora.xizhi_wrongquestion.common.dto.data

/**
 * 错题历史中一个书籍/目录/章节节点的统计
 */
class WQStatisticNodeData {
    var question_num: Int = 0 //题目数
    var correct_num: Int = 0 //做对数
    var error_num: Int = 0 //错题数
    var revised_num: Int = 0 //已订正数
}
