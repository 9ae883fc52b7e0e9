// Stands in for the Qiniu cloud storage the app uploads pictures to, which can't be had here, and for the backend's
// upload tokens (ICommonService util/qiniu/upload/useranswers/): a token is issued to the signed-in student, the
// upload (the Qiniu SDK's put, carried here by the host stand-in ShadowQiniuUploadManager) must show one, and the
// file is kept with the student under its key, its address on this server answered as the cloud's would be.
package com.lantara.stubserver

import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused
import java.util.UUID

internal fun qiniuRoutes(server: StubServer) {
    val state = server.state

    server.route("GET", "/util/qiniu/upload/useranswers/") { call ->
        val account = call.account ?: throw Refused(401, "登录失效")
        val token = "useranswers:" + UUID.randomUUID().toString().replace("-", "")
        val tokens = account.home.getAsJsonObject("upload_tokens") ?: JsonObject().also { account.home.add("upload_tokens", it) }
        tokens.addProperty(token, System.currentTimeMillis() / 1000)
        JsonObject().apply { addProperty("token", token); addProperty("key", "useranswers/${account.profile.get("user_id").asString}") }
    }

    // the cloud's upload: {key, token, file (base64)}
    server.route("POST", "/qiniu/upload/") { call ->
        val token = call.str("token")
        val account = state.accounts.values.firstOrNull { it.home.getAsJsonObject("upload_tokens")?.has(token) == true }
            ?: throw Refused(401, "上传凭证无效")
        val key = call.str("key")?.takeIf { it.isNotBlank() } ?: throw Refused(400, "缺少文件名")
        val file = call.str("file")?.takeIf { it.isNotEmpty() } ?: throw Refused(400, "文件为空")
        val uploads = account.home.getAsJsonObject("uploads") ?: JsonObject().also { account.home.add("uploads", it) }
        uploads.addProperty(key, file)
        JsonObject().apply { addProperty("key", key); addProperty("url", server.url + "qiniu/files/" + key) }
    }
}
