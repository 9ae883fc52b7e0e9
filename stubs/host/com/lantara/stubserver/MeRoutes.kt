// Stands in for the app's backend: what the "me" tab and the screens it opens call - the nickname (ICommonService
// user/nickname/), the class (IAppService user/squad_detail/, user/student_bound_squad/), the parent-binding QR code (user/bind/parents_qrcode/),
// the AI-course lesson balance (/api/ai_course/course_status), help and feedback (util/qa/, util/feedback/), the
// message centre (message_center/list/, read/, read_all/) - each computed from the signed-in student's state and the data file.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lantara.stubserver.StubServer.Refused
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO

/** A nickname is at most 8 characters, as the app's field allows; messages are listed 10 a page. */
private const val NICKNAME_MAX = 8
private const val PAGE_SIZE = 10

/** How long a parent-binding QR code stays valid. */
private const val PARENT_QR_SECONDS = 7 * 24 * 3600L

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

private fun JsonObject.list(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }

/** A PNG of the QR code holding [text]. */
private fun qrPng(text: String): ByteArray {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
    val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

internal fun meRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun now() = System.currentTimeMillis() / 1000

    server.route("POST", "/user/nickname/") { call ->
        val account = signedIn(call)
        val nickname = call.str("nickname")?.trim()
        if (nickname.isNullOrEmpty()) throw Refused(400, "昵称不能为空")
        if (nickname.length > NICKNAME_MAX) throw Refused(400, "昵称最多${NICKNAME_MAX}个字")
        account.profile.addProperty("nickname", nickname)
        null
    }

    fun squad(id: String?) = state.squads.map { it.asJsonObject }.firstOrNull { it.str("id") == id }
        ?: throw Refused(404, "班级不存在")

    server.route("GET", "/user/squad_detail/") { call ->
        signedIn(call)
        val squad = squad(call.str("squad_id"))
        JsonObject().apply { listOf("teacher_name", "orgnization_name", "squad_name").forEach { add(it, squad.get(it)) } }
    }

    // a student joins one class; leaving it is the teacher's
    server.route("POST", "/user/student_bound_squad/") { call ->
        val profile = signedIn(call).profile
        val squad = squad(call.str("squad_id"))
        if (!profile.str("squad_id").isNullOrEmpty()) throw Refused(400, "你已加入${profile.str("squad_name")}，如需更换请联系老师")
        profile.add("squad_id", squad.get("id"))
        profile.add("squad_name", squad.get("squad_name"))
        profile.add("squad_code", squad.get("squad_code"))
        null
    }

    // the QR code a parent scans to bind this student: one ticket until it expires, its image kept in the storage
    server.route("GET", "/user/bind/parents_qrcode/") { call ->
        val account = signedIn(call)
        var bind = account.home.getAsJsonObject("parent_bind")
        if (bind == null || bind.get("expires_at").asLong <= now()) {
            bind = JsonObject().apply {
                addProperty("ticket", UUID.randomUUID().toString().replace("-", ""))
                addProperty("expires_at", now() + PARENT_QR_SECONDS)
            }
            account.home.add("parent_bind", bind)
        }
        val key = "parents_qrcode/${bind.str("ticket")}.png"
        state.files.getOrPut(key) {
            qrPng("https://parent.example/#/BindStudent?student_id=${account.profile.str("user_id")}&ticket=${bind.str("ticket")}")
        }
        JsonObject().apply {
            addProperty("expires_in", bind.get("expires_at").asLong - now())
            addProperty("wechat_qrcode_url", fileUrl(server, key))
        }
    }

    server.route("GET", "/api/ai_course/course_status") { call ->
        val lessons = signedIn(call).home.getAsJsonObject("ai_course_lessons")
        val used = lessons?.array("used").orEmpty().sortedBy { it.int("hours_ago") }
        val total = lessons?.int("total") ?: 0
        JsonObject().apply {
            addProperty("total_count", total)
            addProperty("use_count", used.size)
            addProperty("remaining_count", total - used.size)
            add("consuming_records", JsonArray().apply {
                used.forEach { add(JsonObject().apply { add("name", it.get("name")); addProperty("use_time", now() - 3600L * it.int("hours_ago")) }) }
            })
        }
    }

    server.route("GET", "/util/qa/") { call -> signedIn(call); state.qa }

    // feedback text with the URLs of the pictures uploaded for it
    server.route("POST", "/util/feedback/") { call ->
        val account = signedIn(call)
        val desc = call.str("desc")?.trim()
        if (desc.isNullOrEmpty()) throw Refused(400, "请填写反馈内容")
        val keys = call.body.getAsJsonArray("keys") ?: JsonArray()
        if (keys.any { url -> state.files.keys.none { fileUrl(server, it) == url.asString } }) throw Refused(400, "图片未上传成功")
        account.home.list("feedback").add(JsonObject().apply {
            addProperty("desc", desc)
            add("keys", keys)
            addProperty("time", now())
        })
        null
    }

    fun messages(call: StubServer.Call) = signedIn(call).home.array("messages")

    // the newest first
    server.route("GET", "/message_center/list/") { call ->
        val all = messages(call).sortedBy { it.int("hours_ago") }
        val page = call.str("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        JsonObject().apply {
            add("page_info", JsonObject().apply {
                addProperty("total_count", all.size)
                addProperty("total_page", (all.size + PAGE_SIZE - 1) / PAGE_SIZE)
                addProperty("count", PAGE_SIZE)
                addProperty("page", page)
            })
            addProperty("read_all", all.all { it.get("read")?.asBoolean == true })
            add("message_list", JsonArray().apply {
                all.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { m ->
                    add(JsonObject().apply {
                        add("message_id", m.get("id"))
                        add("title", m.get("title"))
                        add("content", m.get("content"))
                        addProperty("read", m.get("read")?.asBoolean == true)
                        addProperty("message_time", now() - 3600L * m.int("hours_ago"))
                        add("app_jump", m.get("app_jump"))
                    })
                }
            })
        }
    }

    server.route("POST", "/message_center/read/") { call ->
        val message = messages(call).firstOrNull { it.str("id") == call.str("message_id") } ?: throw Refused(404, "消息不存在")
        message.addProperty("read", true)
        null
    }

    server.route("POST", "/message_center/read_all/") { call ->
        messages(call).forEach { it.addProperty("read", true) }
        null
    }
}
