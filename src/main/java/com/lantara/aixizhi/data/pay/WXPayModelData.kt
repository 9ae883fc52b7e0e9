/*
 * Fields of a wx_pay payload, all nullable and null by default except packageValue, which is
 * preset to "Sign=WXPay".
 */
package com.lantara.aixizhi.data.pay

data class WXPayModelData(
    var appid: String? = null,
    var noncestr: String? = null,
    var packageValue: String? = "Sign=WXPay",
    var partnerid: String? = null,
    var prepayid: String? = null,
    var timestamp: String? = null,
    var sign: String? = null,
)
