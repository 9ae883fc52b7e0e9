/*
 * Holds one converted piece of a blank answer's text, with its type, width and height.
 */
package com.lantara.xizhi_course.bean.analysis

data class Text(
    var height: Int,
    var text: String,
    var type: Int,
    var width: Int
)
