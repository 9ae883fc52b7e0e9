/*
 * Carries just the nullable order_id of the order to cancel.
 */
package com.lantara.aixizhi.data.pay

data class CancelOrderData(
    var order_id: String?,
)
