package com.lantara.xizhi_course.bean.questionteach

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.topic.TopicBean

import java.util.ArrayList

/**
 * 思路引导块里面展示的Bean
 */
data class ThoughtGuideData(
    var question: String? = null,
    var questions: ArrayList<LaTeXElementBean>? = null,
    var question_hint: String? = null,
    var question_hints: ArrayList<LaTeXElementBean>? = null,
    var image_list: ArrayList<ImageData>? = null,
    var important_topics: ArrayList<TopicBean>? = null,
)
