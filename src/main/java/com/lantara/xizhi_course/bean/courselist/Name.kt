/*
 * A text item with its type, width and height values.
 */
package com.lantara.xizhi_course.bean.courselist

data class Name(
    var height: Int,//50,
    var text: String,//"1  ",
    var type: Int,//0,
    var width: Int//6
)
