/*
 * Holds the text and Int display settings for one finished homework entry; every property is
 * mutable with a default, so an empty instance can be filled in field by field.
 */
package com.lantara.xizhi_course.bean

/**
 * Int fields default to 0 and strings to null.
 */
data class FinishedHomeworkViewBean(
    var name:String?=null,
    var className:String?=null,
    var finishedTime:String?=null,
    var durationFEN_MIAO: String? = null,
    var timeName: String? = null,
    var duration: String? = null,
    var remaining_time: String? = null,
    // 提交作业的时间间隔文字display控制
    var timeNameVisibility: Int? = 0,
    var timeNameColorResID: Int? = 0,
    var timeImgResID: Int? = 0,
    var type: Int? = 0,
    var overtime: Int? = 0,
    var visibilityOfExpired: Int? = 0,
    var accuracy: Int? = 0,
    var visibilityOfFinished: Int? = 0,
    var expiredImage: String? = null
)
