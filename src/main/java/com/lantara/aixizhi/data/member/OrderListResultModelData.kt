/*
 * Wraps a list of order results, which is read-only through this property, though the property can
 * be reassigned.
 */
package com.lantara.aixizhi.data.member

data class OrderListResultModelData(
        var order_list: List<OrderResultModelData>
)
