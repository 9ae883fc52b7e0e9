/*
 * Carries only the message_id of one push message.
 */
package com.lantara.aixizhi.data.message

data class PushMessageReadRequestBean (
    var message_id: String?
)
