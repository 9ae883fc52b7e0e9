package com.lantara.xizhi_course.bean.analysis

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.topic.TopicBean

/**
 * 题目解析中的隐藏内容
 */
data class HiddenContent(
    val texts: ArrayList<LaTeXElementBean>,
    var topic: TopicBean? = null
)
