// Stands in for the app's backend: membership and payment (IAppPayService: user/member_info/v2/, member_privileges/,
// create_order/, order_info/, cancel_order/, member_orders/, order/payment_params_*; ICommonService user/permission/).
// The plans, prices and privileges come from the data file's "member", the AI-course shop's trades from its
// "course_orders"; the orders are kept in ServerState. No payment reaches this server, so an order stays unpaid
// until cancelled, and membership is off for every student: only a test's own call (grantMembership) turns it on.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

private const val DAY = 24 * 3600L

/** Order states as OrderResultModelData reads them. */
private const val PAYING = 0
private const val CANCELLED = 3

private fun now() = System.currentTimeMillis() / 1000

private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

/** Whether the student's membership is on: a level above 0 that has not yet expired. */
fun ServerState.Account.isMember() =
    profile.get("member_level").asInt > 0 && profile.get("expired_time").asLong > now()

/** Grants the student [phone] membership for [days], as a paid order would: a test's own call only. */
fun ServerState.grantMembership(phone: String, days: Int) {
    val profile = accounts.getValue(phone).profile
    profile.addProperty("member_level", 1)
    profile.addProperty("expired_time", now() + days * DAY)
}

internal fun memberRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    /** The plans sold on [platform], in their order, each with its price per month and the end date if bought now. */
    fun packages(account: ServerState.Account, platform: String?) = JsonArray().apply {
        val from = maxOf(now(), if (account.isMember()) account.profile.get("expired_time").asLong else 0)
        state.member.getAsJsonArray("price_packages").map { it.asJsonObject }
            .filter { it.get("enable").asBoolean && it.text("platform").let { p -> p == "all" || p == platform } }
            .sortedBy { it.get("sort").asInt }
            .forEach { p ->
                val days = p.get("available_time").asInt
                add(p.deepCopy().apply {
                    addProperty("average_money", p.get("promotion_price").asInt * 30 / days)
                    addProperty("over_time", from + days * DAY)
                })
            }
    }

    fun orderOf(account: ServerState.Account, id: String?) =
        state.orders.firstOrNull { it.text("id") == id && it.text("user") == account.phone } ?: throw Refused(400, "订单不存在")

    /** What each pay SDK is handed for an unpaid [order]: Alipay's order string and WeChat's PayReq fields. */
    fun alipay(order: JsonObject) =
        "out_trade_no=${order.text("id")}&total_amount=${order.get("total_fee").asInt / 100.0}&subject=${order.text("title")}"

    fun wxPay(order: JsonObject) = JsonObject().apply {
        add("appid", state.member.get("wx_app_id"))
        addProperty("partnerid", "stub-partner")
        addProperty("prepayid", "wx" + order.text("id"))
        addProperty("noncestr", order.text("id")!!.reversed())
        addProperty("timestamp", order.get("create_time").asString)
        addProperty("packageValue", "Sign=WXPay")
        // The sign here is an MD5 of the Alipay order string, not WeChat Pay's signature, which is
        // computed over the request fields themselves (appid, partnerid, prepayid, package,
        // noncestr, timestamp) with the merchant's API key. The partner id is also a fixed value.
        addProperty("sign", ServerState.md5(alipay(order)))
    }

    fun payable(account: ServerState.Account, id: String?) = orderOf(account, id).also {
        if (it.get("status").asInt != PAYING) throw Refused(400, "订单已关闭，请重新下单")
    }

    server.route("GET", "/user/member_info/v2/") { call ->
        val account = signedIn(call)
        JsonObject().apply {
            add("user", account.profile)
            add("pay_types", state.member.get("pay_types"))
            add("price_packages", packages(account, call.str("platform")))
            add("member_privileges", state.member.get("member_privileges"))
        }
    }

    server.route("GET", "/user/member_privileges/") { call ->
        signedIn(call)
        JsonObject().apply { add("member_privileges", state.member.get("member_privileges")) }
    }

    server.route("GET", "/user/permission/") { call ->
        val account = state.accounts.values.firstOrNull { it.profile.text("user_id") == call.str("user_id") }
            ?: throw Refused(400, "用户不存在")
        JsonObject().apply {
            for (name in listOf("homework_course", "error_questions", "learning_growth", "learning_plan", "holiday_plan")) {
                addProperty(name, account.isMember())
            }
        }
    }

    server.route("POST", "/user/create_order/") { call ->
        val account = signedIn(call)
        val payType = call.str("pay_type")?.toIntOrNull()
        if (payType == null || state.member.getAsJsonArray("pay_types").none { it.asInt == payType }) throw Refused(400, "不支持的支付方式")
        val pack = packages(account, "Android").map { it.asJsonObject }.firstOrNull { it.text("id") == call.str("package_id") }
            ?: throw Refused(400, "请选择会员套餐")
        val order = JsonObject().apply {
            addProperty("id", "M%d%04d".format(now(), state.orders.size + 1))
            addProperty("user", account.phone)
            addProperty("status", PAYING)
            addProperty("pay_type", payType)
            add("total_fee", pack.get("promotion_price"))
            addProperty("create_time", now())
            addProperty("expired_time", 0)
            add("title", pack.get("title"))
            add("price_package", pack)
        }
        state.orders += order
        JsonObject().apply {
            add("order_id", order.get("id"))
            addProperty("alipay", alipay(order))
            add("wx_pay", wxPay(order))
        }
    }

    server.route("GET", "/user/order_info/") { call -> orderOf(signedIn(call), call.str("order_id")) }

    server.route("POST", "/user/cancel_order/") { call ->
        payable(signedIn(call), call.str("order_id")).addProperty("status", CANCELLED)
        null
    }

    // the student's membership orders, the latest first
    server.route("GET", "/user/member_orders/") { call ->
        val account = signedIn(call)
        JsonObject().apply {
            add("order_list", JsonArray().apply {
                state.orders.filter { it.text("user") == account.phone && it.has("price_package") }.reversed().forEach { add(it) }
            })
        }
    }

    server.route("GET", "/order/payment_params_wexin/") { call ->
        val order = payable(signedIn(call), call.str("trade_no"))
        JsonObject().apply { add("order_id", order.get("id")); add("wx_pay", wxPay(order)) }
    }

    server.route("GET", "/order/payment_params_alipay/") { call ->
        val order = payable(signedIn(call), call.str("trade_no"))
        JsonObject().apply { add("order_id", order.get("id")); addProperty("alipay", alipay(order)) }
    }
}
