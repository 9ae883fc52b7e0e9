// Stands in for the app's backend and the Qiniu cloud storage it hands uploads to (neither can be had here): the
// upload tokens the backend issues (ICommonService user/mugshot/, util/feedback/upload/, util/qiniu/upload/useranswers/,
// reply QiniuToken), the storage's upload, which the Qiniu SDK host stand-in (stubs/host/.../ShadowQiniuUploadManager)
// posts to as {token, key, data (base64)} and which answers as Qiniu's return body {key, hash, url}, and the stored
// file at that URL. An avatar upload sets the student's mugshot, as the storage's callback to the backend would.
package com.lantara.stubserver

import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID

/** The URL of the stored file [key] on the stand-in storage. */
internal fun fileUrl(server: StubServer, key: String) = server.url + "qiniu/file/?key=" + URLEncoder.encode(key, "UTF-8")

internal fun qiniuRoutes(server: StubServer) {
    val state = server.state

    // a token for one kind of upload by the signed-in student, and the key prefix of that kind
    fun token(call: StubServer.Call, kind: String): JsonObject {
        val account = call.account ?: throw Refused(401, "登录失效")
        // The token is a random string checked only against state.uploadTokens, with no expiry or
        // bucket. Qiniu's real tokens are signed upload policies.
        val token = "stub-qiniu:" + UUID.randomUUID().toString().replace("-", "")
        state.uploadTokens[token] = account to kind
        return JsonObject().apply {
            addProperty("token", token)
            addProperty("key", "$kind/${account.profile.get("user_id").asString}/")
        }
    }

    server.route("GET", "/user/mugshot/") { call -> token(call, "mugshot") }
    server.route("GET", "/util/feedback/upload/") { call -> token(call, "feedback") }
    server.route("GET", "/util/qiniu/upload/useranswers/") { call -> token(call, "useranswers") }

    server.route("POST", "/qiniu/upload/") { call ->
        val (account, kind) = state.uploadTokens[call.str("token")] ?: throw Refused(401, "invalid upload token")
        val key = call.str("key")?.takeIf { it.isNotBlank() } ?: throw Refused(400, "key is missing")
        val bytes = Base64.getDecoder().decode(call.str("data").orEmpty())
        if (bytes.isEmpty()) throw Refused(400, "file is empty")
        state.files[key] = bytes
        val url = fileUrl(server, key)
        if (kind == "mugshot") account.profile.addProperty("mugshot", url)
        JsonObject().apply {
            addProperty("key", key)
            // The hash here is MD5 over the base64 text. Qiniu's own reply gives its SHA-1 based
            // etag of the file's bytes.
            addProperty("hash", ServerState.md5(Base64.getEncoder().encodeToString(bytes)))
            addProperty("url", url)
        }
    }

    server.route("GET", "/qiniu/file/") { call ->
        val key = call.str("key").orEmpty()
        val bytes = state.files[key] ?: throw Refused(404, "no such file")
        StubServer.Raw(if (key.endsWith(".png")) "image/png" else if (key.endsWith(".apk")) "application/vnd.android.package-archive" else "image/jpeg", bytes)
    }
}
