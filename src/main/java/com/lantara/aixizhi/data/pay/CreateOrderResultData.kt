/*
 * Holds an order_id with both alipay and wx_pay payloads; no field may be null.
 */
package com.lantara.aixizhi.data.pay

data class CreateOrderResultData(
    var order_id: String,
    var alipay: String,
    var wx_pay: WXPayModelData,
)
