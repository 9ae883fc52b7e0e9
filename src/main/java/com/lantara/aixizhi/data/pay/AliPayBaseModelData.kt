/*
 * Holds an order_id paired with its alipay string; either may be null.
 */
package com.lantara.aixizhi.data.pay

data class AliPayBaseModelData(
    var order_id: String?,
    var alipay: String?,
)
