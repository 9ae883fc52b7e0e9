package com.lantara.aixizhi.pay

/**
 * 支付接口
 */
interface PayCallback {
    /**
     * 创建订单成功
     * @param payType 订单支付类型
     */
    fun onCreateOrderSucceed(payType: Int)

    /**
     * 请求下单接口失败
     * @param errMsg : 错误请求信息
     */
    fun onCreateOrderFail(errMsg: String)

    /**
     * 支付成功
     */
    fun onPaySucceed()

    /**
     * 支付失败
     * @param msg : 错误信息
     */
    fun onPayFail(msg: String)

    /**
     * 支付完成，请求结果
     */
    fun onPayResultSucceed(model: Any?)

    /**
     * 支付结果接口失败
     */
    fun onPayResultFail()

    /**
     * 用户取消
     */
    fun onPayCancel()
}
