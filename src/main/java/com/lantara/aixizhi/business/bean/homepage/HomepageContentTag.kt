package com.lantara.aixizhi.business.bean.homepage

/**
 * 每日一句的标签
 */
data class HomepageContentTag(
    //是否为默认选择的标签
    var default: Int,
    //标签的id
    var id: String,
    //标签的文案
    var text: String
)
