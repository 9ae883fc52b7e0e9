/*
 * Declares Retrofit endpoints for membership and order payment, each returning an Observable of
 * ResultData. Member info, privileges and the order list are GETs. An order is created by posting
 * CreateOrderData and cancelled by posting CancelOrderData. Alipay and WeChat payment parameters
 * and the order status are fetched by order ID.
 */
package com.lantara.aixizhi.net

import com.lantara.aixizhi.data.member.MemberInfoResultData
import com.lantara.aixizhi.data.member.MemberPrivilegeResultData
import com.lantara.aixizhi.data.member.OrderListResultModelData
import com.lantara.aixizhi.data.member.OrderResultModelData
import com.lantara.aixizhi.data.pay.AliPayBaseModelData
import com.lantara.aixizhi.data.pay.CancelOrderData
import com.lantara.aixizhi.data.pay.CreateOrderData
import com.lantara.aixizhi.data.pay.CreateOrderResultData
import com.lantara.aixizhi.data.pay.WXPayBaseModelData
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Both payment-parameter calls send the order ID under the query name trade_no, while
 * payQueryOrder sends it as order_id. pay_channel defaults to APP and is always included unless
 * the caller passes another value. getMemberInfo requires a platform string. The two POST calls
 * carry their data in the request body rather than the URL.
 */
interface IAppPayService {
    /**
     * 获取会员中心会员信息
     */
    @GET("user/member_info/v2/")
    fun getMemberInfo(@Query("platform") platform: String): Observable<ResultData<MemberInfoResultData>>

    /**
     * 获取会员特权列表
     */
    @GET("user/member_privileges/")
    fun getMemberPrivileges(): Observable<ResultData<MemberPrivilegeResultData>>

    /**
     * 获取会员中心订单信息
     */
    @GET("user/member_orders/")
    fun getMemberOrders(): Observable<ResultData<OrderListResultModelData>>

    /**
     *  创建订单
     */
    @POST("user/create_order/")
    fun createOrder(@Body createOrderData: CreateOrderData): Observable<ResultData<CreateOrderResultData>>

    /**
     * 根据订单ID， 获取支付支付宝支付信息
     */
    @GET("order/payment_params_alipay/")
    fun getAliPayParamsByOrderId(
        @Query("trade_no") order_id: String,
        @Query("pay_channel") pay_channel: String = "APP"
    ): Observable<ResultData<AliPayBaseModelData>>

    /**
     * 根据订单ID，获取支付微信支付信息
     */
    @GET("order/payment_params_wexin/")
    fun getWXPayParamsByOrderId(
        @Query("trade_no") order_id: String,
        @Query("pay_channel") pay_channel: String = "APP"
    ): Observable<ResultData<WXPayBaseModelData>>

    /**
     * 取消订单
     */
    @POST("user/cancel_order/")
    fun payCancelOrder(@Body cancelOrder: CancelOrderData): Observable<ResultData<NullData>>

    /**
     * 请求订单状态查询
     */
    @GET("user/order_info/")
    fun payQueryOrder(@Query("order_id") orderId: String): Observable<ResultData<OrderResultModelData>>
}
