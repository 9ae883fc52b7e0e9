/*
 * Checks the reports the app sends in the background while a student uses it, reading what the
 * shared stub server recorded rather than what the screens show. setUp runs before every test: it
 * installs the app against the server, resets the server's state and gives every media file a
 * short length, so that voiced screens move on. Each test walks to a screen, waits a set time with
 * runFor, leaves, and then polls with runUntil. It polls until the server's kept value has grown
 * by at least the time spent: an entry in its event list, or a duration on the seeded student's
 * home data. The events and shown helpers do the reading and finding.
 */
package com.lantara.aixizhi

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.plan.PlanChapterDetailView
import com.lantara.stubserver.StubServer
import com.lantara.stubserver.grantMembership
import com.lantara.testing.AppHost
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_course.business.coursegoal.CourseGoalsActivity
import com.lantara.xizhi_course.business.courselist.CourseListActivity
import com.lantara.xizhi_course.business.courselist.CourseListItemView
import com.lantara.xizhi_course.business.coursemap.MapActivity
import com.lantara.xizhi_course.business.interact.InteractActivity
import com.lantara.xizhi_course.business.interact.InteractSubchapterView
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_course.business.questionteach.QuestionTeachActivity
import com.lantara.xizhi_course.router.CourseEntranceAnimationActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_math_sdk.XizhiMathSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The reports the screens send in the background, from the app's start (or the SDK's, for a
 * partner's course screens) against the stand-in backend, which keeps each: the time shown on a course's screens
 * (on the course), the plan's last study, the app's use per foreground session and the course's behaviour events.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BackgroundReportsJobsTest {

    private val server = StubServer.shared
    /**
     * A getter rather than a stored value, so each read sees the account as the server holds it
     * after the reset and after any reports; getValue throws if the seeded phone is missing.
     */
    private val student get() = server.state.accounts.getValue("13800000001")

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
        // the device plays the app's sounds (a course's voice): each lasts a moment
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
    }

    /**
     * Holds the lock on the server's event list while filtering, because reports can be appended
     * while the test reads; the result is a separate list whose size can be compared later, and an
     * event with no event field never matches.
     */
    private fun events(name: String) = synchronized(server.state.events) { server.state.events.filter { it.get("event")?.asString == name } }

    /** The shown view of type [T] under [root] with [text] on it. */
    private inline fun <reified T : View> shown(root: View, text: String): T {
        var found: T? = null
        // Polls for up to ten seconds because lists fill in after server replies; on failure the
        // message names the text that never showed.
        assertTrue("no $text", AppHost.runUntil(10_000) {
            // A match must be shown and must hold a TextView whose text contains [text] as a
            // substring; the first such view in traversal order wins.
            found = AppHost.views<T>(root).firstOrNull { v -> v.isShown && AppHost.views<TextView>(v).any { text in it.text.toString() } }
            found != null
        })
        return found!!
    }

    /**
     * A course or lesson with no duration yet counts as 0, so the polls below can start before the
     * first report lands.
     */
    private fun durationOf(course: JsonObject?) = course?.get("duration")?.asInt ?: 0

    /** The app goes to the background and back: the session's start and end are reported for the student. */
    @Test
    fun eachForegroundSessionReportsTheAppsUseTime() {
        AppHost.home()
        AppHost.runFor(1_000)
        // The count is taken before returning, so only a report caused by this round trip can
        // satisfy the wait.
        val before = events("app_use_time").size
        AppHost.returnToApp()
        assertTrue(AppHost.runUntil(5_000) { events("app_use_time").size > before })
        val session = events("app_use_time").last()
        assertEquals(student.profile.get("user_id").asString, session.get("user_id").asString)
        val data = session.getAsJsonObject("data")
        val start = data.get("start_time").asLong
        val end = data.get("end_time").asLong
        // The span is compared with the 1,000 ms runFor above, so start and end are read as
        // milliseconds; start must also be set to a positive value.
        assertTrue("$data", start > 0 && end - start >= 1_000)
    }

    /** Each screen of a private course reports the seconds it was shown; the server adds them up on the course. */
    @Test
    fun aPrivateCoursesScreensReportTheTimeSpentOnThem() {
        // The SDK entry point is started on its own with the server's URL, and setUserInfo signs
        // in a partner user; the wait on isLogin makes sure that sign-in is done before going on.
        XizhiMathSdk.init(RuntimeEnvironment.getApplication(), server.url)
        XizhiMathSdk.setUserInfo("partner-demo", "p-1001")
        assertTrue(AppHost.runUntil(5_000) { UserManager.isLogin() })
        // Progress below is read from the seeded account, so the partner user lands on that
        // account; membership is granted on it before the list is opened.
        server.state.grantMembership("13800000001", 30)
        XizhiMathSdk.launchCourseListPage()
        val list = AppHost.nextScreen() as CourseListActivity
        AppHost.runFor(1_000)
        shown<CourseListItemView>(list.window.decorView, "全等三角形的判定 私教课").performClick()
        // An entrance animation screen comes first; the goals screen is then waited for up to
        // fifteen seconds.
        assertTrue(AppHost.nextScreen() is CourseEntranceAnimationActivity)
        val goals = AppHost.nextScreen(15_000) as CourseGoalsActivity
        // A lambda, so each call re-reads the student's home; the course's entry may be absent
        // until its first report, which durationOf turns into 0.
        val progress = { student.home.getAsJsonObject("course_progress")?.getAsJsonObject("hc-3001") }
        // Two seconds on the goals screen: leaving it for the map must put at least 2 seconds on
        // the course.
        AppHost.runFor(2_000)
        shown<TextView>(goals.window.decorView, "开始学习")
        AppHost.tap(goals.window.decorView, "开始学习")
        assertTrue(AppHost.nextScreen() is MapActivity)
        assertTrue(AppHost.runUntil(5_000) { durationOf(progress()) >= 2 })
        // The total so far is kept. One more second on the map followed by back must add at least
        // 1, which shows each screen reports its own time.
        val onGoals = durationOf(progress())
        AppHost.runFor(1_000)
        AppHost.back()
        assertTrue(AppHost.runUntil(5_000) { durationOf(progress()) >= onGoals + 1 })
    }

    /** An interactive lesson's page reports its time too: kept on the student's lesson. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the lesson list's pages are laid out with the font's real sizes
    fun anInteractiveLessonsPageReportsItsTimeToTheLesson() {
        val main = AppHost.home()
        AppHost.runFor(1_000)
        main.findViewById<View>(R.id.homepage_item_interact_ll).performClick()
        val interact = AppHost.nextScreen() as InteractActivity
        val tabs = interact.findViewById<TabLayout>(R.id.interact_fragment_tablayout)
        // Four tabs mean the lesson list has loaded from the server.
        assertTrue(AppHost.runUntil(10_000) { tabs.tabCount == 4 })
        shown<TextView>(interact.window.decorView, "三角形的三边关系")
        // Membership is granted only after the first tab's list has shown; the second tab is
        // opened afterwards.
        server.state.grantMembership("13800000001", 30)
        AppHost.runFor(1_000)
        tabs.getTabAt(1)!!.view.performClick()
        var item: View = shown<TextView>(interact.window.decorView, "边角边（SAS）")
        // Walks up from the matched text to its list item container, whose toggle expands the
        // chapter to show its subchapters.
        while (item.id != R.id.interact_question_list_container_ll) item = item.parent as View
        item.findViewById<View>(R.id.interact_question_list_content_chapter_toggle_ll).performClick()
        shown<InteractSubchapterView>(interact.window.decorView, "知识点").performClick()
        val home = AppHost.nextScreen() as InteractHomeActivity
        shown<TextView>(home.window.decorView, "这节课我们学习「边角边（SAS）」。")
        // Exactly one seeded lesson must carry this point; single throws otherwise and fails the
        // test.
        val lesson = { student.home.getAsJsonArray("interact_courses").map { it.asJsonObject }.single { it.get("point").asString == "k-12-2-2" } }
        AppHost.runFor(2_000)
        AppHost.returnToApp()
        // Same pattern as the course test: at least 2 seconds first, then at least one more after
        // another second and back.
        assertTrue(AppHost.runUntil(5_000) { durationOf(lesson()) >= 2 })
        val first = durationOf(lesson())
        AppHost.runFor(1_000)
        AppHost.back()
        assertTrue(AppHost.runUntil(5_000) { durationOf(lesson()) >= first + 1 })
    }

    /** A plan's task opened from its chapter records the plan's last study, and the tap's event. */
    @Test
    fun aPlansTaskOpenedRecordsThePlansLastStudy() {
        val main = AppHost.home() as MainActivity
        AppHost.runFor(1_100)
        main.findViewById<View>(R.id.xizhi_app_main_tab_plan).performClick()
        val tabs = main.findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout)
        // Three tabs mean the plan page has loaded; the second tab holds the chapter list.
        assertTrue(AppHost.runUntil(5_000) { tabs.tabCount == 3 })
        tabs.getTabAt(1)!!.view.performClick()
        val plan = { student.home.getAsJsonObject("study_plan") }
        // The seeded update time, read in seconds, is kept so the later check can tell a new value
        // from the seed.
        val seeded = plan().get("update_time").asLong
        val chapter = shown<PlanChapterDetailView>(main.window.decorView, "已完成：0/4 | 已答疑：0")
        AppHost.runFor(1_000)
        AppHost.tap(chapter, "知识梳理")
        assertTrue(AppHost.nextScreen() is HomeworkActivity)
        // Compared in seconds against one minute before now: together with the seed being older
        // than that, this proves the tap wrote a new time.
        assertTrue(AppHost.runUntil(5_000) { plan().get("update_time").asLong >= System.currentTimeMillis() / 1000 - 60 })
        assertTrue(seeded < System.currentTimeMillis() / 1000 - 60)
        // Opening the task also sends a study_plan_topic_quest event.
        assertTrue(AppHost.runUntil(5_000) { events("study_plan_topic_quest").isNotEmpty() })
    }

    /** A single-question course left midway reports its exit, with the course and where it stood. */
    @Test
    fun aSingleQuestionCourseLeftMidwayReportsItsExit() {
        XizhiMathSdk.init(RuntimeEnvironment.getApplication(), server.url)
        XizhiMathSdk.setUserInfo("partner-demo", "p-1001")
        assertTrue(AppHost.runUntil(5_000) { UserManager.isLogin() })
        // Opens one question course by its id directly, without going through a list.
        XizhiMathSdk.launchQuestionCoursePage("q-1")
        val teach = AppHost.nextScreen() as QuestionTeachActivity
        // Waits for the course's button text as the sign it has loaded, then stays a second and
        // leaves midway.
        shown<TextView>(teach.window.decorView, "继续")
        AppHost.runFor(1_000)
        AppHost.back()
        assertTrue(AppHost.runUntil(5_000) { events("exit").isNotEmpty() })
        // The newest question course on the student is taken as the one just opened; the exit
        // event must name its id.
        val course = student.home.getAsJsonArray("question_courses").last().asJsonObject
        val data = events("exit").last().getAsJsonObject("data")
        assertEquals(course.get("id").asString, data.get("question_course_id").asString)
        assertEquals(0, data.get("course_type").asInt)
        // course was read once, so this poll passes only when the server adds duration to that
        // same object in place.
        assertTrue(AppHost.runUntil(5_000) { course.has("duration") })
    }
}
