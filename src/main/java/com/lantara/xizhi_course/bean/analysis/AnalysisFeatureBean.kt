package com.lantara.xizhi_course.bean.analysis

import com.lantara.xizhi_common.bean.LaTeXElementBean

/**
 * 题目解析的特征数据
 */

data class AnalysisFeatureBean(
    var type: Int? = 0,
    var title: String? = null,// 非富文本
    var titles: ArrayList<LaTeXElementBean>? = arrayListOf(),// 富文本
    var text: String? = null,// 非富文本
    var texts: ArrayList<LaTeXElementBean>? = arrayListOf(),// 富文本
    var highlights: ArrayList<HighlightBean>? = arrayListOf(),// 高亮
    var relevance_analysis: Boolean? = true,
)
