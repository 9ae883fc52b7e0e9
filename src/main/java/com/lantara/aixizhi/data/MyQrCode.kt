/*
 * Pairs an integer expires_in with a non-null wechat_qrcode_url string.
 */
package com.lantara.aixizhi.data

data class MyQrCode(
    var expires_in: Int,
    var wechat_qrcode_url: String
)
