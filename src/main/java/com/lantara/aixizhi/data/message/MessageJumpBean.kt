package com.lantara.aixizhi.data.message

import java.io.Serializable
import java.util.HashMap

/**
 * Implements Serializable so it can travel inside an Intent or Bundle; every field is nullable
 * with a default, so absent keys still deserialize.
 */
data class MessageJumpBean(
    var jump_type: Int? = 0, //推送跳转类型, 1-用户内部跳转, 2-小程序跳转, 3-h5页面跳转, 4-原生页面跳转
    var login: Boolean? = false,  //跳转到内部页面是否需要登录, true-需要登录, false-不需要登录
    var jump: Int? = 0, //跳转到小程序时, 区分版本, 0-体验版, 1-正式版
    var url: String? = null, //h5
    var args: Map<String?, Any>? = HashMap() //跳转内部页面时, 跳转路径的参数
) : Serializable
