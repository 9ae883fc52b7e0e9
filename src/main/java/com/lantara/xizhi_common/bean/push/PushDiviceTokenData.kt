/*
 * Data class holding the push token, which may be null.
 */
package com.lantara.xizhi_common.bean.push

data class PushDiviceTokenData(var push_token:String?)
