/*
 * Drives VipUtils.Builder against the test server to check three outcomes. The positive action
 * runs only when the /user/permission/ reply grants the requested feature. A member offer dialog
 * shows when the feature is not granted. A failed request shows a toast and opens nothing.
 * CommonServer.start() runs before each test, and every check waits through CommonServer.idleUntil
 * because the permission reply arrives asynchronously.
 */
package com.lantara.xizhi_common.utils

import android.app.Activity
import android.widget.TextView
import com.lantara.xizhi_ui_lib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipUtilsTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        CommonServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Every call asks for the same tag and only the type varies, so the type alone decides which
     * field of the reply must be true.
     */
    private fun verify(type: VipUtils.VipType, action: () -> Unit) {
        VipUtils.Builder(activity)
            .setType(type)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_COURSE)
            .setPositiveAction(action)
            .verify()
    }

    @Test
    fun theActionRunsForAFeatureTheUserMayUseAndTheMemberOfferShowsForTheOthers() {
        CommonServer.reply = { _, path ->
            200 to (if (path == "/user/permission/") """{"code":200,"msg":"success","data":{"homework_course":true,
                "error_questions":false,"learning_growth":false,"learning_plan":false,"holiday_plan":null}}""" else "")
        }
        var ran = 0

        verify(VipUtils.VipType.HOMEWORK_COURSE) { ran++ }
        // The reply has to arrive before the action runs: ran is still 0 right after verify
        // returns.
        CommonServer.idleUntil { ran == 1 }
        assertEquals(1, ran)
        assertNull(ShadowDialog.getLatestDialog())

        verify(VipUtils.VipType.ERROR_QUESTION) { ran++ }
        CommonServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.findViewById<TextView>(R.id.tv_title).text.contains("会员"))
        offer.dismiss()

        // a permission the reply leaves out (null) counts as not granted
        verify(VipUtils.VipType.HOLIDAY_PLAN) { ran++ }
        // Waits for a dialog other than the dismissed offer, so the checks below apply to the
        // HOLIDAY_PLAN dialog and not the stale one.
        CommonServer.idleUntil { ShadowDialog.getLatestDialog() !== offer }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, ran)
        // Each verify sends its own request and no earlier reply is reused, which gives three
        // identical paths.
        assertEquals(listOf("/user/permission/", "/user/permission/", "/user/permission/"),
            CommonServer.server.received.map { it.path })
    }

    @Test
    fun whenThePermissionCannotBeHadNothingOpensAndTheReasonIsShown() {
        // Every path answers 500 with an empty body, so no permission data comes back at all.
        CommonServer.reply = { _, _ -> 500 to "" }
        var ran = false

        verify(VipUtils.VipType.LEARNING_GROWTH) { ran = true }
        CommonServer.idleUntil { ShadowToast.getLatestToast() != null }

        assertEquals("服务端异常", ShadowToast.getTextOfLatestToast())
        assertEquals(false, ran)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
