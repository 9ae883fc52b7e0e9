// Stands in for the app's backend: the account jobs (ICommonService's password, phone, logout, partner sign-in and
// student-name endpoints; IWrongQuestionService's editions and the user's edition) and the app's release package
// (the URL util/version_check/ gives), each computed from the request and the accounts in ServerState.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The package of release [version]: a zip (as an APK is) holding the version in assets/version. */
internal fun releasePackage(version: String): ByteArray = ByteArrayOutputStream().also { bytes ->
    ZipOutputStream(bytes).use {
        // Unlike a real APK, which Android's package installer accepts only with an
        // AndroidManifest.xml, compiled code and a signature, this zip holds nothing but the
        // assets/version entry, so the installer rejects it; all it offers is the version text for
        // whoever reads the download.
        it.putNextEntry(ZipEntry("assets/version"))
        it.write(version.toByteArray(Charsets.UTF_8))
        it.closeEntry()
    }
}.toByteArray()

internal fun accountJobRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun tokenData(account: ServerState.Account) = JsonObject().apply {
        addProperty("token", state.issueToken(account))
        add("user", account.profile)
    }

    fun newPhone(value: String?): String {
        if (value.isNullOrBlank() || !Regex("^1\\d{10}$").matches(value)) throw Refused(400, "请输入正确的手机号")
        if (state.accounts.containsKey(value)) throw Refused(400, "该手机号已被其他账号绑定")
        return value
    }

    /** The account's login name becomes [phone], now a verified phone. */
    fun movePhone(account: ServerState.Account, phone: String): JsonObject {
        state.accounts.remove(account.phone)
        account.profile.addProperty("username", phone)
        account.profile.addProperty("phone_auth", true)
        state.accounts[phone] = account
        return account.profile
    }

    server.route("GET", "/download/app.apk") { call ->
        val version = call.str("version")
        if (version != state.app.get("version").asString) throw Refused(404, "没有这个版本")
        StubServer.Raw("application/vnd.android.package-archive", releasePackage(version!!))
    }

    server.route("POST", "/auth/password/forget/") { call ->
        val phone = call.str("username")
        val account = state.accounts[phone] ?: throw Refused(400, "用户不存在")
        val password = call.str("password") ?: throw Refused(400, "请设置密码")
        state.useCaptcha(account.phone, call.str("captcha_code"))
        account.passwordMd5 = password
        tokenData(account)
    }

    server.route("POST", "/auth/password/reset/") { call ->
        val account = signedIn(call)
        val password = call.str("password") ?: throw Refused(400, "请设置密码")
        state.useCaptcha(account.phone, call.str("captcha_code"))
        account.passwordMd5 = password
        null
    }

    // the code sent to the account's own phone, checked before a change of phone (and checked again by the change)
    server.route("POST", "/auth/captcha/verify/") { call ->
        val account = signedIn(call)
        if (call.str("username") != account.phone) throw Refused(400, "手机号与当前账号不符")
        state.useCaptcha(account.phone, call.str("captcha_code"), keep = true)
        null
    }

    // an account without a verified phone binds one
    server.route("POST", "/user/username/") { call ->
        val account = signedIn(call)
        if (account.profile.get("phone_auth")?.asBoolean == true) throw Refused(400, "已绑定手机号，请更换手机号")
        val phone = newPhone(call.str("username"))
        state.useCaptcha(phone, call.str("captcha_code"))
        movePhone(account, phone)
    }

    server.route("POST", "/user/username/modify/") { call ->
        val account = signedIn(call)
        val phone = newPhone(call.str("username"))
        state.useCaptcha(account.phone, call.str("old_captcha_code"))
        state.useCaptcha(phone, call.str("captcha_code"))
        movePhone(account, phone)
    }

    server.route("POST", "/auth/logout/") { call ->
        signedIn(call)
        state.revokeToken(call.token!!)
        null
    }

    // a partner's link: its code names the channel, its state the user there, bound to one of our accounts
    server.route("POST", "/auth/provider/") { call ->
        val channel = call.str("channel")
        val userId = call.str("user_id")
        val account = state.accounts.values.firstOrNull {
            val partner = state.partnerOf(it)
            partner != null && partner.get("channel")?.asString == channel && partner.get("user_id")?.asString == userId
        } ?: throw Refused(400, "渠道账号不存在")
        tokenData(account)
    }

    server.route("POST", "/user/student_name/") { call ->
        val account = signedIn(call)
        val name = call.str("student_name")?.trim()
        if (name.isNullOrEmpty()) throw Refused(400, "请输入真实姓名")
        account.profile.addProperty("student_name", name)
        account.profile.addProperty("should_set_student_name", false)
        null
    }

    // GradeBean list: the junior editions (id 1, as the app reads it), then the senior ones (id 2)
    server.route("GET", "/book/editions/") {
        listOf("junior" to "初中", "senior" to "高中").mapIndexed { i, (stage, name) ->
            JsonObject().apply {
                addProperty("id", "${i + 1}")
                addProperty("name", name)
                add("topics", JsonArray())
                add("editions", JsonArray().apply {
                    state.editions.map { it.asJsonObject }.filter { it.get("stage").asString == stage }.forEach {
                        add(editionOf(it))
                    }
                })
            }
        }
    }

    server.route("POST", "/user/edition/") { call ->
        val account = signedIn(call)
        val grade = call.str("grade")?.toIntOrNull() ?: -1
        if (grade !in 7..12) throw Refused(400, "请选择年级")
        val edition = state.editions.map { it.asJsonObject }.firstOrNull { it.get("id").asString == call.str("edition_id") }
            ?: throw Refused(400, "没有这个教材版本")
        if ((edition.get("stage").asString == "junior") != (grade <= 9)) throw Refused(400, "教材版本与年级不符")
        account.profile.addProperty("grade", grade)
        account.profile.addProperty("edition_id", edition.get("id").asString)
        account.profile.add("edition", editionOf(edition).apply { addProperty("level", grade) })
        // BookResultBean: the edition with its books, from the textbooks held
        val books = state.textbooks.map { it.asJsonObject }.firstOrNull { it.get("id").asString == edition.get("id").asString }
        JsonObject().apply {
            add("id", edition.get("id"))
            add("name", edition.get("name"))
            add("version", edition.get("version"))
            addProperty("level", grade)
            add("data", books?.getAsJsonArray("books")?.deepCopy() ?: JsonArray())
        }
    }
}

/** EditionBean {id, name, level, version, isSelected, books} of an entry of the data file's "editions". */
private fun editionOf(edition: JsonObject) = JsonObject().apply {
    add("id", edition.get("id"))
    add("name", edition.get("name"))
    addProperty("level", if (edition.get("stage").asString == "junior") 7 else 10)
    add("version", edition.get("version"))
    addProperty("isSelected", false)
    add("books", JsonArray())
}
