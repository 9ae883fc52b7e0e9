package com.lantara.aixizhi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lantara.aixizhi.business.entrance_plan.EntrancePlanActivity
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.stubserver.StubServer
import com.lantara.testing.AppHost
import com.lantara.xizhi_common.media.business.VideoPlayerActivity
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.question.XizhiOptionItemView
import com.lantara.xizhi_course.business.aicourse.AICourseHomeActivity
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder

/**
 * The AI course's pre-planning questionnaire and its lessons, from the app's start: signed in as
 * the seeded student against the stand-in backend, the AI-course tab chosen, the lesson's stages gone through as a
 * student taps them.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AILessonJobsTest {

    private val server = StubServer.shared

    @Before
    fun setUp() {
        AppHost.install(server.url)
        server.state.reset()
    }

    /** Starts the app, signs in as the seeded student, skips the first-run guide and chooses the AI-course tab. */
    private fun aiCourseTab(): MainActivity {
        val main = AppHost.home() as MainActivity
        main.findViewById<View>(R.id.xizhi_app_main_tab_aicourse).performClick()
        AppHost.runFor(500)
        // the "choose" page and back to "my course", as a student taps the tab's two tabs
        for (page in listOf("选课", "课程")) {
            tap(main.window.decorView, page)
            AppHost.runFor(500)
        }
        return main
    }

    private fun texts(activity: Activity) = AppHost.screenTexts(activity)

    /** Taps the shown view with [text] under [root] (the last one when [last]), or its clickable parent. */
    private fun tap(root: View, text: String, last: Boolean = false) {
        val found = views(root, TextView::class.java).filter { it.text.toString() == text }
        var view: View = (if (last) found.lastOrNull() else found.firstOrNull()) ?: error("\"$text\" is not on screen")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** The season's course is bought (a test's own call on the server's state, as a payment would do), its plan made or not. */
    private fun grantCourse(planned: Boolean): JsonObject {
        val ticket = JsonParser.parseString(
            """{ "id": "tk-1", "season_id": "acs-2025-autumn", "planned": $planned, "learn_week_day": 3, "learn_time_hour": 19,
                 "learn_time_minute": 30, "lessons": [
                 { "id": "ur-0", "chapter_id": "ch-rj8-11", "status": "finished", "progress": 100, "test_score": 90 },
                 { "id": "ur-1", "chapter_id": "ch-rj8-12", "status": "processing", "progress": 0, "test_score": 0 },
                 { "id": "ur-2", "chapter_id": "ch-rj8-13", "status": "locked", "progress": 0, "test_score": 0 } ] }""").asJsonObject
        server.state.accounts.getValue("13800000001").home.getAsJsonArray("ai_course_tickets").add(ticket)
        return ticket
    }

    private fun lesson(ticket: JsonObject, i: Int) = ticket.getAsJsonArray("lessons")[i].asJsonObject

    /** The argument of the last JavaScript function [name] the app called in the page. */
    private fun lastCall(web: WebView, name: String): String? =
        shadowOf(web).lastLoadedUrl?.takeIf { it.startsWith("javascript:$name(") }?.removePrefix("javascript:$name(")?.removeSuffix(")")

    /** A photo of the student's answer sheet: a picture file as the album hands it back. */
    private fun photo(activity: Activity, name: String, colour: Int): LocalMedia {
        val file = File(activity.cacheDir, "$name.png")
        file.outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return LocalMedia().apply { path = file.path; cutPath = file.path; isCut = true; mimeType = "image/png" }
    }

    @Test
    fun j63_thePrePlanningPageGetsTheStudentUploadsThePhotosAndOpensTheLesson() {
        grantCourse(planned = false)
        val main = aiCourseTab()
        // a course bought but not planned yet: the tab offers the planning
        assertTrue(AppHost.runUntil(8_000) { main.findViewById<View>(R.id.aicourse_tab_mycourse_buy_start_tv)?.isShown == true })
        main.findViewById<View>(R.id.aicourse_tab_mycourse_buy_start_tv).performClick()
        val plan = AppHost.nextScreen() as EntrancePlanActivity
        val web = plan.findViewById<WebView>(R.id.xizhi_app_entrance_plan_webview)
        assertEquals("https://parent.example/#/AIClassPrePlanning", shadowOf(web).lastLoadedUrl)

        // the page asks for the student: it gets the token and the season
        plan.getUserInfo(null)
        assertTrue(AppHost.runUntil(3_000) { lastCall(web, "XzPrePlanSendUserInfo") != null })
        val info = JsonParser.parseString(lastCall(web, "XzPrePlanSendUserInfo")).asJsonObject
        assertEquals(UserManager.getToken(), info.get("token").asString)
        assertEquals("acs-2025-autumn", info.get("seasonId").asString)

        // two photos taken one after the other go to the cloud; the page gets each one's address
        val keys = ArrayList<String>()
        for ((name, colour) in listOf("sheet-1" to Color.RED, "sheet-2" to Color.BLUE)) {
            ShadowToast.reset()
            val before = shadowOf(web).lastLoadedUrl
            plan.takePhoto("""{"limit":1}""")
            val album = shadowOf(plan).nextStartedActivityForResult
            shadowOf(plan).receiveResult(album.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(photo(plan, name, colour))))
            // the page gets the address, then the student the toast (under load the app's time ran too slowly in 10 ms
            // steps: it is run a second at a go)
            assertTrue((1..40).any { AppHost.runFor(1_000); shadowOf(web).lastLoadedUrl != before && lastCall(web, "XzAIPlanSendPhotoInfo") != null })
            assertTrue((1..10).any { AppHost.runFor(1_000); ShadowToast.getTextOfLatestToast() == "上传成功" })
            val urls = JsonParser.parseString(lastCall(web, "XzAIPlanSendPhotoInfo")).asJsonArray.map { it.asString }
            assertEquals(1, urls.size)
            keys += URLDecoder.decode(urls[0].substringAfter(server.url + "qiniu/file/?key="), "UTF-8")
        }
        assertEquals(2, keys.distinct().size)
        keys.forEach { assertTrue(it, it.startsWith("13800000001_") && server.state.files.containsKey(it)) }
        assertEquals(2, server.state.uploadTokens.values.count { it.second == "useranswers" })

        // the questionnaire done, the page opens the lesson it planned, at its goal
        plan.finishAIPrePlanning("""{"courseId":"ur-1"}""")
        val lesson = AppHost.nextScreen() as AICourseHomeActivity
        assertTrue(plan.isFinishing)
        assertTrue(AppHost.runUntil(10_000) { "基础巩固" in texts(lesson) })
    }

    private fun <T : View> views(root: View, type: Class<T>): List<T> =
        listOfNotNull(root.takeIf { it.isShown && type.isInstance(it) }?.let(type::cast)) +
            if (root is ViewGroup && root.isShown) (0 until root.childCount).flatMap { views(root.getChildAt(it), type) } else emptyList()

    /** The narrator's button on [screen] (the "next" arrow, or the next step's name). */
    private fun nextButton(screen: Activity) = views(screen.window.decorView, View::class.java)
        .last { it.id == com.lantara.xizhi_course.R.id.xizhi_corpus_button_item_view_container_fl }

    private fun next(screen: Activity) {
        nextButton(screen).performClick()
        AppHost.runFor(300)
    }

    /** Goes on through the narration of [screen] until the server has the lesson at stage [stage]. */
    private fun nextUntilStage(screen: Activity, lesson: JsonObject, stage: Int) {
        for (i in 1..20) {
            if (lesson.get("stage")?.asInt == stage) return
            next(screen)
        }
        assertEquals(stage, lesson.get("stage")?.asInt)
    }

    /** Taps the narrator's button that shows [text] on [screen], once it is there. */
    private fun tapButton(screen: Activity, text: String) {
        var button: View? = null
        assertTrue(text, AppHost.runUntil(10_000) {
            button = views(screen.window.decorView, View::class.java).firstOrNull { v ->
                v.id == com.lantara.xizhi_course.R.id.xizhi_corpus_button_item_view_container_fl &&
                    v.findViewById<TextView>(com.lantara.xizhi_course.R.id.xizhi_corpus_button_item_view_text_tv).text.toString() == text
            }
            button != null
        })
        button!!.performClick()
        AppHost.runFor(1_000)
    }

    private fun shows(screen: Activity, text: String) =
        assertTrue("no $text: ${texts(screen)}", AppHost.runUntil(10_000) { texts(screen).any { text in it } })

    @Test
    fun j64_theBreakthroughsExercisesArePassedThroughTheirInteractiveCoursesAndTheJudgedTestLeadsToTheSummary() {
        val ticket = grantCourse(planned = true)
        val current = lesson(ticket, 1)
        current.addProperty("stage", 3)
        // the student learnt the interactive courses of all the chapter's points but 边角边（SAS） before
        val learnt = listOf("k-12-1-1", "k-12-2-1", "k-12-2-3", "k-12-3-1")
        server.state.accounts.getValue("13800000001").home.add("interact_courses", JsonParser.parseString(learnt.joinToString(",", "[", "]") {
            """{ "id": "ic-$it", "point": "$it", "status": 2, "stage_list": [ { "type": "concept_instruction", "status": "finished", "question_history_ids": [] } ] }"""
        }))
        val main = aiCourseTab()
        assertTrue(AppHost.runUntil(8_000) {
            main.findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start)?.let { it.isShown && it.text.toString() == "继续学习" } == true })
        main.findViewById<View>(R.id.aicourse_mycourse_study_content_progress_start).performClick()
        val home = AppHost.nextScreen() as AICourseHomeActivity
        fun exercise(i: Int) = current.getAsJsonArray("exercises")[i].asJsonObject

        // each point's exercise is its interactive course, passed once that is learnt to its end
        val names = listOf("全等三角形的性质", "边边边（SSS）", "边角边（SAS）", "角边角与角角边（ASA、AAS）", "角平分线的性质与判定")
        for (i in names.indices) {
            if (i > 0) {
                shows(home, "恭喜你通过了${names[i - 1]}这一关")
                next(home)
            }
            shows(home, "我们来闯${names[i]}这一关")
            next(home)
            assertTrue(AppHost.nextScreen() is InteractHomeActivity)
            if (i == 2) {
                // not learnt yet: left before its end, the exercise is not passed
                AppHost.back()
                shows(home, "恭喜你通过了${names[1]}这一关")
                assertEquals("processing", exercise(2).get("status").asString)
                next(home)
                shows(home, "我们来闯${names[2]}这一关")
                next(home)
                // learnt to its end: the concept's video, the example's teaching page, the summary
                val course = AppHost.nextScreen() as InteractHomeActivity
                tapButton(course, "概念讲解")
                assertTrue(AppHost.nextScreen() is VideoPlayerActivity)
                AppHost.back()
                tapButton(course, "例题讲解")
                val started = shadowOf(RuntimeEnvironment.getApplication())
                assertTrue(AppHost.runUntil(10_000) { started.nextStartedActivity != null })
                AppHost.returnToApp()
                tapButton(course, "课堂总结")
            }
            assertTrue(names[i], AppHost.runUntil(10_000) { exercise(i).get("status").asString == "finished" })
            AppHost.back()
        }
        shows(home, "恭喜你通过了${names[4]}这一关")
        next(home)
        tapButton(home, "单元检测")
        assertTrue(AppHost.runUntil(10_000) { current.get("stage").asInt == 4 })

        // the test: the chapter's eight questions; the first answered right, the fourth wrong, the rest left
        val stems = server.state.questions.map { it.asJsonObject }.associate { it.get("id").asString to it.get("stem").asString }
        for ((question, option) in listOf("q-1" to 1, "q-2" to null, "q-3" to null, "q-4" to 0)) {
            assertTrue(question, AppHost.runUntil(10_000) { texts(home).any { stems.getValue(question).take(12) in it } })
            if (option != null) {
                assertTrue(AppHost.runUntil(5_000) { views(home.window.decorView, XizhiOptionItemView::class.java).isNotEmpty() })
                views(home.window.decorView, XizhiOptionItemView::class.java)[option].itemClickView!!.performClick()
                AppHost.runFor(300)
            }
            next(home)
            AppHost.runFor(700)
        }
        // handed in from the answer sheet with questions left: the student confirms
        home.findViewById<View>(com.lantara.xizhi_course.R.id.aicourse_question_fragment_bottom_answer_sheet_card).performClick()
        assertTrue(AppHost.runUntil(10_000) { nextButton(home).findViewById<TextView>(com.lantara.xizhi_course.R.id.xizhi_corpus_button_item_view_text_tv)?.text.toString() == "提交" })
        next(home)
        assertTrue(AppHost.runUntil(5_000) { AppHost.dialog()?.isShowing == true })
        AppHost.tap(AppHost.dialog()!!.window!!.decorView, "确 定")
        shows(home, "课堂检测8题，你答对了1题，下面进入课堂总结")
        assertEquals(12, current.get("test_score").asInt)

        // the summary shows the test's score the server computed
        AppHost.runFor(700)
        next(home)
        shows(home, "12%")
        assertEquals(5, current.get("stage").asInt)
    }

    /** The knowledge carding of a chapter whose points have no topic to explain says each point's part in turn. */
    @Test
    fun j64_theKnowledgeCardingSaysEachPartInTurnWhenThePartsHaveNoTopic() {
        val ticket = grantCourse(planned = true)
        lesson(ticket, 1).addProperty("status", "finished")
        lesson(ticket, 2).apply { addProperty("status", "processing"); addProperty("stage", 1) }
        val main = aiCourseTab()
        assertTrue(AppHost.runUntil(8_000) {
            main.findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start)?.let { it.isShown && it.text.toString() == "继续学习" } == true })
        main.findViewById<View>(R.id.aicourse_mycourse_study_content_progress_start).performClick()
        val home = AppHost.nextScreen() as AICourseHomeActivity
        shows(home, "我们来梳理第十三章 轴对称的知识点")
        for (point in listOf("轴对称图形", "线段的垂直平分线", "等腰三角形的性质与判定")) {
            next(home)
            shows(home, "${point}，你的掌握度是0%")
        }
    }

    @Test
    fun j64_aLessonGoesFromItsGoalThroughTheKnowledgeAndTheWarmUpToTheBreakthroughAndAFinishedOneShowsItsSummary() {
        val ticket = grantCourse(planned = true)
        val main = aiCourseTab()
        // the current lesson (第十二章) is continued from my course
        assertTrue(AppHost.runUntil(8_000) {
            main.findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start)?.let { it.isShown && it.text.toString() == "继续学习" } == true })
        main.findViewById<View>(R.id.aicourse_mycourse_study_content_progress_start).performClick()
        val home = AppHost.nextScreen() as AICourseHomeActivity

        // the goal: the student's mastery of the chapter makes it basic consolidation of its five points
        assertTrue(AppHost.runUntil(10_000) { "基础巩固" in texts(home) && "25分钟" in texts(home) })
        // a stage not reached yet can't be chosen
        home.findViewById<View>(com.lantara.xizhi_course.R.id.aicourse_toolbar_toggle_icon_box).performClick()
        tap(home.window.decorView, "课堂总结")
        assertEquals("该环节还没有解锁！", ShadowToast.getTextOfLatestToast())
        home.findViewById<View>(com.lantara.xizhi_course.R.id.aicourse_toolbar_toggle_icon_box).performClick()
        next(home)
        assertTrue("5个" in texts(home))
        nextUntilStage(home, lesson(ticket, 1), 1)

        // the knowledge carding: the chapter's sections and points, the first point explained, then the one tapped
        assertTrue(AppHost.runUntil(10_000) { "12.2 三角形全等的判定" in texts(home) && texts(home).any { "全等三角形的对应边相等。" in it } })
        // the student scrolls to another point's topic row (under its part's row of the same name) and taps it
        home.findViewById<RecyclerView>(com.lantara.xizhi_course.R.id.knowledge_carding_rv).scrollToPosition(5)
        AppHost.runFor(300)
        tap(home.window.decorView, "边边边（SSS）", last = true)
        assertTrue(AppHost.runUntil(5_000) { texts(home).any { "三边分别相等的两个三角形全等。" in it } })
        nextUntilStage(home, lesson(ticket, 1), 2)
        assertTrue(AppHost.runUntil(10_000) { "课堂热身" in texts(home) })
        assertEquals(33, lesson(ticket, 1).get("progress").asInt)

        // the warm-up: the chapter's three choice questions, two answered right; "next" waits for an answer
        val stems = server.state.questions.map { it.asJsonObject }.associate { it.get("id").asString to it.get("stem").asString }
        for ((question, option) in listOf("q-1" to 1, "q-4" to 0, "q-6" to 0)) {
            assertTrue(question, AppHost.runUntil(10_000) { texts(home).any { stems.getValue(question) in it } && views(home.window.decorView, XizhiOptionItemView::class.java).isNotEmpty() })
            assertTrue(!nextButton(home).isEnabled)
            views(home.window.decorView, XizhiOptionItemView::class.java)[option].itemClickView!!.performClick()
            AppHost.runFor(300)
            assertTrue(nextButton(home).isEnabled)
            next(home)
        }
        assertTrue(AppHost.runUntil(10_000) { "热身3题，你答对了2题，下面进入题型闯关" in texts(home) })
        assertEquals(3, lesson(ticket, 1).get("stage").asInt)
        // the question answered wrong, tapped in the result, opens its analysis
        tap(home.window.decorView, "边边边（SSS）", last = true)
        val analysis = AppHost.nextScreen() as HomeworkActivity
        assertEquals("ANALYSIS", analysis.intent.getStringExtra("interact_type"))
        assertTrue(AppHost.runUntil(10_000) { texts(analysis).any { stems.getValue("q-4") in it } })
        AppHost.back()

        // the breakthrough: an exercise a point, the first one opened as its interactive course
        next(home)
        assertTrue(AppHost.runUntil(10_000) { "我们来闯全等三角形的性质这一关" in texts(home) })
        next(home)
        assertTrue(AppHost.nextScreen() is InteractHomeActivity)
        assertEquals("processing", lesson(ticket, 1).getAsJsonArray("exercises")[0].asJsonObject.get("status").asString)
        AppHost.back()

        // the finished lesson, chosen in the schedule, opens at its summary
        AppHost.back()
        AppHost.runFor(500)
        tap(main.window.decorView, "已完成")
        AppHost.runFor(500)
        main.findViewById<View>(R.id.aicourse_mycourse_study_content_box).performClick()
        val done = AppHost.nextScreen() as AICourseHomeActivity
        assertTrue(AppHost.runUntil(10_000) { "90%" in texts(done) })
        assertTrue(texts(done).containsAll(listOf("4", "三角形的三边关系", "完美掌握")))
    }
}
