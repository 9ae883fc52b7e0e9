/*
 * Groups the integer jump, jump_type and login values with a url string.
 */
package com.lantara.aixizhi.business.holidayhomework.view

data class AppJump(
    var jump: Int,
    var jump_type: Int,
    var login: Int,
    var url: String
)
