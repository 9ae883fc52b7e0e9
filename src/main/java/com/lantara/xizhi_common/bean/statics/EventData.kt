package com.lantara.xizhi_common.bean.statics

/**
 * Both fields are mutable, and data defaults to null, so an event may carry no payload.
 */
data class EventData(
    var event:String,
    var data:Any?=null) {

    /**
     * Same as assigning data; for callers that set the payload with a call.
     */
    @JvmName("putData")
    fun setData(data: Any?) {
        this.data = data
    }
}
