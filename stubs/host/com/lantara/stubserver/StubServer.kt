// Stands in for the app's backend, which can't be had here: a small HTTP server on loopback that answers the
// endpoints the app calls (paths and bodies from its Retrofit interfaces and beans) from the state in ServerState,
// seeded from stubs/server-data.json. Every reply is the app's envelope {code, msg, data}, code 200 = success; a
// refused request answers an HTTP error status with the envelope's code and msg, as BaseObserver reads them.
package com.lantara.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(val state: ServerState, port: Int = 0) : Closeable {

    /**
     * One request as the handlers see it: the token's account (null when none or unknown) and its fields, the JSON
     * body's and the query string's (a GET's @Query fields).
     */
    class Call(
        val method: String,
        val path: String,
        val body: JsonObject,
        val account: ServerState.Account?,
        val token: String? = null
    ) {
        fun str(name: String): String? = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    }

    /** The HTTP status, which is also the envelope's code, the message and the data. */
    class Reply(val status: Int, val msg: String, val data: JsonElement?)

    /** What a handler returns for a file (a stored upload, a download): sent as it is, without the envelope. */
    class Raw(val type: String, val bytes: ByteArray)

    /** Thrown by a handler to refuse the request with [status] and the message the app shows. */
    class Refused(val status: Int, message: String) : Exception(message)

    private val routes = HashMap<String, (Call) -> Any?>()

    /** Registers [handler] for "METHOD /path/" ("{}" stands for one id in the path); what it returns is the reply's data. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        routes["$method $path"] = handler
    }

    /** The handler registered so far for "METHOD /path/" (for a later route of that path that answers only some calls). */
    fun routed(method: String, path: String): ((Call) -> Any?)? = routes["$method $path"]

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
    }

    /** The base URL the app is pointed at (through its own base-URL setting). */
    val url: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        accountRoutes(this)
        homeRoutes(this)
        tabRoutes(this)
        accountJobRoutes(this)
        memberRoutes(this)
        homeworkRoutes(this)
        qiniuRoutes(this)
        meRoutes(this)
        wrongQuestionRoutes(this)
        planRoutes(this)
        topicQuestRoutes(this)
        aiCourseRoutes(this)
        questionCourseRoutes(this)
        interactRoutes(this)
        holidayRoutes(this)
        aiLessonRoutes(this)
        courseRoutes(this)
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        // a server that can't be reached: the connection closes with no reply
        if (state.offline) return log("$method $path -> (unreachable)")
        var raw: Raw? = null
        val reply = synchronized(state) {
            try {
                val json = text.trimStart().startsWith("{")
                val body = if (json) JsonParser.parseString(text).asJsonObject else JsonObject()
                // a GET's query string and a form's fields (@FormUrlEncoded) join the body's fields
                listOfNotNull(exchange.requestURI.rawQuery, text.takeUnless { json }).joinToString("&").split('&').filter { it.isNotEmpty() }.forEach {
                    body.addProperty(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
                }
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Token ")?.trim()
                val call = Call(method, path, body, state.accountOfToken(token), token)
                val handler = routes["$method $path"] ?: routeWithIds("$method $path") ?: throw Refused(404, "没有这个接口：$method $path")
                val data = handler(call)
                raw = data as? Raw
                Reply(200, "success", if (raw == null) gson.toJsonTree(data) else null)
            } catch (e: Refused) {
                Reply(e.status, e.message ?: "", null)
            } catch (e: Exception) {
                Reply(400, "请求有误：${e.message}", null)
            }
        }
        log("$method $path -> ${reply.status}${if (reply.status != 200) " " + reply.msg else ""}")
        raw?.let { return send(exchange, 200, it.type, it.bytes) }
        val envelope = JsonObject().apply {
            addProperty("code", reply.status)
            addProperty("msg", reply.msg)
            add("data", reply.data)
        }
        send(exchange, reply.status, "application/json; charset=utf-8", gson.toJson(envelope).toByteArray(Charsets.UTF_8))
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The route whose "{}" segments take the ids of [key]; the one with the fewest "{}" wins. */
    private fun routeWithIds(key: String): ((Call) -> Any?)? {
        val parts = key.split('/')
        return routes.entries.filter { (pattern, _) ->
            val p = pattern.split('/')
            "{}" in p && p.size == parts.size && p.indices.all { p[it] == "{}" || p[it] == parts[it] }
        }.minByOrNull { it.key.split("{}").size }?.value
    }

    override fun close() = server.stop(0)

    companion object {
        val gson = GsonBuilder().serializeNulls().create()

        fun log(line: String) = println("[stub-server] $line")

        /** The data file: -Dstub.server.data, else stubs/server-data.json of the project. */
        fun dataFile() = File(System.getProperty("stub.server.data") ?: "stubs/server-data.json")

        /**
         * One server per test JVM (strictly, per Robolectric sandbox, which loads its own copy of these classes): the
         * app's Retrofit services keep the base URL they were first built with. -Dstub.server.port picks its port.
         */
        val shared: StubServer by lazy {
            StubServer(ServerState.load(dataFile()), Integer.getInteger("stub.server.port", 0)).also {
                log("serving ${it.url}")
            }
        }
    }
}
