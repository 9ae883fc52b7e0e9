/*
 * Checks the networking client through Robolectric against an in-process LoopbackServer that
 * answers every request with the current status and body fields, so a test reshapes the reply by
 * assigning them before a call. setUp points XiZhiNet at that server and clears the token before
 * each test. Requests go through Retrofit services from HttpServiceFactory and are read back by
 * call, which keeps what a BaseObserver receives. The download test runs a second server and pumps
 * the main looper through idleUntil until a listener callback arrives.
 */
package com.lorvora.xizhi_net

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.lantara.testing.LoopbackServer
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.download.FileDownLoadUtil
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import retrofit2.http.Header
import java.io.File

@RunWith(RobolectricTestRunner::class)
class XiZhiNetTest {
    interface Api {
        @GET("user/")
        fun user(): Observable<ResultData<Map<String, String>>>

        @GET("user/")
        fun userAs(@Header("Authorization") authorization: String): Observable<ResultData<Map<String, String>>>
    }

    private var status = 200
    private var body = """{"code":200,"msg":"success","data":{"nickname":"Ann"}}"""
    private val server = LoopbackServer { _, _ -> status to body.toByteArray() }
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The version and device type given here are what the header test expects, and what the
        // empty-argument test expects to survive a later init.
        XiZhiNet.getInstance().init(app, server.url, "4.0.5", "1")
        // A token left by an earlier test would add an authorization header to the first request
        // of the header test.
        XiZhiNet.getInstance().token = null
    }

    @After
    fun tearDown() = server.close()

    private fun api() = HttpServiceFactory.createRetrofitService(Api::class.java)

    /** Runs the call on this thread and returns what the observer was given. */
    private fun <T> call(observable: Observable<T>, tokenRefused: (() -> Unit)? = null): Pair<T?, ErrorData?> {
        var next: T? = null
        var error: ErrorData? = null
        observable.subscribe(object : BaseObserver<T>() {
            override fun onNext(t: T) { next = t }
            override fun onError(errorData: ErrorData) { error = errorData }
            // With a tokenRefused lambda only that lambda runs, since invoke returns Unit and the
            // elvis branch is skipped; with none, super keeps the default notification.
            override fun notifyTokenInvalidate() { tokenRefused?.invoke() ?: super.notifyTokenInvalidate() }
        })
        return next to error
    }

    @Test
    fun everyRequestCarriesTheDeviceVersionAndChannelAndTheTokenOnlyWhenOneIsKept() {
        call(api().user())
        XiZhiNet.getInstance().token = "t-1"
        call(api().user())
        call(api().userAs("Token other"))

        // Destructuring takes the first three recorded requests in the order they were sent.
        val (noToken, withToken, ownHeader) = server.received.map { it.headers }
        assertEquals(listOf("1"), noToken["device-type"])
        assertEquals(listOf("4.0.5"), noToken["version"])
        assertEquals(listOf("Android"), noToken["user-agent"])
        assertEquals(listOf("xizhi"), noToken["channel"])
        assertNull(noToken["authorization"])
        assertEquals(listOf("Token t-1"), withToken["authorization"])
        assertEquals(listOf("Token other"), ownHeader["authorization"])
    }

    @Test
    fun theReplyEnvelopeReachesOnNext() {
        val (result, error) = call(api().user())
        assertNull(error)
        assertEquals(200, result!!.code)
        assertEquals("Ann", result.data["nickname"])
    }

    @Test
    fun failuresBecomeErrorDataAndA401TellsTheTokenListeners() {
        status = 400
        body = """{"code":400,"msg":"密码错误"}"""
        assertEquals("密码错误" to 400, call(api().user()).second!!.let { it.msg to it.code })

        status = 500
        // The body still holds the 400 envelope, yet a 500 is expected to give a fixed message and
        // code 500 rather than the body's msg.
        assertEquals("服务端异常" to 500, call(api().user()).second!!.let { it.msg to it.code })

        status = 401
        var told = 0
        XiZhiNet.getInstance().addOnTokenInvalidateListener { told++ }
        assertEquals("登录失效" to 401, call(api().user()).second!!.let { it.msg to it.code })
        assertEquals(1, told)
        // an observer that must not sign the user out overrides notifyTokenInvalidate
        call(api().user()) { }
        // Still 1, because the empty lambda replaced the notification for this call.
        assertEquals(1, told)

        // A URL nothing listens on makes the request fail to connect; the test expects code 10 and
        // some message.
        XiZhiNet.getInstance().init(app, "http://127.0.0.1:1/")
        val offline = call(api().user()).second!!
        assertEquals(10, offline.code)
        assertTrue(offline.msg.isNotEmpty())
    }

    @Test
    fun theBaseUrlOutlivesTheProcessAndEmptyVersionsKeepTheLastOnes() {
        XiZhiNet.getInstance().init(app, "http://127.0.0.1:1/", "", null)
        assertEquals("4.0.5", XiZhiNet.getInstance().appVersion)
        assertEquals("1", XiZhiNet.getInstance().deviceType)

        // A fresh instance built by reflection through the private constructor is what a new
        // process would make, so the URL from the last init must be kept outside the instance to
        // be read back.
        val nextProcess = XiZhiNet::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        assertEquals("http://127.0.0.1:1/", nextProcess.baseUrl)
    }

    @Test
    fun aDownloadIsSavedWithItsProgressAndAMissingFileIsAnError() {
        val bytes = ByteArray(100_000) { it.toByte() }
        val files = LoopbackServer { _, path -> if (path == "/app.apk") 200 to bytes else 404 to ByteArray(0) }
        val dir = File(app.cacheDir, "apk")
        val progress = mutableListOf<Int>()
        var saved: File? = null
        var failed: Exception? = null
        val listener = object : FileDownLoadUtil.OnDownLoadListener {
            override fun onDownLoadStart() {}
            override fun onDownLoad(p: Int) { progress += p }
            override fun onDownLoadError(e: Exception) { failed = e }
            override fun onDownLoadCompleted(file: File) { saved = file }
        }
        files.use {
            FileDownLoadUtil.getInstance().startDownloadFile(files.url + "app.apk", dir.path, "1.apk").setOnDownLoadListener(listener)
            // Callbacks are awaited on the main looper, which Robolectric runs only when it is
            // idled.
            idleUntil { saved != null || failed != null }
            assertNull(failed)
            assertArrayEquals(bytes, saved!!.readBytes())
            assertEquals(100, progress.last())

            FileDownLoadUtil.getInstance().startDownloadFile(files.url + "gone.apk", dir.path, "2.apk").setOnDownLoadListener(listener)
            idleUntil { failed != null }
            assertFalse(File(dir, "2.apk").exists())
        }
    }

    /**
     * Polls every 10 ms for at most ten seconds, idling the main looper each round; on timeout it
     * returns quietly, and the assertions after it fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
