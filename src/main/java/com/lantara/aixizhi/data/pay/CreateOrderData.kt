/*
 * Request body for creating an order; pay_type defaults to 0 and package_id to null.
 */
package com.lantara.aixizhi.data.pay

data class CreateOrderData(
    var pay_type: Int = 0, // 购买类型
    var package_id: String? = null, // 购买的套餐
)
