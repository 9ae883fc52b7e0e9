/*
 * Robolectric tests that sign in through AppHost, drive screens by clicking views by id, and then
 * check both the app's screens and the shared server's recorded state. Each test calls
 * AppHost.runUntil, which keeps running the app until a condition holds or a time limit passes,
 * and uses AppHost.nextScreen to pick up each activity the app starts. setUp must run before each
 * test: it points the app at the server, clears the server's state, installs a fresh media store
 * and grants storage permissions. Results are read back from server.state, whose accounts, files
 * and events fields the server fills in as the app calls it.
 */
package com.lantara.aixizhi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.business.feedback.FeedbackSubmitActivity
import com.lantara.aixizhi.business.feedback.HelpAndFeedbackActivity
import com.lantara.aixizhi.business.homepage.AchievementActivity
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.message.PushMessageActivity
import com.lantara.aixizhi.business.recruitstudent.ZhaoShengActivity
import com.lantara.aixizhi.business.study.StudyReportActivity
import com.lantara.aixizhi.business.webpage.WebActivity
import com.lantara.aixizhi.service.AppPushLoadService
import com.lantara.stubserver.StubServer
import com.lantara.stubserver.fileUrl
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.lastToast
import com.lantara.testing.AppHost.tap
import com.lantara.testing.MediaStoreStandIn
import com.lantara.xizhi_common.views.XizhiWebView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.io.FileOutputStream

