package com.lantara.xizhi_course.bean.questionteach

/**
 * 题型课合并和收起黑板
 */
data class PatternBlackBoard(
    var show_blackboard: Boolean
)
