package com.lantara.aixizhi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cc.ibooker.zmalllib.utils.FileUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lantara.aixizhi.business.about.AboutActivity
import com.lantara.aixizhi.business.account.nickname.EditNicknameActivity
import com.lantara.aixizhi.business.account.userinfo.UserInfoActivity
import com.lantara.aixizhi.business.classdetail.ClassDetailActivity
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.me.BindParentActivity
import com.lantara.aixizhi.business.qrcode.QRCodeScanActivity
import com.lantara.aixizhi.business.squad.MySquadActivity
import com.lantara.stubserver.StubServer
import com.lantara.stubserver.fileUrl
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.lastToast
import com.lantara.testing.AppHost.tap
import com.lantara.testing.MediaStoreStandIn
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.dialog.XizhiEPDialogActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.zip.ZipFile

/**
 * The "me" tab and the screens it opens, each from the app's start: signed in as a seeded
 * student against the stand-in backend, the tab chosen, the rows tapped as a user taps them.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeTabJobsTest {

    /**
     * One server for every test; setUp resets its state before each, and tests read and change
     * that state directly to stand for work done on the server side.
     */
    private val server = StubServer.shared
    /**
     * A getter, so each use asks Robolectric for the current test's application instead of holding
     * one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
        MediaStoreStandIn.install()
        // the device's shared storage, which the app's file helper keeps from its first use
        FileUtil.SDPATH = Environment.getExternalStorageDirectory().absolutePath
        // the student has allowed the app its storage, as the album and saving pictures ask
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * getValue throws for a phone with no account in the state, so a wrong phone fails the test at
     * once instead of yielding null.
     */
    private fun profile(phone: String) = server.state.accounts.getValue(phone).profile

    private fun texts(activity: Activity) = AppHost.screenTexts(activity)

    /** Starts the app, signs in, skips the first-run guide and opens the "me" tab once it shows the user. */
    private fun meTab(phone: String = "13800000001", password: String = "xizhi2024"): MainActivity {
        // The cast fails the test if sign-in lands on any screen other than the home.
        val main = AppHost.home(phone, password) as MainActivity
        main.findViewById<View>(R.id.xizhi_app_main_tab_me).performClick()
        // A non-empty nickname is the sign that the tab's user data has arrived; assertTrue fails
        // the test if it hasn't within 5 seconds.
        assertTrue(AppHost.runUntil(5_000) { main.findViewById<TextView>(R.id.xizhi_app_fragment_me_nickname).text.isNotEmpty() })
        return main
    }

    private fun open(screen: Activity, id: Int): Activity {
        screen.findViewById<View>(id).performClick()
        // The !! makes a tap that opens no screen throw here instead of handing null to the
        // caller.
        return AppHost.nextScreen()!!
    }

    /**
     * The showing dialog's whole decor view, so lookups by id or by text search every view of the
     * dialog.
     */
    private fun dialogRoot() = AppHost.dialog()!!.window!!.decorView

    /** A picture in the device's camera folder: a QR code holding [qr], or a plain [colour]. */
    private fun picture(name: String, qr: String? = null, colour: Int = Color.RED): File {
        // 400 by 400 pixels, matching the size of the QR matrix below.
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        if (qr == null) bitmap.eraseColor(colour) else {
            val matrix = QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 400, 400)
            // The flat pixel array is row-major with stride 400: index it is column it % 400 and
            // row it / 400, so index 401 is column 1 of row 1.
            bitmap.setPixels(IntArray(400 * 400) { if (matrix[it % 400, it / 400]) Color.BLACK else Color.WHITE }, 0, 400, 0, 0, 400, 400)
        }
        // Under DCIM/Camera of the external storage, for which setUp granted read and write
        // permission.
        val file = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/$name.png")
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the QR modules reach the scanner unchanged whatever the quality
        // argument.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The album the screen opened (the device's) hands back [files] as picked and cropped; none when cancelled. */
    private fun pickFromAlbum(screen: Activity, vararg files: File) {
        var album: Intent? = null
        // Polls for up to 3 seconds for a started activity, keeping the intent in album the moment
        // one appears.
        assertTrue(AppHost.runUntil(3_000) { shadowOf(app).nextStartedActivity?.also { album = it } != null })
        // Checks it was the picture selector that opened, not some other screen.
        assertTrue("opened $album", album!!.component!!.className.contains("PictureSelector"))
        // Each file is given as both path and cutPath with isCut set, as a cropped pick is; with
        // no files the list is empty, which the tests use as a cancelled album.
        val picked = files.map { LocalMedia().apply { path = it.path; cutPath = it.path; isCut = true; mimeType = "image/png" } }
        // Delivered with RESULT_OK even for the empty list, to the screen that started the album.
        shadowOf(screen).receiveResult(album!!, Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
    }

    @Test
    fun j16_theMeTabShowsEachStudentsProfileMembershipAndClass() {
        var main = meTab()
        assertTrue(texts(main).containsAll(listOf("林小舟", "八年级（1）班", "Ver. 4.0.5")))
        // a school's student (organization_type 0) is not offered membership
        assertFalse(main.findViewById<View>(R.id.xizhi_app_fragment_me_vip).isShown)

        // Installed again before signing in as the second student, so that session also starts
        // from the app's start.
        AppHost.install(server.url)
        main = meTab("13800000002", "xizhi2025")
        // This student has no class and is offered membership.
        assertTrue(texts(main).containsAll(listOf("苏小禾", "点击绑定班级 >", "立即开通")))
        // membership granted on the server (a test's own call): the tab shows it when it comes back
        profile("13800000002").addProperty("member_level", 1)
        profile("13800000002").addProperty("expired_time", 1798732800L)
        // Coming back to the app lets the tab fetch the profile again, which is when the server's
        // new member fields can show.
        AppHost.returnToApp()
        assertTrue(AppHost.runUntil(5_000) { "查看特权" in texts(main) })
        assertTrue(texts(main).any { it.startsWith("有效期至") })
        // 我的账号: a student without a class has the class row 未绑定
        val userInfo = open(main, R.id.xizhi_app_fragment_me_account)
        // The class row reads 未绑定 for this student with no class.
        assertEquals("未绑定", userInfo.findViewById<TextView>(R.id.xizhi_app_activity_user_info_squad_text).text.toString())
    }

    @Test
    fun j17_aNewNicknameIsSentToTheServerAndAnEmptyOneCannotBeSent() {
        val userInfo = open(meTab(), R.id.xizhi_app_fragment_me_account) as UserInfoActivity
        // Two rounds, so the second edit screen must open with the first round's name as the
        // server now holds it.
        for (name in listOf("小舟同学", "林舟")) {
            val edit = open(userInfo, R.id.xizhi_app_activity_user_info_nick) as EditNicknameActivity
            val field = edit.findViewById<EditText>(R.id.xizhi_app_edit_nickname_edittext)
            val button = edit.findViewById<TextView>(R.id.xizhi_app_edit_nickname_button)
            // The field is filled from the server's nickname: the seeded one in the first round,
            // the first new name in the second.
            assertEquals(profile("13800000001").get("nickname").asString, field.text.toString())
            edit.findViewById<View>(R.id.xizhi_app_edit_nickname_clear).performClick()
            assertFalse("an empty nickname can't be sent", button.isEnabled)
            field.setText(name)
            button.performClick()
            // The edit screen finishes itself once the send is done, which is what the wait
            // detects.
            assertTrue(AppHost.runUntil(5_000) { edit.isFinishing })
            assertEquals(name, profile("13800000001").get("nickname").asString)
            AppHost.back()
            // Back on the account screen, which must show the new name.
            assertTrue(name in texts(userInfo))
        }
        val main = AppHost.back()!!
        // The home's me tab shows the last name, 林舟, once it reloads.
        assertTrue(AppHost.runUntil(5_000) { "林舟" in texts(main) })
    }

    // Luban's decodeFile closes its file through a file descriptor, which Robolectric's native graphics can't do on
    // Java 17: the legacy graphics give the picture its size all the same
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun j18_aPictureFromTheAlbumBecomesTheAvatarThroughTheCloudStorage() {
        val userInfo = open(meTab(), R.id.xizhi_app_fragment_me_account)
        val urls = ArrayList<String>()
        for ((name, colour) in listOf("red" to Color.RED, "blue" to Color.BLUE)) {
            AppHost.runFor(900)
            userInfo.findViewById<View>(R.id.xizhi_app_activity_user_info_mugshot).performClick()
            pickFromAlbum(userInfo, picture(name, colour = colour))
            // Waits up to 10 seconds for the server's mugshot to differ from every earlier round's
            // URL and from the empty string.
            assertTrue(AppHost.runUntil(10_000) { profile("13800000001").get("mugshot").asString !in urls + "" })
            val url = profile("13800000001").get("mugshot").asString
            // the compressed picture is what the storage keeps under the URL
            val key = server.state.files.keys.single { fileUrl(server, it) == url }
            assertTrue(server.state.files.getValue(key).isNotEmpty())
            urls += url
        }
        // cancelled in the album: nothing is uploaded
        AppHost.runFor(900)
        userInfo.findViewById<View>(R.id.xizhi_app_activity_user_info_mugshot).performClick()
        pickFromAlbum(userInfo)
        AppHost.runFor(1_000)
        // Still two files after the cancelled pick, one per round, so cancelling uploaded nothing.
        assertEquals(2, server.state.files.size)
        assertNotEquals(urls[0], urls[1])
        AppHost.back()
        // The user that UserManager holds must carry the second round's URL.
        assertTrue(AppHost.runUntil(5_000) { UserManager.getUser()?.mugshot == urls[1] })
    }

    @Test
    fun j19_gradeAndTextbookArePickedFromTheServersEditions() {
        val userInfo = open(meTab(), R.id.xizhi_app_fragment_me_account)
        val label = userInfo.findViewById<TextView>(R.id.xizhi_app_activity_user_info_grade_text)
        // The seeded grade and edition as the label shows them.
        assertEquals("初二 人教版", label.text.toString())
        for ((grade, edition) in listOf("高一" to "人教A版", "初三" to "北师大版")) {
            userInfo.findViewById<View>(R.id.xizhi_app_activity_user_info_grade).performClick()
            // Waits for the picker's content, checking for either edition name the loop picks
            // from.
            assertTrue(AppHost.runUntil(5_000) { "北师大版" in AppHost.screenTexts(userInfo) || "人教A版" in AppHost.screenTexts(userInfo) })
            tap(dialogRoot(), grade)
            AppHost.runFor(200)
            tap(dialogRoot(), edition)
            dialogRoot().findViewById<View>(R.id.xizhi_app_grade_edition_picker_submit).performClick()
            assertTrue(AppHost.runUntil(5_000) { label.text.toString() == "$grade $edition" })
        }
        // The last round is kept: 初三 is stored as grade 9 and its 北师大版 edition as ed-bs-7.
        assertEquals(9, profile("13800000001").get("grade").asInt)
        assertEquals("ed-bs-7", profile("13800000001").get("edition_id").asString)
    }

    @Test
    fun j20_aTeachersClassQrCodeFromTheAlbumJoinsTheClassAndAnotherCodeIsRefused() {
        // The second student, who has no class, so the class row opens the scanner.
        val main = meTab("13800000002", "xizhi2025")
        main.findViewById<View>(R.id.xizhi_app_fragment_me_squad_name).performClick()
        val scan = AppHost.nextScreen() as QRCodeScanActivity

        scan.findViewById<View>(R.id.xizhi_app_activity_qrcode_scan_album).performClick()
        // A QR holding a URL that is not a class invitation must bring up the scan-failure prompt.
        pickFromAlbum(scan, picture("other", qr = "https://www.example.com/#/Activity?id=7&from=poster"))
        assertTrue(AppHost.runUntil(3_000) { "二维码扫描失败，是否重新扫描？" in texts(scan) })
        tap(dialogRoot(), "重新扫描")

        AppHost.runFor(900)
        scan.findViewById<View>(R.id.xizhi_app_activity_qrcode_scan_album).performClick()
        // A class invitation URL carrying squad_id sq-802 and a code.
        pickFromAlbum(scan, picture("class", qr = "http://mobile-teacher.example/#/InvitationStudent/?squad_id=sq-802&code=802802"))
        val squad = AppHost.nextScreen() as MySquadActivity
        assertTrue(AppHost.runUntil(5_000) { texts(squad).containsAll(listOf("陈老师", "示例实验中学", "八年级（2）班")) })
        squad.findViewById<View>(R.id.xizhi_app_activity_squad_bind_button).performClick()
        assertTrue(AppHost.runUntil(5_000) { lastToast() == "绑定成功！" })
        // The server now holds the same squad_id the QR code carried.
        assertEquals("sq-802", profile("13800000002").get("squad_id").asString)
        assertTrue("如需解绑请联系老师" in texts(squad))

        // Back leads to the home, whose tab must now name the new class.
        assertTrue(AppHost.back() is MainActivity)
        assertTrue(AppHost.runUntil(5_000) { "八年级（2）班" in texts(main) })
    }

    @Test
    fun j21_myClassShowsTheClassTheServerHolds() {
        val main = meTab()
        main.findViewById<View>(R.id.xizhi_app_fragment_me_squad_name).performClick()
        val squad = AppHost.nextScreen() as MySquadActivity
        assertTrue(AppHost.runUntil(5_000) { texts(squad).containsAll(listOf("我的班级", "王老师", "示例实验中学", "八年级（1）班")) })
        // The bind button is hidden for a student already in a class.
        assertFalse(squad.findViewById<View>(R.id.xizhi_app_activity_squad_bind_button).isShown)
    }

    @Test
    fun j22_theParentBindingQrCodeIsShownAndSavedToTheAlbum() {
        val bind = open(meTab(), R.id.xizhi_app_fragment_me_bind) as BindParentActivity
        // The expiry date expected on the screen, seven days (7 × 24 × 3,600,000 ms) from the
        // test's clock, in the MM月dd日 form.
        val expires = SimpleDateFormat("MM月dd日", Locale.CHINESE).format(Date(System.currentTimeMillis() + 7 * 24 * 3600_000L))
        assertTrue(AppHost.runUntil(5_000) { texts(bind).any { expires in it } })
        assertTrue(AppHost.runUntil(5_000) { bind.findViewById<ImageView>(R.id.bind_parent_activity_qr_iv).drawable != null })

        bind.findViewById<View>(R.id.bind_parent_activity_save_qa_bt).performClick()
        assertTrue(AppHost.runUntil(5_000) { lastToast() == "保存成功" })
        app.contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            // Only the first row is checked: its _data path must name a non-empty file.
            assertTrue(File(it.getString(it.getColumnIndexOrThrow("_data"))).length() > 0)
        }
    }

    @Test
    fun j23_theLessonBalanceIsCountedFromTheLessonsUsed() {
        val detail = open(meTab(), R.id.xizhi_app_fragment_me_class_detail) as ClassDetailActivity
        // The figures 24, 2 and 22 fit a balance of 22 counted as 24 minus the 2 used, next to the
        // lessons' titles.
        assertTrue(AppHost.runUntil(5_000) { texts(detail).containsAll(listOf("24", "2", "22", "全等三角形的判定", "一次函数的图像与性质")) })
        assertFalse(detail.findViewById<View>(R.id.xizhi_app_class_detail_none_tag).isShown)
    }

    @Test
    fun j24_theEyeProtectionTimeIsKeptAndTheReminderOpensWhenItRunsOut() {
        // reminders are on from an earlier use: the 30-minute one runs from the app's start
        app.getSharedPreferences("ep_time", Context.MODE_PRIVATE).edit().putBoolean("ep_enable", true).commit()
        val main = meTab()
        val label = main.findViewById<TextView>(R.id.xizhi_app_fragment_me_ep_time)
        // The default 30 minutes, read before any choice.
        assertEquals("30分钟", label.text.toString())
        val looper = shadowOf(Looper.getMainLooper())
        // First no reminder (0), then 20 minutes; each pair is the dialog option and its minutes.
        for ((option, minutes) in listOf(R.id.xizhi_common_eye_protect_dialog_none to 0, R.id.xizhi_common_eye_protect_dialog_20 to 20)) {
            main.findViewById<View>(R.id.xizhi_app_fragment_me_eye_protect).performClick()
            AppHost.runFor(200)
            dialogRoot().findViewById<View>(option).performClick()
            AppHost.runFor(200)
            // With no reminder it idles a full 60 minutes; with 20 it idles 19, one minute short,
            // so no screen may open in either case.
            looper.idleFor(Duration.ofMinutes(if (minutes == 0) 60L else minutes - 1L))
            assertNull(AppHost.nextScreen(100))
            if (minutes == 0) {
                assertEquals("不提醒", label.text.toString())
                // Stored as 0; the default 2 makes a missing key fail the check.
                assertEquals(0, app.getSharedPreferences("ep_time", Context.MODE_PRIVATE).getInt("ep_time", 2))
            }
        }
        assertEquals("20分钟", label.text.toString())
        // 61 more seconds bring the 20-minute choice to 19 minutes plus 61 seconds, past 20, so
        // the reminder must open.
        looper.idleFor(Duration.ofSeconds(61))
        val reminder = AppHost.nextScreen(1_000)
        assertTrue("opened $reminder", reminder is XizhiEPDialogActivity)
        assertTrue("你已经连续学习20分钟啦～\n请注意保护眼睛，休息一下吧" in texts(reminder!!))
    }

    /** Turning the device while the eye protection panel shows keeps the app running, the panel closed. */
    @Test
    fun j24_turningTheDeviceWhileTheEyeProtectionPanelShowsKeepsTheAppRunningWithThePanelClosed() {
        val main = meTab()
        main.findViewById<View>(R.id.xizhi_app_fragment_me_eye_protect).performClick()
        // Waits until a showing dialog holds the 20-minute option, i.e. the panel is up.
        assertTrue(AppHost.runUntil(3_000) { AppHost.dialog()?.findViewById<View>(R.id.xizhi_common_eye_protect_dialog_20) != null })
        AppHost.turnDevice(main)
        // After the turn, no showing dialog may hold that option.
        assertNull(AppHost.dialog()?.findViewById<View>(R.id.xizhi_common_eye_protect_dialog_20))
    }

    @Test
    fun j25_aboutChecksTheVersionDownloadsTheNewApkClearsTheCacheAndOpensThePrivacyPage() {
        // 4096 bytes in the cache, so the size the about screen shows cannot be 0B.
        File(app.cacheDir, "old-pictures.bin").writeBytes(ByteArray(4096))
        val about = open(meTab(), R.id.xizhi_app_fragment_me_about) as AboutActivity
        val cache = about.findViewById<TextView>(R.id.xizhi_app_about_clear_cache_text)
        assertTrue(AppHost.runUntil(3_000) { cache.text.isNotEmpty() && cache.text.toString() != "0B" })

        about.findViewById<View>(R.id.xizhi_app_about_check_version).performClick()
        // The server's version at this point matches the app's, so the check reports it as latest.
        assertTrue(AppHost.runUntil(5_000) { lastToast() == "当前已是最新版本！" })

        // the server publishes a newer release: the same check offers it, and its APK goes to the installer
        server.state.app.addProperty("version", "4.1.0")
        about.findViewById<View>(R.id.xizhi_app_about_check_version).performClick()
        assertTrue(AppHost.runUntil(5_000) { texts(about).any { "4.1.0" in it } })
        dialogRoot().findViewById<View>(R.id.update_dialog_update_btn_tv).performClick()
        var install: Intent? = null
        // Waits up to 10 seconds for the download to finish and an activity to be started with the
        // APK.
        assertTrue(AppHost.runUntil(10_000) { shadowOf(app).nextStartedActivity?.also { install = it } != null })
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The APK is handed over through the app's FileProvider authority.
        assertEquals("com.lantara.aixizhi.fileProvider", install!!.data!!.authority)
        // single fails unless exactly one file was downloaded into the apk folder.
        val apk = File(FileUtil.SDPATH, "aixizhi/apk").listFiles()!!.single()
        // The downloaded APK's assets/version entry reads 4.1.0, so the file is the new release
        // the server published.
        ZipFile(apk).use { assertEquals("4.1.0", String(it.getInputStream(it.getEntry("assets/version")).readBytes())) }

        about.findViewById<View>(R.id.xizhi_app_about_clear_cache).performClick()
        tap(dialogRoot(), "确认")
        assertTrue(AppHost.runUntil(3_000) { cache.text.toString() == "0B" })
        // Clearing the cache deleted the file written at the test's start.
        assertFalse(File(app.cacheDir, "old-pictures.bin").exists())

        val privacy = open(about, R.id.xizhi_app_about_private_protocal) as BaseWebViewActivity
        // The privacy page's web view was given the server's agreement URL.
        assertEquals("https://backend-v2.app.example/static/user_privacy_agreement.html", shadowOf(privacy.mWebView).lastLoadedUrl)
    }
}
