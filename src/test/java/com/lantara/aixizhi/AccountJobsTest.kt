/*
 * Drives the app through its start, update, base-URL, first-run guide and account screens the way
 * a user would, then checks both what the screens show and what the server state recorded. Every
 * test begins from a fresh server state and toast record, and ends by draining pending work and
 * stopping verification-code countdowns so nothing spills into the next test. The helpers chain
 * together: toLogin, toRegist, signInToMain and toUserInfo walk the screens, and each hop is read
 * back with AppHost.nextScreen. Codes come from askCode, which captures the SMS line the server
 * prints to standard output. The shown, awaitToast and AppHost.runUntil helpers poll the looper
 * until a dialog or toast appears.
 */
package com.lantara.aixizhi

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.app.XizhiApplication
import com.lantara.aixizhi.business.account.forgetpassword.ForgetPasswdOneActivity
import com.lantara.aixizhi.business.account.forgetpassword.ForgetPasswdTwoActivity
import com.lantara.aixizhi.business.account.login.LoginActivity
import com.lantara.aixizhi.business.account.register.RegistActivity
import com.lantara.aixizhi.business.account.resetphonenumber.ResetPhoneNumberActivity
import com.lantara.aixizhi.business.account.resetphonenumber.ResetPhoneNumberNextActivity
import com.lantara.aixizhi.business.account.userinfo.UserInfoActivity
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.receiveintent.ReceiveIntentActivity
import com.lantara.aixizhi.business.setting.UrlConfigActivity
import com.lantara.aixizhi.business.welcome.GuideActivity
import com.lantara.aixizhi.business.welcome.WelcomeActivity
import com.lantara.aixizhi.utils.BaseUrlUtil
import com.lantara.aixizhi.view.VerCodeView
import com.lantara.aixizhi.view.dialog.AddBaseUrlDialog
import com.lantara.aixizhi.view.dialog.XizhiUpdateDialog
import com.lantara.stubserver.ServerState
import com.lantara.stubserver.StubServer
import com.lantara.testing.AppHost
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.dialog.ConsummateUserNameDialog
import com.lantara.xizhi_homework.business.homeworklist.HomeworkListActivity
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import com.lorvora.xizhi_net.XiZhiNet
import com.luck.picture.lib.tools.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.zip.ZipFile

