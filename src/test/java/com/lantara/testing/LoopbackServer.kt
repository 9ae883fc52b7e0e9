/*
 * Runs a JDK HttpServer on a free loopback port that records each request and answers it with the
 * status and body that answer returns for the request's method and path.
 */
package com.lantara.testing

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** A test HTTP server on loopback: answers each request from [answer] and keeps what it received. */
class LoopbackServer(private val answer: (method: String, path: String) -> Pair<Int, ByteArray>) : Closeable {
    /**
     * Header names are lower-cased so lookups don't depend on the client's casing; query is null
     * when the URI has none.
     */
    class Received(val method: String, val path: String, val headers: Map<String, List<String>>,
                   val query: String? = null, val body: String = "")

    /**
     * Copy-on-write because the server's thread adds to it while the test thread reads it.
     */
    val received = CopyOnWriteArrayList<Received>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            received += Received(exchange.requestMethod, exchange.requestURI.path,
                exchange.requestHeaders.mapKeys { it.key.lowercase() },
                exchange.requestURI.query, exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val (status, body) = answer(exchange.requestMethod, exchange.requestURI.path)
            // An empty body is sent with length -1, which HttpServer takes as no body at all;
            // otherwise the exact length is fixed.
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        /**
         * Started while being built, so a new instance already accepts requests.
         */
        start()
    }
    /**
     * Ends with a slash, so it can serve as a base URL.
     */
    val url = "http://127.0.0.1:${server.address.port}/"

    override fun close() = server.stop(0)
}
