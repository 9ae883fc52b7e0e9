/*
 * One selectable homepage tag with its id, label and default flag.
 */
package com.lantara.aixizhi.business.study.bean

data class HomepageContentTag(
    var default: Int,
    var id: String,
    var text: String
)
