// Stands in for the app's backend: sign-in, captcha, registration and the user's profile (ICommonService's auth/
// and user/ endpoints, bodies AuthLogin, AuthCaptcha, UserUsername, AuthRegisteration; replies UserTokenData, User).
package com.lantara.stubserver

import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

/**
 * The captcha types the app sends (VerCodeView): 0 registration or binding a phone, 1 forgotten password, 2 password
 * change, 3 the new phone of a change, 4 the old phone of a change, 6 sign-in with a code (registers a new phone).
 */
private const val CAPTCHA_REGISTRATION = "0"
private const val CAPTCHA_NEW_PHONE = "3"
private val CAPTCHA_OWN_PHONE = setOf("1", "2", "4")

private val PHONE = Regex("^1\\d{10}$")

internal fun accountRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(account: ServerState.Account) = JsonObject().apply {
        addProperty("token", state.issueToken(account))
        add("user", account.profile)
    }

    fun phoneOf(value: String?): String {
        if (value.isNullOrBlank() || !PHONE.matches(value)) throw Refused(400, "请输入正确的手机号")
        return value
    }

    server.route("POST", "/auth/login/") { call ->
        val username = call.str("username")
        val password = call.str("password")
        if (username.isNullOrBlank() || password.isNullOrBlank()) throw Refused(400, "请输入账号和密码")
        val account = state.accounts[username] ?: throw Refused(400, "用户不存在")
        if (account.passwordMd5 != password) throw Refused(400, "账号或密码错误")
        signedIn(account)
    }

    server.route("POST", "/auth/captcha/") { call ->
        val phone = phoneOf(call.str("phone"))
        val type = call.str("type")
        if (type == CAPTCHA_REGISTRATION && state.accounts.containsKey(phone)) throw Refused(400, "该手机号已注册，请直接登录")
        if (type == CAPTCHA_NEW_PHONE && state.accounts.containsKey(phone)) throw Refused(400, "该手机号已被其他账号绑定")
        if (type in CAPTCHA_OWN_PHONE && !state.accounts.containsKey(phone)) throw Refused(400, "该手机号未注册")
        state.sendCaptcha(phone, type)
        null
    }

    // sign-in with the code sent to the phone; a phone not yet registered gets a new account
    server.route("POST", "/auth/captcha/login/") { call ->
        val phone = phoneOf(call.str("username"))
        state.useCaptcha(phone, call.str("captcha_code"))
        signedIn(state.accounts[phone] ?: state.register(phone, null))
    }

    server.route("POST", "/auth/registration/") { call ->
        val phone = phoneOf(call.str("phone"))
        val password = call.str("password")
        if (password.isNullOrBlank()) throw Refused(400, "请设置密码")
        if (state.accounts.containsKey(phone)) throw Refused(400, "该手机号已注册，请直接登录")
        state.useCaptcha(phone, call.str("captcha_code"))
        signedIn(state.register(phone, password))
    }

    server.route("GET", "/user/") { call ->
        (call.account ?: throw Refused(401, "登录失效")).profile
    }
}
