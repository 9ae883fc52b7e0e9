/*
 * Calls CheckUpdateUtil.checkSDKVersion against CommonServer's loopback server, changing the reply
 * between calls, to check that a dialog shows only when the server sends upgrade data, and that it
 * shows that data's title and description.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.widget.TextView
import com.lantara.xizhi_ui_lib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CheckUpdateUtilTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // start clears the log of received requests, so the count of 1 below counts this test's
        // request alone.
        CommonServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun theServerJudgesTheSdkVersionAndOnlyItsPromptIsShown() {
        // an up-to-date version: the server sends no prompt, and none shows
        CommonServer.reply = { _, _ -> 200 to """{"code":200,"msg":"success","data":null}""" }
        CheckUpdateUtil.checkSDKVersion(activity)
        // Waits for the request to reach the server, then idles another 300 ms so that a dialog,
        // if any, has time to show.
        CommonServer.idleUntil { CommonServer.server.received.size == 1 }
        CommonServer.idleFor(300)
        assertNull(ShadowDialog.getLatestDialog())

        // an outdated one: the server's title and description are shown
        CommonServer.reply = { _, _ ->
            200 to """{"code":200,"msg":"success","data":{"frequencyval":"1","title":"请升级","description":"新版本已发布"}}"""
        }
        CheckUpdateUtil.checkSDKVersion(activity)
        CommonServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Title and description share the single tv_title view, joined by a newline.
        assertEquals("请升级\n新版本已发布",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())

        // Each call posts its own request to the same path; the first reply does not stop the
        // second call.
        assertEquals(listOf("POST /util/sdk_version_check/", "POST /util/sdk_version_check/"),
            CommonServer.server.received.map { "${it.method} ${it.path}" })
    }
}
