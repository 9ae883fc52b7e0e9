package com.lantara.xizhi_course.bean.analysis

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_course.bean.coursesummary.SolutionBean

/**
 * 题目解析中的题目模式
 */
data class PatternBean(
    var question_pattern_id: String? = null,// 模式id
    var name: String? = null,// 非富文本
    var names: ArrayList<LaTeXElementBean>? = arrayListOf(),// 富文本
    var solutions: ArrayList<SolutionBean>? = arrayListOf(),// 题目解法
    var topic_list: ArrayList<TopicBean>? = arrayListOf(),// 题目列表

    )