/**
 * Help and feedback, achievements, the message centre, the report page and its sharing, and push notification
 * clicks, each from the app's start against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HelpMessagesShareJobsTest {

    /**
     * One server instance is shared by every test, so its state carries over between tests unless
     * setUp resets it.
     */
    private val server = StubServer.shared
    /**
     * A getter, so the application is fetched again on each use rather than held from
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned anew in setUp for each test. The screenshot tests add images through it so the app
     * sees them as new media.
     */
    private lateinit var media: MediaStoreStandIn

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
        media = MediaStoreStandIn.install()
        // Grants both storage permissions up front, so flows that read or write external storage
        // meet no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * getValue throws if the phone has no account. The JSON object it returns is what the server
     * updates, for example its feedback and messages arrays.
     */
    private fun home(phone: String) = server.state.accounts.getValue(phone).home

    /**
     * Reads the texts again on each call, which is why it is used inside runUntil conditions.
     */
    private fun texts(activity: Activity) = AppHost.screenTexts(activity)

    /** Starts the app, signs in and skips the first-run guide: the home on its study tab. */
    private fun signIn(phone: String = "13800000001", password: String = "xizhi2024") = AppHost.home(phone, password) as MainActivity

    /**
     * The !! makes the test fail at once if the click started no activity.
     */
    private fun open(screen: Activity, id: Int): Activity {
        screen.findViewById<View>(id).performClick()
        return AppHost.nextScreen()!!
    }

    /**
     * Writes a 360 by 640 PNG of one solid colour under external storage at dir/name.png, creating
     * the folder first. Callers give each picture a different colour.
     */
    private fun picture(dir: String, name: String, colour: Int): File {
        val bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        val file = File(Environment.getExternalStorageDirectory(), "$dir/$name.png")
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * The URL most recently passed to the web view's load call, or null if nothing was loaded.
     */
    private fun loadedUrl(webView: XizhiWebView?) = shadowOf(webView).lastLoadedUrl

    /** The feedback screen sends [text] with its pictures; the server keeps it with the pictures' URLs. */
    private fun submitFeedback(screen: FeedbackSubmitActivity, text: String, pictures: Int) {
        screen.findViewById<EditText>(R.id.feedback_submit_activity_content_et).setText(text)
        // Lets 1,100 ms of app time pass between entering the text and clicking submit.
        AppHost.runFor(1_100)
        screen.findViewById<View>(R.id.feedback_submit_activity_submit_tv).performClick()
        // runUntil returns false if the screen has not finished within 10 s; a successful send
        // closes the screen.
        assertTrue(AppHost.runUntil(10_000) { screen.isFinishing })
        assertEquals("反馈成功！", lastToast())
        // Takes the last entry, so it checks the feedback just sent. It always reads account
        // 13800000001, so callers must be signed in as the default student.
        val sent = home("13800000001").getAsJsonArray("feedback").last().asJsonObject
        assertEquals(text, sent.get("desc").asString)
        assertEquals(pictures, sent.getAsJsonArray("keys").size())
        // Each stored key must equal the fileUrl of some uploaded file on the server, so keys hold
        // URLs, not file names.
        sent.getAsJsonArray("keys").forEach { url -> assertTrue(server.state.files.keys.any { fileUrl(server, it) == url.asString }) }
        // the finished screen goes (it leaves the app's event bus)
        AppHost.back()
    }

    @Test
    fun j27_helpListsTheServersQuestions() {
        val main = signIn()
        main.findViewById<View>(R.id.xizhi_app_main_tab_me).performClick()
        val help = open(main, R.id.xizhi_app_fragment_me_feedback)
        assertTrue(help is HelpAndFeedbackActivity)
        // Waits up to 5 s for all three questions served by the server to appear on the help
        // screen.
        assertTrue(AppHost.runUntil(5_000) { texts(help).containsAll(listOf("怎样绑定班级？", "护眼提醒是什么？", "怎样修改年级和教材？")) })
    }

    @Test
    fun j28_feedbackWithAlbumPicturesIsUploadedAndAnEmptyTextIsRefused() {
        val main = signIn()
        main.findViewById<View>(R.id.xizhi_app_main_tab_me).performClick()
        val help = open(main, R.id.xizhi_app_fragment_me_feedback)
        val feedback = open(help, R.id.helpandfeedback_activity_want_feedback_tv) as FeedbackSubmitActivity

        // Submits before any text is entered: only the refusal toast is expected, and the screen
        // stays open for the rest of the test.
        feedback.findViewById<View>(R.id.feedback_submit_activity_submit_tv).performClick()
        assertTrue(AppHost.runUntil(3_000) { lastToast() == "请输入反馈内容！" })

        // the add tile opens the album; four pictures come back, which fill the grid: the add tile goes
        val grid = feedback.findViewById<RecyclerView>(R.id.feedback_submit_activity_picture_rv)
        // Before anything is picked, the grid holds a single child, the add tile.
        assertTrue(AppHost.runUntil(3_000) { grid.childCount == 1 })
        // The add tile is the last child, so clicking it opens the album.
        grid.getChildAt(grid.childCount - 1).findViewById<View>(R.id.feedback_submit_picture_item_content_iv).performClick()
        var album: Intent? = null
        // Grabs the album intent while waiting, so the result can be returned against that same
        // request.
        assertTrue(AppHost.runUntil(3_000) { shadowOf(app).nextStartedActivity?.also { album = it } != null })
        val picked = listOf(Color.GREEN, Color.YELLOW, Color.BLUE, Color.RED).mapIndexed { i, c ->
            val file = picture("DCIM/Camera", "IMG_$i", c)
            // Each entry is marked as cropped, with its crop path equal to its own file, so either
            // path leads to the same picture.
            LocalMedia().apply { path = file.path; cutPath = file.path; isCut = true; mimeType = "image/png" }
        }
        shadowOf(feedback).receiveResult(album!!, Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
        // Four pictures give four items, with no add tile left. With one picture the count is two,
        // the picture plus the add tile, as the screenshot test expects.
        assertTrue(AppHost.runUntil(3_000) { grid.adapter!!.itemCount == 4 })
        submitFeedback(feedback, "做题时键盘会挡住题目", 4)
        // the album keeps its pictures: the uploads went from copies
        picked.forEach { assertTrue(it.path, File(it.path).exists()) }
    }

    @Test
    fun j28_aScreenshotOffersFeedbackWithTheScreenshot() {
        signIn()
        // the listener starts when the app comes to the foreground with a signed-in student
        AppHost.returnToApp()
        // A new image in a screenshots folder, added through the media store, is what the app's
        // listener reacts to.
        media.addImage(picture("Pictures/Screenshots", "Screenshot_20261214-150000", Color.CYAN))
        assertTrue(AppHost.runUntil(3_000) { AppHost.dialog()?.isShowing == true })
        AppHost.dialog()!!.findViewById<View>(R.id.screen_shot_dialog_view_feedback_tv).performClick()
        val feedback = AppHost.nextScreen() as FeedbackSubmitActivity
        // Two items: the screenshot and the add tile. That is why submitFeedback expects only one
        // uploaded key.
        assertEquals(2, feedback.findViewById<RecyclerView>(R.id.feedback_submit_activity_picture_rv).adapter!!.itemCount)
        submitFeedback(feedback, "截图里的答案显示不全", 1)
        // the dialog's three seconds run out, as on a device (the app keeps its showing flag until then)
        AppHost.runFor(3_000)
    }

    /** A screenshot on a screen that the student leaves while its dialog shows leaves the next screenshot its own dialog. */
    @Test
    fun j28_aScreenshotAfterLeavingTheScreenOfTheLastOneOffersFeedbackAgain() {
        val main = signIn()
        AppHost.returnToApp()
        // Opens the message screen, so the first screenshot's dialog belongs to that screen and
        // not to the home.
        open(main, R.id.xizhi_app_study_toolbar_message)
        media.addImage(picture("Pictures/Screenshots", "Screenshot_20261214-150000", Color.CYAN))
        assertTrue(AppHost.runUntil(3_000) { AppHost.dialog()?.isShowing == true })
        val first = AppHost.dialog()
        // Leaves that screen while its dialog is still showing, then lets its three seconds pass.
        AppHost.back()
        AppHost.runFor(3_000)
        media.addImage(picture("Pictures/Screenshots", "Screenshot_20261214-150010", Color.MAGENTA))
        // The identity check (!==) requires a new dialog, not the first one still being reported.
        assertTrue(AppHost.runUntil(3_000) { AppHost.dialog().let { it != null && it !== first } })
        AppHost.runFor(3_000) // its three seconds run out too
    }

    @Test
    fun j29_theAchievementPageLoadsTheStudentsAddress() {
        val main = signIn()
        main.findViewById<View>(R.id.xizhi_app_main_tab_archive).performClick()
        // Gives the archive tab a second to load before its medal entry is clicked.
        AppHost.runFor(1_000)
        val achievement = open(main, R.id.learn_archive_fragment_top_medal_ll) as AchievementActivity
        AppHost.runFor(500)
        // first throws if no fragment's view is an XizhiWebView.
        val page = achievement.supportFragmentManager.fragments.first { it.view is XizhiWebView }.view as XizhiWebView
        // The page address carries the default account's student id and app=1.
        assertEquals("https://parent.example/#/Achievement/?student_id=u100001&app=1", loadedUrl(page))
    }

    @Test
    fun j30_j31_theMessageCentreListsReadsAndOpensMessagesAndTheUnreadDotFollows() {
        // The second account is the one whose messages include unread ones.
        val main = signIn("13800000002", "xizhi2025")
        val dot = main.findViewById<View>(R.id.xizhii_app_study_toolbar_message_unread_status)
        // The dot shows only while there are unread messages, and waits up to 5 s for them to
        // load.
        assertTrue(AppHost.runUntil(5_000) { dot.isShown })
        val messages = open(main, R.id.xizhi_app_study_toolbar_message) as PushMessageActivity
        assertTrue(AppHost.runUntil(5_000) { texts(messages).containsAll(listOf("你的学习报告已生成", "寒假学习计划开始啦", "欢迎来到悉知数学")) })

        tap(messages.window.decorView, "寒假学习计划开始啦")
        // Entry 1 of the account's messages array has to turn read on the server after its row is
        // tapped.
        assertTrue(AppHost.runUntil(3_000) { home("13800000002").getAsJsonArray("messages")[1].asJsonObject.get("read").asBoolean })
        tap(messages.window.decorView, "全部已读")
        assertTrue(AppHost.runUntil(3_000) { home("13800000002").getAsJsonArray("messages").all { it.asJsonObject.get("read").asBoolean } })
        val list = messages.findViewById<RecyclerView>(R.id.push_message_activity_rv)
        // After mark-all-read, no visible row may still show its unread marker.
        assertTrue(AppHost.runUntil(3_000) { (0 until list.childCount).none { list.getChildAt(it).findViewById<View>(R.id.push_message_item_unread_view).isShown } })

        // the report message opens the recruitment report page by its route
        tap(messages.window.decorView, "你的学习报告已生成")
        // The report message starts two screens in order: first the home, then the report page.
        val home = AppHost.nextScreen() as MainActivity
        val report = AppHost.nextScreen() as ZhaoShengActivity
        // The report address carries this account's student id, u100002.
        assertEquals("https://parent.example/#/ZhaoSheng?student_id=u100002", loadedUrl(report.mWebView))
        assertTrue("学习报告" in texts(report))

        AppHost.back()
        // Back on the home, the dot must hide now that every message is read.
        assertTrue(AppHost.runUntil(5_000) { !home.findViewById<View>(R.id.xizhii_app_study_toolbar_message_unread_status).isShown })
    }

    @Test
    fun j67_theReportsSharePopupReportsWeChatMissingAndQqFailing() {
        val main = signIn("13800000002", "xizhi2025")
        main.findViewById<View>(R.id.xizhi_app_main_tab_archive).performClick()
        // Waits until the report entry has a click listener before clicking it.
        assertTrue(AppHost.runUntil(5_000) { main.findViewById<View>(R.id.learn_archive_top_info_leearn_report_ll).hasOnClickListeners() })
        val report = open(main, R.id.learn_archive_top_info_leearn_report_ll) as StudyReportActivity
        assertTrue(loadedUrl(report.mWebView)!!.endsWith("student_id=u100002&report_id=wr-2002"))

        // the page's share button calls the app's bridge
        report.onShare("http://report.example/#/LearnGrowReport?report_id=wr-2002", "苏小禾的学习报告", "快来看看我的进步")
        AppHost.runFor(300)
        // Opening the share popup logs click_study_report_share to the server.
        assertTrue(server.state.events.any { it.get("event").asString == "click_study_report_share" })
        val popup = shadowOf(app).latestPopupWindow!!
        // The first option is clicked while that app is not installed. The check after it only
        // needs some screen text to contain that app's name.
        popup.contentView.findViewById<View>(R.id.share_dialog_wx_ll).performClick()
        AppHost.runFor(300)
        assertTrue(texts(report).any { "微信" in it })

        // QQ is installed, but its SDK stand-in can't hand the share over: the failure is shown
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq"; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mobileqq" } })
        // Opens the popup again, because a new popup is needed for the second option.
        report.onShare("http://report.example/#/LearnGrowReport?report_id=wr-2002", "苏小禾的学习报告", "快来看看我的进步")
        AppHost.runFor(300)
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.share_dialog_qq_ll).performClick()
        assertTrue(AppHost.runUntil(3_000) { lastToast() == "分享QQ好友-失败！" })
    }

    /** A push notification's click, as the push SDK hands it to the app: the app's handler starts its service. */
    private fun clickPush(custom: String): Activity? {
        val message = UMessage().apply { title = "悉知数学"; text = "新消息"; this.custom = custom }
        // Calls the custom-action branch of the click handler registered with PushAgent, with a
        // message whose custom field is the given JSON.
        PushAgent.getInstance(app).notificationClickHandler.dealWithCustomAction(app, message)
        val service = shadowOf(app).nextStartedService
        // The click has to start AppPushLoadService and nothing else.
        assertEquals(AppPushLoadService::class.java.name, service.component!!.className)
        // Runs that service by hand with the captured intent: create, then startCommand with flags
        // 0 and start id 1.
        Robolectric.buildService(AppPushLoadService::class.java, service).create().startCommand(0, 1)
        // Each push click brings up the home first.
        val home = AppHost.nextScreen(1_000)
        assertTrue("opened $home", home is MainActivity)
        // Returns the screen opened after the home, or null if none opens within a second.
        return AppHost.nextScreen(1_000)
    }

    @Test
    fun aPushNotificationsClickOpensThePageOfEachJumpType() {
        signIn("13800000002", "xizhi2025")
        // jump_type 1 with login true opens the recruitment report page by its route.
        val report = clickPush("""{"jump_type":1,"login":true,"url":"/mainlib/ZhaoShengActivity"}""")
        assertTrue("opened $report", report is ZhaoShengActivity)

        // The args object of a jump_type 4 message comes through as intent extras. The !! fails if
        // no screen opens.
        val password = clickPush("""{"jump_type":4,"url":"/mainlib/ForgetPasswdOneActivity","args":{"type":2,"source":4,"phone":"13800000002"}}""")!!
        assertEquals(2, password.intent.getIntExtra("type", 0))
        assertEquals("13800000002", password.intent.getStringExtra("phone"))

        // jump_type 3 opens the given address in WebActivity's web view.
        val web = clickPush("""{"jump_type":3,"url":"https://parent.example/#/WinterCamp"}""") as WebActivity
        assertEquals("https://parent.example/#/WinterCamp", loadedUrl(web.mWebView))

        // a WeChat mini program needs WeChat, which this device doesn't have: no page opens
        assertNull(clickPush("""{"jump_type":2,"jump":1,"url":"gh_0123456789ab"}"""))
    }
}
