/*
 * Carries a description text plus two separate lists of tag strings.
 */
package com.lantara.xizhi_common.bean

import java.util.ArrayList

data class WrongReasonUpdateData(
    val text: String,//具体描述
    val tags: ArrayList<String>,//用于后台展示
    val tags_content: ArrayList<String>,//展示中文标签
)
