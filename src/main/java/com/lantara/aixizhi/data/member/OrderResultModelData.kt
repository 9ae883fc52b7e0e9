package com.lantara.aixizhi.data.member

/**
 * One order. status: 0 paying, 1 paid, 2 failed, 3 cancelled; pay_type: 0 Apple, 1 WeChat,
 * 2 Alipay, 3 QQ wallet. total_fee is in fen; create_time and expired_time are in seconds.
 */
data class OrderResultModelData(
        var id: String,//订单编号
        var status: Int,//订单状态
        var pay_type: Int,//支付方式
        var total_fee: Int,//支付金额
        var create_time: Long,//购买时间
        var expired_time: Long,//有效期至
        var price_package: MemberPackageModelData//会员包
)
