/*
 * One push message with its title, content, read flag (default false), time, icon and
 * MessageJumpBean jump settings.
 */
package com.lantara.aixizhi.data.message

data class PushMessageBean (
    var message_id: String?,  //消息id
    var title: String?,
    var content: String?,

    var read: Boolean? = false,
    var message_time: Long?,
    var icon: String?,
    var app_jump: MessageJumpBean?
)
