package com.lantara.xizhi_common.bean.statics

/**
 * Both fields are mutable, and data defaults to null, so an event may carry no payload.
 */
data class EventData(
    var event:String,
    var data:Map<String,Any>?=null)
