/*
 * Mutable holder for a payment status, result text and memo, all nullable.
 */
package com.lantara.aixizhi.pay

data class PayResult(
    var resultStatus: String? = null,
    var result: String? = null,
    var memo: String? = null,
)
