/*
 * Describes one purchasable member package, with its prices, validity period, sort order and
 * display text. It is Serializable, so it can be passed whole where Java serialization is used.
 */
package com.lantara.aixizhi.data.member

import java.io.Serializable

/**
 * Only enable, recommended and isSelected have defaults, all false; every other property must be
 * supplied.
 */
data class MemberPackageModelData(
        var id: String,
        var price: Int,
        var promotion_price: Int,
        var available_time: Int,//有效期
        var sort: Int,//排序
        var title: String,//名称
        var description: String,//描述
        var platform: String,//支持平台
        var enable: Boolean = false,
        var recommended: Boolean = false,
        var create_time: Long,
        var average_money: Int,//平均价格
        var discount: Int,//折扣
        var isSelected: Boolean = false,
        var over_time: Int
) : Serializable
