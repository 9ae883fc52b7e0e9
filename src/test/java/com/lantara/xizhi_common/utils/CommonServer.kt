package com.lantara.xizhi_common.utils

import android.os.Looper
import com.lantara.testing.LoopbackServer
import com.lorvora.xizhi_net.XiZhiNet
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * One loopback server for the tests that reach CommonHttpServiceManager: its Retrofit service keeps the base URL
 * it was first built with for the whole test JVM, so these tests share the server and only swap the reply.
 */
object CommonServer {
    /**
     * Volatile since the server's thread reads it while the test sets it; the default answers 404
     * with an empty body.
     */
    @Volatile
    var reply: (method: String, path: String) -> Pair<Int, String> = { _, _ -> 404 to "" }

    /**
     * Made once with the object, so its port and URL stay fixed for the whole JVM.
     */
    val server = LoopbackServer { method, path -> reply(method, path).let { it.first to it.second.toByteArray() } }

    fun start() {
        server.received.clear()
        XiZhiNet.getInstance().init(RuntimeEnvironment.getApplication(), server.url, "4.0.5", "1")
    }

    /** Idles the main looper until [done] holds (replies arrive on the main thread), at most [millis]. */
    fun idleUntil(millis: Long = 5000, done: () -> Boolean) {
        // The deadline is on the wall clock: replies come over a real socket on another thread, so
        // the loop sleeps 10 ms, then runs what the main looper has queued, until done holds or
        // the time is up.
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Idles the main looper for [millis], for a reply that is to change nothing. */
    fun idleFor(millis: Long) = idleUntil(millis) { false }
}
