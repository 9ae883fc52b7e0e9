// Stands in for the app's backend: what a host app's use of the SDK (XizhiMathSdk) calls beside the app's own
// endpoints: the channel login of a partner's user (ICommonService auth/provider/, from the data file's
// channel_users) and the logout that ends the session's token (auth/logout/).
package com.lantara.stubserver

import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

internal fun sdkRoutes(server: StubServer) {
    val state = server.state

    server.route("POST", "/auth/provider/") { call ->
        val user = state.channelUsers.map { it.asJsonObject }
            .firstOrNull { it.get("channel").asString == call.str("channel") && it.get("user_id").asString == call.str("user_id") }
            ?: throw Refused(400, "渠道用户不存在")
        val account = state.accounts[user.get("phone").asString] ?: throw Refused(400, "渠道用户不存在")
        JsonObject().apply {
            addProperty("token", state.issueToken(account))
            add("user", account.profile)
        }
    }

    server.route("POST", "/auth/logout/") { call ->
        call.account ?: throw Refused(401, "登录失效")
        state.revokeToken(call.token!!)
        null
    }
}
