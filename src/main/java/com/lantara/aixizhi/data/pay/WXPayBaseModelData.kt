/*
 * Pairs an order_id with a WXPayModelData payload; either may be null.
 */
package com.lantara.aixizhi.data.pay

data class WXPayBaseModelData(
    var order_id: String?,
    var wx_pay: WXPayModelData?
)
