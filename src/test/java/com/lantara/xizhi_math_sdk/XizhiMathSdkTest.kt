/*
 * Checks XizhiMathSdk against the test server, whose only answer is a token for POST
 * /auth/provider/. The first test forces the process-wide XizhiMathSdkImpl back to uninitialised
 * and checks that calls only toast. The second inits the SDK with the server's url, sets a user,
 * and waits until XiZhiNet holds the returned token before launching a page. callback records each
 * outcome in calls, so each test can check what the host would be told.
 */
package com.lantara.xizhi_math_sdk

import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.base.AsyncCallback
import com.lantara.xizhi_common.utils.CommonServer
import com.lantara.xizhi_course.business.courselist.CourseListActivity
import com.lorvora.xizhi_net.XiZhiNet
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The facade a host app calls (XizhiMathSdk): nothing runs before init; after it, each page is opened once the
 * host's user is signed in through the channel login, whose token the network layer then sends.
 */
@RunWith(RobolectricTestRunner::class)
class XizhiMathSdkTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    /**
     * Records outcomes as strings; for example, onError(500, "x") adds "error 500 x", so
     * assertions compare plain lists.
     */
    private val callback = object : AsyncCallback<Any> {
        override fun onSuccess(data: Any?) {
            calls += "success"
        }

        override fun onError(code: Int?, msg: String?) {
            calls += "error $code $msg"
        }
    }

    @Before
    fun setUp() {
        Utils.init(app)
        CommonServer.start()
        CommonServer.reply = { method, path ->
            if (method == "POST" && path == "/auth/provider/")
                200 to """{"code":200,"msg":"success","data":{"token":"t-partner-u1","user":null}}"""
            else 404 to ""
        }
        shadowOf(app).clearNextStartedActivities()
    }

    /** The text of the last toast: ToastUtils shows it in a view of its own. */
    private fun toast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun beforeInitEveryCallOnlySaysTheSdkIsNotInitialised() {
        // a fresh host process: the SDK keeps its state in a process-wide object, which earlier tests of this JVM
        // may have initialised
        XizhiMathSdkImpl::class.java.getDeclaredField("mIsInited").apply { isAccessible = true }
            .setBoolean(XizhiMathSdkImpl, false)

        XizhiMathSdk.launchCourseListPage(callback)
        XizhiMathSdk.launchHomeworkPage("hw1", callback)
        XizhiMathSdk.logout(callback)
        CommonServer.idleFor(300)

        assertEquals("SDK未被初始化", toast())
        // Three calls give three toasts, and none reaches the server, starts a screen or calls
        // back.
        assertEquals(3, ShadowToast.shownToastCount())
        assertTrue(CommonServer.server.received.isEmpty())
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun afterInitAPageOpensOnceTheHostsUserIsSignedInAndTheTokenGoesToTheNetworkLayer() {
        XizhiMathSdk.init(app, CommonServer.server.url)
        XizhiMathSdk.setUserInfo("partner", "u1")
        // The sign-in from setUserInfo finishes asynchronously; the page is launched only once its
        // token is in XiZhiNet.
        CommonServer.idleUntil { XiZhiNet.getInstance().token == "t-partner-u1" }

        XizhiMathSdk.launchCourseListPage(callback)
        CommonServer.idleUntil { calls.isNotEmpty() }

        val logins = CommonServer.server.received.filter { it.path == "/auth/provider/" }
        // Two logins: one from setUserInfo and one more before the course list opens.
        assertEquals(2, logins.size)
        logins.forEach {
            // Both sides go through JSONObject, so only content is compared: the body must carry
            // the channel and user_id given to setUserInfo.
            assertEquals(JSONObject("""{"channel":"partner","user_id":"u1"}""").toString(), JSONObject(it.body).toString())
        }
        assertEquals(listOf("success"), calls)
        assertEquals(CourseListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