/**
 * The start's update path, the dev build's base-URL setting, the first-run guide and the account jobs, each from the
 * app's start against the stand-in backend (stubs/host, seeded from stubs/server-data.json).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AccountJobsTest {

    /**
     * One server instance is shared by every test, so its state must be reset before each test
     * rather than recreated.
     */
    private val server = StubServer.shared

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        // Clears accounts, tokens, codes, the offline flag and the clock, so a change one test
        // makes (a new password, a deactivated account) cannot leak into the next.
        server.state.reset()
        // Without this, lastToast could match a toast left over from the previous test.
        ShadowToast.reset()
    }

    /**
     * What is still under way ends within this test, not in the next one's start: the replies on their way, and the
     * code views' countdowns (a timer thread posting to the main looper for a minute after a code is asked).
     */
    @After
    fun settle() {
        // Gives replies that are still in flight a second to land while this test's assertions no
        // longer care about them.
        AppHost.runFor(1_000)
        // Zeroing the stored time of the last code request means the next test's code view does
        // not start inside a cooldown.
        SPUtils.getInstance().put(VerCodeView.SP_VERCODE_TIME, 0L)
        // Depth-first walk of a view tree that collects every VerCodeView, whatever its nesting
        // depth.
        fun codeViews(view: View): List<VerCodeView> = when (view) {
            is VerCodeView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { codeViews(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Searches every activity that is still alive, not only the top one, because earlier
        // screens in the stack can still hold running countdowns.
        ActivityUtils.getActivityList().flatMap { codeViews(it.window.decorView) }.forEach { it.endCountdownTime() }
    }

    // ---- the update, and the dev build's base-URL setting ----

    /** The server holds release 4.1.0: the welcome screen offers it; "update" saves its package and opens the installer. */
    @Test
    fun j1TheUpdateDownloadsTheServersPackageAndHandsItToTheInstaller() {
        // Setting a newer version on the server is what makes the welcome screen offer an update;
        // without it, the app goes straight on to login.
        server.state.app.addProperty("version", "4.1.0")
        val welcome = AppHost.launch() as WelcomeActivity
        val dialog = updateDialog()
        assertEquals("发现新版本", dialog.findViewById<TextView>(R.id.update_dialog_title_tv).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.update_dialog_text_tv).text.startsWith("v4.1.0"))

        // "update" asks for the storage permission; the user grants it
        tap(dialog.findViewById(R.id.update_dialog_update_btn_tv))
        // Robolectric shows no system permission dialog, so the grant is recorded on the shadow
        // application and the activity's result callback is then called by hand with the granted
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        welcome.onRequestPermissionsResult(888, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))

        // Each call to nextStartedActivity removes one intent from the shadow's queue, so the poll
        // below skips any activity started earlier and stops at the first VIEW intent, keeping it
        // in install.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var install: Intent? = null
        assertTrue(AppHost.runUntil(10_000) { started.nextStartedActivity?.also { install = it }?.action == Intent.ACTION_VIEW })
        // The MIME type for Android packages is the one the system installer accepts.
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The package is handed over through a content URI from utilcode's file provider rather
        // than a file path.
        assertEquals("com.lantara.aixizhi.utilcode.fileprovider", install!!.data!!.authority)
        // single() fails unless exactly one cached file has the URI's last segment as its name,
        // which ties the saved download to the intent.
        val apk = welcome.cacheDir.listFiles()!!.single { it.name == install!!.data!!.lastPathSegment }
        // The package the server serves carries its version as an asset, so reading it back proves
        // that the server's bytes, and not some other file, were saved.
        ZipFile(apk).use { assertEquals("4.1.0", it.getInputStream(it.getEntry("assets/version")).reader().readText()) }
    }

    @Test
    fun j1ClosingAnOptionalUpdateGoesOnToLogin() {
        server.state.app.addProperty("version", "4.1.0")
        AppHost.launch()
        tap(updateDialog().findViewById(R.id.update_dialog_close_iv))
        assertTrue(AppHost.nextScreen() is LoginActivity)
        // A null from nextScreen within half a second shows that closing the dialog started login
        // only once.
        assertNull(AppHost.nextScreen(500)) // the login screen opens once
    }

    @Test
    fun j1AForcedUpdateKeepsTheUserThere() {
        server.state.app.addProperty("version", "4.1.0")
        // The force flag sits in the app's info object; with it set, the dialog hides its close
        // button and ignores back.
        server.state.app.getAsJsonObject("info").addProperty("force", true)
        val welcome = AppHost.launch()
        val forced = updateDialog()
        assertFalse(forced.findViewById<View>(R.id.update_dialog_close_iv).isShown)
        forced.onBackPressed()
        assertTrue(forced.isShowing)
        // No screen opens within 1.5 seconds, and the welcome activity stays unfinished.
        assertNull(AppHost.nextScreen(1_500))
        assertFalse(welcome.isFinishing)
    }

    /** The server can't be reached: the dev build's dialog opens UrlConfigActivity; the URL added there is used after a restart. */
    @Test
    fun devBaseUrlSettingChosenWhenTheServerIsUnreachableIsUsedAfterARestart() {
        // While offline, the server refuses requests, so the start-up check fails and the dev
        // build shows its connection alert.
        server.state.offline = true
        AppHost.launch()
        // This waits longer than the default because the alert only appears after the failed
        // request gives up.
        val alert = shown<AlertDialog>(10_000)
        assertEquals("连接服务器出现问题，请检查网络或稍后再试！", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server is back before the config screen loads, so everything from here on reaches it
        // again.
        server.state.offline = false
        val config = AppHost.nextScreen() as UrlConfigActivity
        val current = config.findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv)
        assertEquals(server.url, current.text.toString())

        // a listed URL is chosen, then another one added
        AppHost.runFor(200)
        tap(rowWithText(config, "http://api.example/"))
        assertEquals("http://api.example/", current.text.toString())
        // Same server under a different host name: the text differs from every listed URL, but
        // requests still arrive here.
        val local = server.url.replace("127.0.0.1", "localhost")
        // A blank entry must leave the current URL unchanged, which the next line checks against
        // the stored setting.
        addBaseUrl(config, "  ")
        assertEquals("http://api.example/", BaseUrlUtil.getCurrentBaseUrl())
        addBaseUrl(config, local)
        assertEquals(local, current.text.toString())
        assertEquals("切换BaseUrl成功，请杀死App并重启！", ShadowToast.getTextOfLatestToast())

        // the app is killed and started again: its Application reads the setting
        val restarted = XizhiApplication()
        // Application.attach is not public, so it is called through reflection with the running
        // app's base context, giving the new object the same stored preferences.
        ReflectionHelpers.callInstanceMethod<Any>(Application::class.java, restarted, "attach",
            ReflectionHelpers.ClassParameter.from(android.content.Context::class.java, RuntimeEnvironment.getApplication().baseContext))
        // onCreate reads the saved URL and configures XiZhiNet with it, so the client's base URL
        // now equals the one added above.
        restarted.onCreate()
        assertEquals(local, XiZhiNet.getInstance().baseUrl)
    }

    // ---- the first-run guide ----

    /** A new phone signs in with a code: the guide's pages play, and page 3 lets the student pick grade and textbook. */
    @Test
    fun j2TheGuideListsTheServersEditionsAndSavesTheChoice() {
        // A phone the server has never seen signs in with a code; the server creates the account,
        // which is why the guide opens.
        val guide = signInWithCode("13900000002")
        assertTrue("13900000002" in server.state.accounts)
        // The top-right control, which signInToMain uses to leave the guide, is hidden for this
        // new account, so the guide has to be walked through.
        assertFalse(guide.findViewById<View>(R.id.guide_top_right_tv).isShown)
        // Polls until the demo text from the server's guide data is on screen, which proves the
        // page was loaded from the server.
        assertTrue(AppHost.runUntil(3_000) { server.state.guide.getAsJsonObject("topic_demo").get("text").asString in AppHost.screenTexts(guide) })

        next(guide)
        next(guide) // page 2: its video plays
        assertTrue(guide.findViewById<VideoView>(R.id.videoview).isShown)
        next(guide) // page 3: the grade and textbook picker
        // Pressing next on page 3 with nothing picked must stay on the page and show a toast.
        next(guide)
        awaitToast("请先选择你的年级和教材版本")
        tap(guide.findViewById(R.id.guide_select_grade_junior_two_rb))
        AppHost.runFor(300)
        val shown = AppHost.screenTexts(guide)
        // Picking this grade must list the server's editions for it and leave out an edition that
        // belongs elsewhere. On failure, the message shows every text on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("人教版", "北师大版", "华师大版")) && "人教A版" !in shown)
        tap(rowWithText(guide, "北师大版"))
        // Next now uploads the chosen edition, and a success toast confirms it.
        next(guide)
        awaitToast("上传教材信息成功！")

        next(guide) // page 4, then the button that opens the home
        AppHost.runFor(1_500)
        // The bottom image is the guide's exit to the home, tapped once page 4 has settled.
        tap(guide.findViewById(R.id.bottom_iv))
        assertTrue(AppHost.nextScreen() is MainActivity)
        // the home's profile (user/) reports the choice
        assertTrue(AppHost.runUntil(5_000) { UserManager.getUser()?.edition_id == "ed-bs-7" && UserManager.getUser()?.grade == 8 })
    }

    // ---- the account jobs ----

    @Test
    fun j4SignInWithTheCodeTheServerSent() {
        val login = toLogin()
        tap(login.findViewById(R.id.login_activity_choice_vercode_tv))
        login.findViewById<EditText>(R.id.login_activity_phone_et).setText("13800000001")
        val code = askCode(login, "13800000001")
        // performClick toggles the box, so it is only clicked when unchecked; otherwise it would
        // clear an agreement that is already given.
        login.findViewById<CheckBox>(R.id.login_activity_protocol_cb).apply { if (!isChecked) performClick() }

        // This always types a wrong code: if the real code is 1234 it types 4321, and otherwise it
        // types 1234.
        typeCode(login, if (code == "1234") "4321" else "1234")
        tap(login.findViewById(R.id.login_activity_login_btn))
        awaitToast("验证码错误")
        typeCode(login, code)
        tap(login.findViewById(R.id.login_activity_login_btn))
        // A correct code signs in the seeded account, whose profile nickname is then stored by
        // UserManager.
        assertTrue(AppHost.nextScreen() is GuideActivity)
        assertEquals("林小舟", UserManager.getUser()!!.nickname)
    }

    @Test
    fun anExpiredOrMissingCodeIsRefusedWithTheServersMessage() {
        val login = toLogin()
        tap(login.findViewById(R.id.login_activity_choice_vercode_tv))
        login.findViewById<CheckBox>(R.id.login_activity_protocol_cb).apply { if (!isChecked) performClick() }
        login.findViewById<EditText>(R.id.login_activity_phone_et).setText("13800000001")
        // A code typed before any was requested must be refused with the toast for that case.
        typeCode(login, "1234")
        tap(login.findViewById(R.id.login_activity_login_btn))
        awaitToast("请先获取验证码")

        val code = askCode(login, "13800000001")
        // Moves the server's clock a minute past the code's lifetime, so the code just sent counts
        // as expired when it is checked.
        server.state.clock = { System.currentTimeMillis() + ServerState.CAPTCHA_MILLIS + 60_000 }
        typeCode(login, code)
        tap(login.findViewById(R.id.login_activity_login_btn))
        awaitToast("验证码已过期")
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun j5RegisterANewPhoneThenTheHomeOpens() {
        val regist = toRegist()
        regist.findViewById<EditText>(R.id.regist_activity_input_phone_et).setText("13800000001")
        // A phone that is already registered is refused when the code is requested, before any
        // code is sent.
        tapGetCode(regist)
        awaitToast("该手机号已注册，请直接登录")

        register(regist, "13900000005", "shu2025")
        assertEquals("13900000005", UserManager.getUser()!!.username)
        // The server keeps only the MD5 of the password, so the check compares hashes.
        assertEquals(ServerState.md5("shu2025"), server.state.accounts.getValue("13900000005").passwordMd5)
    }

    @Test
    fun j6AForgottenPasswordIsResetTheNewOneSignsInTheOldOneNoLonger() {
        val login = toLogin()
        tap(login.findViewById(R.id.login_activity_forget_pwd_tv))
        val one = AppHost.nextScreen() as ForgetPasswdOneActivity
        val phone = one.findViewById<EditText>(R.id.forget_password_vercode_activity_phone_et)
        phone.setText("13911112222")
        // The reset flow refuses an unregistered phone when the code is requested.
        tapGetCode(one)
        awaitToast("该手机号未注册")

        phone.setText("13800000001")
        typeCode(one, askCode(one, "13800000001"))
        tap(one.findViewById(R.id.forget_password_vercode_activity_next_btn))
        val two = AppHost.nextScreen() as ForgetPasswdTwoActivity
        two.findViewById<EditText>(R.id.forget_password_two_activity_input_et).setText("xinmima2025")
        tap(two.findViewById(R.id.reset_phonenumber_activity_ensure_btn))
        // The second screen finishing is the sign that the server accepted the new password.
        assertTrue(AppHost.runUntil(5_000) { two.isFinishing })

        // Waits more than a second before AppHost.signIn taps, since the app drops taps that come
        // closer together.
        later()
        // The old seeded password must now fail; the new one must then reach the guide.
        AppHost.signIn(login, "13800000001", "xizhi2024")
        awaitToast("账号或密码错误")
        later()
        AppHost.signIn(login, "13800000001", "xinmima2025")
        assertTrue(AppHost.nextScreen() is GuideActivity)
    }

    @Test
    fun j7ThePasswordIsChangedFromTheProfile() {
        val info = toUserInfo(signInToMain("13800000001"))
        tap(info.findViewById(R.id.xizhi_app_activity_user_info_password))
        val one = AppHost.nextScreen() as ForgetPasswdOneActivity
        // Coming from the profile, the phone field is already filled with the signed-in account's
        // number.
        assertEquals("13800000001", one.findViewById<EditText>(R.id.forget_password_vercode_activity_phone_et).text.toString())
        typeCode(one, askCode(one, "13800000001"))
        tap(one.findViewById(R.id.forget_password_vercode_activity_next_btn))
        val two = AppHost.nextScreen() as ForgetPasswdTwoActivity
        val input = two.findViewById<EditText>(R.id.forget_password_two_activity_input_et)
        // A password the screen refuses locally, with the prompt from input_passwd_tip, so nothing
        // is sent.
        input.setText("abc")
        tap(two.findViewById(R.id.reset_phonenumber_activity_ensure_btn))
        awaitToast(two.getString(R.string.input_passwd_tip))

        input.setText("gaimima2025")
        tap(two.findViewById(R.id.reset_phonenumber_activity_ensure_btn))
        awaitToast("修改密码成功！")
        assertEquals(ServerState.md5("gaimima2025"), server.state.accounts.getValue("13800000001").passwordMd5)
    }

    /** The partner's student has no phone: the profile's phone row binds one. */
    @Test
    fun j8AnAccountWithoutAPhoneBindsOne() {
        val info = toUserInfo(signInToMain("yb20240002"))
        // An account with no phone shows the unbound text in the phone row, and tapping the row
        // opens the code screen instead of the change-phone flow.
        assertEquals("未绑定", info.findViewById<TextView>(R.id.xizhi_app_activity_user_info_phone_text).text.toString())
        tap(info.findViewById(R.id.xizhi_app_activity_user_info_phone))
        val one = AppHost.nextScreen() as ForgetPasswdOneActivity
        val phone = one.findViewById<EditText>(R.id.forget_password_vercode_activity_phone_et)
        phone.setText("13800000001")
        // A phone already owned by another account is refused.
        tapGetCode(one)
        awaitToast("该手机号已注册，请直接登录")

        phone.setText("13900000008")
        typeCode(one, askCode(one, "13900000008"))
        tap(one.findViewById(R.id.forget_password_vercode_activity_next_btn))
        assertTrue(AppHost.runUntil(5_000) { one.isFinishing })
        assertEquals("13900000008", UserManager.getUser()!!.username)
        assertTrue(UserManager.getUser()!!.phone_auth)
        // After binding, the account is stored under the new phone but keeps its user id, so it is
        // the same account.
        assertEquals("u100003", server.state.accounts.getValue("13900000008").profile.get("user_id").asString)
    }

    @Test
    fun j9TheBoundPhoneIsChangedAfterTheOldOneIsVerified() {
        val info = toUserInfo(signInToMain("13800000001"))
        tap(info.findViewById(R.id.xizhi_app_activity_user_info_phone))
        // With a phone already bound, the flow first verifies the current phone on this screen.
        val next = AppHost.nextScreen() as ResetPhoneNumberNextActivity
        val code = askCode(next, "13800000001")
        typeCode(next, if (code == "1234") "4321" else "1234")
        tap(next.findViewById(R.id.reset_phonenumber_next_activity_next_btn))
        awaitToast("验证码错误")
        typeCode(next, code)
        tap(next.findViewById(R.id.reset_phonenumber_next_activity_next_btn))

        val reset = AppHost.nextScreen() as ResetPhoneNumberActivity
        reset.findViewById<EditText>(R.id.reset_phonenumber_activity_phone_et).setText("13900000009")
        typeCode(reset, askCode(reset, "13900000009"))
        tap(reset.findViewById(R.id.reset_phonenumber_activity_ensure_btn))
        assertTrue(AppHost.runUntil(5_000) { reset.isFinishing })
        assertEquals("13900000009", UserManager.getUser()!!.username)
        assertEquals("u100001", server.state.accounts.getValue("13900000009").profile.get("user_id").asString)
        // The account has moved to the new number, so the old number no longer keys any account.
        assertFalse("13800000001" in server.state.accounts)
    }

    @Test
    fun j10LogOutFromTheProfileTheOldTokenIsRefused() {
        val info = toUserInfo(signInToMain("13800000001"))
        val token = UserManager.token!!
        // Before logout, the server maps the token to an account; afterwards, the mapping must be
        // gone.
        assertTrue(server.state.accountOfToken(token) != null)
        tap(info.findViewById(R.id.xizhi_app_activity_user_info_logout))
        assertTrue(AppHost.nextScreen() is LoginActivity)
        assertFalse(UserManager.isLogin())
        assertNull(server.state.accountOfToken(token))
    }

    @Test
    fun j11ADeactivatedAccountIsRefusedOnThisDevice() {
        // a new account (the device keeps its list of deactivated accounts)
        val info = toUserInfo(register(toRegist(), "13900000011", "zhuxiao2025"))
        tap(info.findViewById(R.id.xizhi_app_activity_user_info_unregister_account))
        // The left button of the confirmation dialog performs the deactivation.
        tap(shown<XizhiDialog>().findViewById<TextView>(R.id.tv_left))
        val login = AppHost.nextScreen() as LoginActivity
        assertFalse(UserManager.isLogin())

        later()
        AppHost.signIn(login, "13900000011", "zhuxiao2025")
        awaitToast("用户不存在")
        // No screen opens after the refused sign-in.
        assertNull(AppHost.nextScreen(1_000))
        assertFalse(UserManager.isLogin())
        // another account still signs in on this device
        later()
        AppHost.signIn(login, "13800000001", "xizhi2024")
        // Refusal applies only to the deactivated account: a seeded one still reaches the guide.
        assertTrue(AppHost.nextScreen() is GuideActivity)
    }

    @Test
    fun j12TheAgreementAndPrivacyPagesOpenOnTheirUrls() {
        val login = toLogin()
        val box = login.findViewById<CheckBox>(R.id.login_activity_protocol_cb)
        // The checkbox text carries one clickable span per legal page, returned in text order.
        val spans = (box.text as Spanned).getSpans(0, box.text.length, ClickableSpan::class.java)
        // Each span's click opens a web page activity; nextScreen takes that activity before the
        // next span is clicked.
        val urls = spans.map { span ->
            span.onClick(box)
            val page = AppHost.nextScreen() as BaseWebViewActivity
            shadowOf(page.mWebView).lastLoadedUrl
        }
        // The order checks agreement first, then privacy, matching the order of the spans in the
        // text.
        assertEquals(listOf("https://backend.example/static/user_service_agreement.html",
            "https://backend.example/static/user_privacy_agreement.html"), urls)
    }

    /** A partner's link signs its student in: host homepage opens the home, host homework the homework list. */
    @Test
    fun j13APartnersLinkSignsInAndOpensThePageOfItsHost() {
        // The link's host picks the screen, and the state parameter names the partner's student,
        // whose user id is then checked.
        assertTrue(openLink("aixizhi://homepage?code=youboke&state=yb-2024-0002") is MainActivity)
        assertEquals("u100003", UserManager.getUser()!!.user_id)
        assertTrue(openLink("aixizhi://homework?code=youboke&state=yb-2024-0002") is HomeworkListActivity)
        // An unknown state opens login and shows the toast for a missing channel account.
        assertTrue(openLink("aixizhi://homepage?code=youboke&state=yb-unknown") is LoginActivity)
        awaitToast("渠道账号不存在")
    }

    /** The homework list asks the partner's student for the real name (not yet given). */
    @Test
    fun j15TheHomeworkListAsksForTheRealName() {
        assertTrue(openLink("aixizhi://homework?code=youboke&state=yb-2024-0002") is HomeworkListActivity)
        val dialog = shown<ConsummateUserNameDialog>()
        val name = dialog.findViewById<EditText>(R.id.consummate_username_dialog_input_et)
        val confirm = dialog.findViewById<TextView>(R.id.consummate_username_dialog_confirm_tv)
        // The privacy box must be ticked, or the confirm button's state would depend on it and not
        // only on the name.
        dialog.findViewById<CheckBox>(R.id.consummate_username_dialog_check_provicy_cb).performClick()
        // A name of only spaces keeps confirm disabled.
        name.setText("   ")
        assertFalse(confirm.isEnabled)

        // Padding is allowed: the server is expected to store the trimmed name and clear its
        // should-set flag.
        name.setText(" 许知远 ")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        awaitToast("提交用户名成功！")
        assertFalse(dialog.isShowing)
        val profile = server.state.accounts.getValue("yb20240002").profile
        assertEquals("许知远", profile.get("student_name").asString)
        assertFalse(profile.get("should_set_student_name").asBoolean)
    }

    // ---- helpers ----

    private fun toLogin(): LoginActivity {
        // No update is pending on the server, so the welcome screen goes straight to login.
        AppHost.launch()
        return AppHost.nextScreen() as LoginActivity
    }

    private fun toRegist(): RegistActivity {
        // The register link sits on the login screen.
        tap(toLogin().findViewById(R.id.login_activity_regist_tv))
        return AppHost.nextScreen() as RegistActivity
    }

    /** Registers [phone] with the code the server sent and [password]; the home opens. */
    private fun register(regist: RegistActivity, phone: String, password: String): MainActivity {
        regist.findViewById<EditText>(R.id.regist_activity_input_phone_et).setText(phone)
        // The code is requested before the password and agreement are filled in, as a user would
        // do it.
        typeCode(regist, askCode(regist, phone))
        regist.findViewById<EditText>(R.id.regist_activity_input_pwd_et).setText(password)
        regist.findViewById<CheckBox>(R.id.regist_activity_protocol_cb).apply { if (!isChecked) performClick() }
        tap(regist.findViewById(R.id.regist_activity_regist_btn))
        // A successful registration goes straight to the home, skipping the guide.
        return AppHost.nextScreen() as MainActivity
    }

    private fun signInToMain(username: String): MainActivity {
        val login = toLogin()
        // Delays AppHost.signIn's tap past the app's one-second tap filter.
        later()
        // Every seeded account in this file signs in with the same password.
        AppHost.signIn(login, username, "xizhi2024")
        val guide = AppHost.nextScreen() as GuideActivity
        // The guide's top-right control skips to the home.
        guide.findViewById<TextView>(R.id.guide_top_right_tv).performClick()
        return AppHost.nextScreen() as MainActivity
    }

    private fun toUserInfo(main: MainActivity): UserInfoActivity {
        // The home's "me" tab, then its account row, opens the profile.
        tap(main.findViewById(R.id.xizhi_app_main_tab_me))
        tap(main.findViewById(R.id.xizhi_app_fragment_me_account))
        return AppHost.nextScreen() as UserInfoActivity
    }

    /** Signs in with a code sent to [phone] (a new phone is registered by the server); the guide opens. */
    private fun signInWithCode(phone: String): GuideActivity {
        val login = toLogin()
        tap(login.findViewById(R.id.login_activity_choice_vercode_tv))
        login.findViewById<EditText>(R.id.login_activity_phone_et).setText(phone)
        typeCode(login, askCode(login, phone))
        login.findViewById<CheckBox>(R.id.login_activity_protocol_cb).apply { if (!isChecked) performClick() }
        tap(login.findViewById(R.id.login_activity_login_btn))
        return AppHost.nextScreen() as GuideActivity
    }

    /** The system opens the activity whose filter takes the link; it signs in and opens the next screen. */
    private fun openLink(link: String): Activity? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val app = RuntimeEnvironment.getApplication()
        // The package manager must resolve the link to exactly one activity, and that activity
        // must be ReceiveIntentActivity; single() fails otherwise.
        val target = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(ReceiveIntentActivity::class.java.name, target.name)
        // setClassName makes the intent explicit so that AppHost.show starts exactly the resolved
        // activity.
        AppHost.show(intent.setClassName(app, target.name))
        return AppHost.nextScreen()
    }

    /**
     * Taps "获取验证码" on [screen] and reads the code from the SMS that the server prints on the console, as a user
     * reads it on the phone.
     */
    private fun askCode(screen: Activity, phone: String): String {
        // Collects everything printed during this call, so only SMS lines sent after the tap can
        // match.
        val console = ByteArrayOutputStream()
        val out = System.out
        // Tees standard output: each byte still goes to the real console and is also copied into
        // the buffer.
        System.setOut(PrintStream(object : OutputStream() {
            // Single-byte writes go through the array overload, so both sinks receive them.
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

            override fun write(b: ByteArray, off: Int, len: Int) {
                out.write(b, off, len)
                console.write(b, off, len)
            }
        }, true, "UTF-8"))
        try {
            tapGetCode(screen)
            // The SMS carries a four-digit code after the phone number; the phone is digits only,
            // so it needs no escaping in the pattern.
            val sms = Regex("SMS to $phone: 验证码 (\\d{4})")
            assertTrue("no SMS to $phone", AppHost.runUntil(5_000) { sms.containsMatchIn(console.toString("UTF-8")) })
            // Also waits for the success toast, so the code view is in its sent state before the
            // code is typed.
            awaitToast("获取验证码成功！")
            return sms.find(console.toString("UTF-8"))!!.groupValues[1]
        } finally {
            // Restores the real stream even when an assertion above fails, so later tests print
            // normally.
            System.setOut(out)
        }
    }

    /** Taps "获取验证码" a minute after any earlier code (the code view allows one a minute). */
    private fun tapGetCode(screen: Activity) {
        // Zeroing the stored request time lets the view send a new code at once, in place of
        // waiting out its one-minute limit.
        SPUtils.getInstance().put(VerCodeView.SP_VERCODE_TIME, 0L)
        tap(screen.findViewById(R.id.vercode_view_timer_tv))
    }

    private fun typeCode(screen: Activity, code: String) =
        screen.findViewById<EditText>(R.id.vercode_view_input_et).setText(code)

    /** A user's tap, a while after the last one. */
    private fun tap(view: View) {
        later()
        view.performClick()
    }

    /** A second passes (the app drops taps closer than that). */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))

    /** The guide's next button, once the page's entrance animation has ended. */
    private fun next(guide: GuideActivity) {
        // 1.5 seconds covers the page's entrance animation, so the next button reacts.
        AppHost.runFor(1_500)
        tap(guide.findViewById(R.id.guide_next_tv))
    }

    private fun rowWithText(screen: Activity, text: String): View {
        // Depth-first; returns the first visible TextView whose whole text equals the given text,
        // and skips hidden views.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // When nothing matches, the error lists every text on the screen to show what was there
        // instead.
        return find(screen.window.decorView) ?: error("no \"$text\" on ${screen.javaClass.simpleName}: ${AppHost.screenTexts(screen)}")
    }

    private fun addBaseUrl(config: UrlConfigActivity, url: String) {
        // Tapping the current-URL text opens the add dialog.
        tap(config.findViewById(R.id.set_hide_activity_current_baseurl_tv))
        val dialog = shown<AddBaseUrlDialog>()
        dialog.findViewById<EditText>(R.id.add_baseurl_popview_input_et).setText(url)
        tap(dialog.findViewById(R.id.add_baseurl_popview_submit_tv))
    }

    private fun updateDialog(): Dialog = shown<XizhiUpdateDialog>()

    /** The last dialog of type [T] that is showing, once one shows. */
    private inline fun <reified T : Dialog> shown(millis: Long = 5_000): T {
        var dialog: T? = null
        // Polls until a dialog of type T is showing. ShadowDialog keeps every dialog ever shown,
        // so the last one that is still showing is taken, not a dismissed one.
        assertTrue("no ${T::class.java.simpleName} showing", AppHost.runUntil(millis) {
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }
            dialog != null
        })
        return dialog!!
    }

    private fun awaitToast(text: String) {
        // Resetting after a match means the next awaitToast cannot be satisfied by this same toast
        // again.
        assertTrue("toast \"$text\", last: ${lastToast()}", AppHost.runUntil(5_000) { lastToast() == text })
        ShadowToast.reset()
    }

    /** The last toast's text, also of a toast shown with its own view (utilcode's ToastUtils). */
    private fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        fun text(view: View?): String? = when (view) {
            is TextView -> view.text?.toString()?.takeIf { it.isNotEmpty() }
            is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { text(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // A toast built with its own view has empty text in the shadow, so the first non-empty
        // TextView inside its view is used instead.
        return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: text(toast.view)
    }
}
