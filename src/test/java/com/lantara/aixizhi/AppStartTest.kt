/*
 * Drives the app's cold start and sign-in end to end under Robolectric against the shared stub
 * server, with every test launching from the welcome screen. setUp must run first: it points the
 * app at the server's URL and then restores the server's seeded state. The helpers chain the
 * screens in a fixed order (welcome, login, guide, home), and each later test builds on them. One
 * test makes the server forget its sessions after sign-in, and another signs in with a bad
 * password.
 */
package com.lantara.aixizhi

import android.widget.EditText
import android.widget.TextView
import com.lantara.aixizhi.business.account.login.LoginActivity
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.study.StudyFragmentV2
import com.lantara.aixizhi.business.welcome.GuideActivity
import com.lantara.aixizhi.business.welcome.WelcomeActivity
import com.lantara.stubserver.StubServer
import com.lantara.testing.AppHost
import com.lantara.xizhi_common.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/**
 * The start and sign-in, as a user goes through them: the app installed and pointed at the stand-in backend
 * (stubs/host, seeded from stubs/server-data.json), started from its launcher screen.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {

    /**
     * One server instance is used by every test and by the other test classes; only its state is
     * reset per test, so whatever a test relies on must come from the seed and not from an earlier
     * test.
     */
    private val server = StubServer.shared

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        // Restores the seeded accounts and drops every issued session; the session test below
        // calls the same reset mid-test to invalidate a live sign-in.
        server.state.reset()
    }

    /** Logged out, the launcher screen checks the version with the server and opens the login screen. */
    private fun toLogin(): LoginActivity {
        val welcome = AppHost.launch()
        // Launching always starts at the welcome screen, which with no signed-in user routes on to
        // login after the version check.
        assertTrue(welcome is WelcomeActivity)
        val next = AppHost.nextScreen()
        assertTrue("opened $next", next is LoginActivity)
        // The welcome screen must finish itself, so back from login doesn't return to it.
        assertTrue(welcome.isFinishing)
        return next as LoginActivity
    }

    @Test
    fun loggedOutTheAppStartsToTheLoginScreen() {
        val login = toLogin()
        // Nothing is signed in after a fresh install, which is what sends the launcher to login.
        assertFalse(UserManager.isLogin())
        assertTrue(login.findViewById<EditText>(R.id.login_activity_phone_et).isShown)
        assertTrue(login.findViewById<TextView>(R.id.login_activity_login_btn).isShown)
    }

    /** Signs in as the seeded student, skips the first-run guide, and checks the home opens on the study tab. */
    private fun signInToStudyTab(): MainActivity {
        // The password must match the seeded account; the wrong-password test below uses another
        // and stays on login.
        AppHost.signIn(toLogin(), "13800000001", "xizhi2024")

        // the first sign-in on this device shows the guide; this student has a textbook, so it may be skipped
        val guide = AppHost.nextScreen()
        assertTrue("opened $guide", guide is GuideActivity)
        assertTrue(UserManager.isLogin())
        assertEquals("13800000001", UserManager.getUser()?.username)
        // Tapping the guide's top-right text skips it; the next screen to open must then be the
        // home.
        guide!!.findViewById<TextView>(R.id.guide_top_right_tv).performClick()

        val main = AppHost.nextScreen()
        assertTrue("opened $main", main is MainActivity)
        // Only visible fragments count, since the home can hold other tab fragments; exactly one,
        // the study fragment, must be showing.
        val shown = (main as MainActivity).supportFragmentManager.fragments.filter { it.isVisible }
        assertEquals(listOf(StudyFragmentV2::class.java), shown.map { it.javaClass })
        return main
    }

    @Test
    fun signingInWithTheRegisteredPhoneAndPasswordReachesTheStudyTab() {
        // The helper already asserts the study tab is showing; this test then polls for up to five
        // seconds until the seeded homework title is among the screen's texts.
        val main = signInToStudyTab()
        // the study tab shows the homework the server holds for this student
        assertTrue(AppHost.runUntil(5_000) { "全等三角形的判定 课后作业" in AppHost.screenTexts(main) })
    }

    @Test
    fun aSessionTheServerNoLongerKnowsLeadsBackToTheLoginScreen() {
        signInToStudyTab()
        server.state.reset() // the server forgets every session it issued

        // back in the app, the study tab reloads: the server answers 401 and the app opens its login route
        AppHost.returnToApp()
        // nextScreen waits for the activity the 401 reply makes the app open.
        val next = AppHost.nextScreen()
        assertTrue("opened $next", next is LoginActivity)
        // The stored login is cleared too, not only the screen changed.
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        val login = toLogin()
        AppHost.signIn(login, "13800000001", "wrong2024")

        // The toast appears only after the server replies, so the test polls for it instead of
        // reading it at once.
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        // nextScreen returns null when nothing opens within the given time; one quiet second is
        // taken as staying on login.
        assertNull(AppHost.nextScreen(1_000))
        assertFalse(login.isFinishing)
        assertFalse(UserManager.isLogin())
    }
}
