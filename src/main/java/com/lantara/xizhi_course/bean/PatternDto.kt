/*
 * Holds a pattern's id and name, both nullable and required at construction.
 */
package com.lantara.xizhi_course.bean

data class PatternDto(
    var id:String?,
    var name:String?
)
