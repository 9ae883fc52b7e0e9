/*
 * Drives the app under Robolectric through a whole private course, against the shared StubServer
 * whose state is reset before each test. The route runs from the SDK facade's course list through
 * goals, map, questions, analysis and summary. Small helpers wrap AppHost: shows polls the
 * screen's texts, see and tap assert on it, next takes the next started activity and checks its
 * type, and enter taps a row and passes through the entrance animation. Screens are taken from
 * AppHost.nextScreen in the order the app starts them, so an extra or missing activity breaks
 * every later step.
 */
package com.lantara.aixizhi

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lantara.stubserver.StubServer
import com.lantara.stubserver.grantMembership
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.views
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.question.XizhiOptionItemView
import com.lantara.xizhi_course.business.coursegoal.CourseGoalsActivity
import com.lantara.xizhi_course.business.courselist.CourseListActivity
import com.lantara.xizhi_course.business.courselist.CourseListItemView
import com.lantara.xizhi_course.business.coursemap.MapActivity
import com.lantara.xizhi_course.business.coursesummarises.CourseSummaryActivity
import com.lantara.xizhi_course.business.doproblems.DoQuestionActivityV2
import com.lantara.xizhi_course.business.questionanalysis.QuestionAnalysisActivity
import com.lantara.xizhi_course.router.CourseEntranceAnimationActivity
import com.lantara.xizhi_math_sdk.XizhiMathSdk
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The private tutoring course, from the course list the SDK facade opens for a partner's user (the
 * seeded student 13800000001), against the stand-in backend: the data file's homework_courses, its questions judged
 * by the server, the student's place in each course kept by the server.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PrivateCourseJobsTest {

    /**
     * One server instance is used by all tests; they are kept apart only by resetting its state in
     * setUp, not by a new server.
     */
    private val server = StubServer.shared

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        // Clears membership and progress back to the seeded data, which the first test's refusal
        // before grantMembership depends on.
        server.state.reset()
        // the device plays the app's sounds (the verdict's voice): each lasts a moment
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
    }

    /**
     * Every text now shown on the screen; used both for polling and for printing in failure
     * messages.
     */
    private fun texts(screen: Activity) = AppHost.screenTexts(screen)

    /**
     * True once any shown text contains text as a substring within ten seconds of looper time;
     * false on timeout instead of throwing, so callers choose how to assert.
     */
    private fun shows(screen: Activity, text: String) = AppHost.runUntil(10_000) { texts(screen).any { text in it } }

    /**
     * On failure the message lists the screen's class and all its texts, so a mismatch shows what
     * was actually there.
     */
    private fun see(screen: Activity, text: String) = assertTrue("\"$text\" on ${screen.javaClass.simpleName}: ${texts(screen)}", shows(screen, text))

    /** Taps the shown view with [text] (or its clickable parent), once the looper's clock has passed the double-tap guards. */
    private fun tap(screen: Activity, text: String) {
        // Waiting first matters because first below throws NoSuchElementException on a screen that
        // has not loaded yet.
        assertTrue("\"$text\" on ${screen.javaClass.simpleName}: ${texts(screen)}", shows(screen, text))
        AppHost.runFor(1_000)
        // Matches the whole text exactly, unlike shows, which matches substrings; a label only
        // containing text passes the wait but then fails here.
        var view = views<View>(screen.window.decorView).first { it.isShown && it is TextView && it.text.toString() == text }
        // Labels are often plain TextViews inside a clickable container, so the click goes to the
        // nearest clickable ancestor, or the root if none is clickable.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** The next screen, of [type]. */
    private fun <T : Activity> next(type: Class<T>): T {
        // The activity started since the last call; null fails the type check below.
        val screen = AppHost.nextScreen()
        assertTrue("expected ${type.simpleName}, got $screen", type.isInstance(screen))
        return type.cast(screen)!!
    }

    /** The user goes back until the course list shows again. */
    private fun backToList() {
        // At most five back presses, stopping as soon as the list is in front; more screens than
        // that above the list fail the test.
        repeat(5) { if (AppHost.back() is CourseListActivity) return }
        error("the course list is no longer open")
    }

    /** The course row named [name] in the list that shows it. */
    private fun row(list: Activity, name: String): CourseListItemView {
        // Polled because the list loads asynchronously; the row from the last successful poll is
        // returned.
        var row: CourseListItemView? = null
        assertTrue("row $name: ${texts(list)}", AppHost.runUntil(10_000) {
            // A row matches when it is shown and one of its descendant TextViews reads exactly
            // name.
            row = views<View>(list.window.decorView).filterIsInstance<CourseListItemView>().firstOrNull { r ->
                r.isShown && views<View>(r).any { it is TextView && it.text.toString() == name }
            }
            row != null
        })
        return row!!
    }

    /** Taps a course's row; the entrance animation opens and hands over to the screen where the course stands. */
    private fun enter(list: Activity, name: String): Activity {
        // A second of looper time first, so the row's click is not swallowed as a double tap.
        AppHost.runFor(1_000)
        row(list, name).performClick()
        next(CourseEntranceAnimationActivity::class.java)
        // Fifteen seconds because the animation must finish before its destination starts: goals,
        // map or summary, by the course's progress.
        return AppHost.nextScreen(15_000)!!
    }

    private fun answer(screen: DoQuestionActivityV2, option: Int, verdict: String) {
        // Options appear only after the question loads.
        assertTrue(AppHost.runUntil(10_000) { views<View>(screen.window.decorView).any { it is XizhiOptionItemView } })
        AppHost.runFor(1_000)
        (views<View>(screen.window.decorView).filterIsInstance<XizhiOptionItemView>()[option]).itemClickView!!.performClick()
        // The verdict is then matched as a substring of the shown texts.
        tap(screen, "提交")
        assertTrue(texts(screen).toString(), shows(screen, verdict))
    }

    /** The host app's start: the SDK with the stand-in's URL and the partner's user, then its course list. */
    private fun openCourseList(): CourseListActivity {
        // setUserInfo logs the user in asynchronously, so the list is launched only after
        // UserManager reports a login.
        XizhiMathSdk.init(RuntimeEnvironment.getApplication(), server.url)
        XizhiMathSdk.setUserInfo("partner-demo", "p-1001")
        assertTrue(AppHost.runUntil(5_000) { UserManager.isLogin() })
        XizhiMathSdk.launchCourseListPage()
        return next(CourseListActivity::class.java)
    }

    /**
     * A lesson, tried first without membership (refused), then as a member: goals, the map, each question answered
     * (one wrong, one right, as the server judges them) and its analysis, the next module's map; left there, the
     * course waits in the list to go on, recovered where it stopped; then the last question, the summary of each
     * module with its grade, and the finished course's review.
     */
    @Test
    fun aPrivateCourseRunsFromTheCourseListAndGoesOnWhereItWasLeft() {
        val list = openCourseList()
        see(list, "开始上课")
        // Before grantMembership, so after the reset the student has no membership.
        enterRefused(list)

        // Changes the server's state directly; the next tap on the row is judged by the server
        // against it.
        server.state.grantMembership("13800000001", 30)
        // The cast fails unless a course without progress opens on its goals.
        val goals = enter(list, "全等三角形的判定 私教课") as CourseGoalsActivity
        see(goals, "这节课有 2 个题型，我们先从「SAS 与 SSS 判定」学起。")
        // Two modules, with 2 and 1 questions, matching the three questions answered below.
        assertTrue(texts(goals).containsAll(listOf("题型一", "2 道题", "题型二", "1 道题")))
        tap(goals, "开始学习")
        val map = next(MapActivity::class.java)
        see(map, "SAS 与 SSS 判定")
        AppHost.runFor(1_000)
        // layout_map is the view on the map that starts the module's first question.
        map.findViewById<View>(com.lantara.xizhi_course.R.id.layout_map).performClick()

        // q-1: B is right; A is judged wrong and the right one named
        var question = next(DoQuestionActivityV2::class.java)
        see(question, "第 1 题，做做看。")
        // Option index 0 is A.
        answer(question, 0, "答错了，正确答案是 B。")
        tap(question, "看解析")
        var analysis = next(QuestionAnalysisActivity::class.java)
        see(analysis, "下列条件中，能判定两个三角形全等的是（　）")
        see(analysis, "我们一起来看这道题的思路。")
        tap(analysis, "下一题")

        // q-4: C is right
        question = next(DoQuestionActivityV2::class.java)
        see(question, "第 2 题，做做看。")
        // Option index 2 is C.
        answer(question, 2, "答对了！")
        tap(question, "看解析")
        analysis = next(QuestionAnalysisActivity::class.java)
        // After a module's last question the analysis leads to the next module instead of the next
        // question.
        tap(analysis, "下一个题型")
        see(next(MapActivity::class.java), "AAS 判定")

        // the student leaves on the second module's map: the list shows the course under way, recovered there
        backToList()
        // The row's label changes once the server holds progress for the course.
        see(list, "继续上课")
        val again = enter(list, "全等三角形的判定 私教课")
        // Recovered on the second module's map, not the goals, because the student left there.
        assertTrue(again is MapActivity)
        see(again, "AAS 判定")
        AppHost.runFor(1_000)
        again.findViewById<View>(com.lantara.xizhi_course.R.id.layout_map).performClick()

        question = next(DoQuestionActivityV2::class.java)
        answer(question, 0, "答对了！")
        tap(question, "看解析")
        analysis = next(QuestionAnalysisActivity::class.java)
        // After the last module's last question the analysis leads to the summary.
        tap(analysis, "课堂总结")

        // the summary of each module, graded from its answers
        val summary = next(CourseSummaryActivity::class.java)
        // The grades set the scale: 1 of 2 right gives A, 1 of 1 gives S.
        see(summary, "题型一「SAS 与 SSS 判定」你答对了 1/2 题，评级 A。")
        // The summary pages through modules inside one activity; the second module's line appears
        // on the same screen.
        tap(summary, "下一个题型")
        see(summary, "题型二「AAS 判定」你答对了 1/1 题，评级 S。")
        tap(summary, "完成")

        // finished: the course's review opens its summary again
        backToList()
        see(list, "去复习")
        // A finished course opens its summary directly, not the goals or map.
        val review = enter(list, "全等三角形的判定 私教课") as CourseSummaryActivity
        see(review, "题型一「SAS 与 SSS 判定」你答对了 1/2 题，评级 A。")
    }

    /** Without membership the server refuses the lesson: its message, and no screen. */
    private fun enterRefused(list: Activity) {
        AppHost.runFor(1_000)
        row(list, "全等三角形的判定 私教课").performClick()
        // The refusal shows only as a toast, compared exactly.
        assertTrue(AppHost.runUntil(10_000) { AppHost.lastToast() == "私教课是会员权益，开通会员后即可上课" })
        // A second with no new screen shows nothing opened.
        assertNull(AppHost.nextScreen(1_000))
    }

    /** The course list checks the SDK's version: an SDK older than the current release is told so. */
    @Test
    fun theCourseListTellsOfANewerRelease() {
        // Raising the server's version is what makes the SDK's own version look older; the reset
        // in setUp removes it for other tests.
        server.state.app.addProperty("version", "4.1.0")
        val list = openCourseList()
        // The dialog's texts are then read through the list's screen texts.
        assertTrue(AppHost.runUntil(10_000) { AppHost.dialog()?.isShowing == true })
        // The title and the release note must appear in one and the same text.
        assertTrue(texts(list).toString(), texts(list).any { "发现新版本" in it && "修复了一些问题，提升了稳定性。" in it })
    }
}
