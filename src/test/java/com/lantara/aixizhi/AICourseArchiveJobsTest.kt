package com.lantara.aixizhi

import android.app.Activity
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonParser
import com.lantara.aixizhi.business.aicourse.AICourseBuyWebViewActivity
import com.lantara.aixizhi.business.aicourse.AICourseListWebViewActivity
import com.lantara.aixizhi.business.entrance_plan.EntrancePlanActivity
import com.lantara.aixizhi.data.aicourse.response.AICourseChapterSectionResponseBean
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.knowledgemap.KnowledgeDetailActivity
import com.lantara.aixizhi.business.knowledgemap.KnowledgeMapActivity
import com.lantara.aixizhi.business.study.StudyReportActivity
import com.lantara.aixizhi.business.study.view.StudyReportBannerView
import com.lantara.stubserver.StubServer
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.lastToast
import com.lantara.testing.AppHost.tap
import com.lantara.xizhi_common.business.squadlist.SquadListActivity
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_course.business.aicourse.AICourseReportWebViewActivity
import org.junit.Assert.assertEquals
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

/**
 * The AI-course tab and the learning-archive tab, each from the app's start: signed in as a
 * seeded student against the stand-in backend, the tab chosen, the views tapped as a user taps them.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AICourseArchiveJobsTest {

    private val server = StubServer.shared

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
    }

    /** Starts the app, signs in, skips the first-run guide and chooses the home's tab [tab]. */
    private fun tab(tab: Int, phone: String = "13800000001", password: String = "xizhi2024"): MainActivity {
        val main = AppHost.home(phone, password) as MainActivity
        main.findViewById<View>(tab).performClick()
        AppHost.runFor(500)
        return main
    }

    private fun texts(activity: Activity) = AppHost.screenTexts(activity)

    private fun dialogTexts(): List<String> {
        fun walk(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(AppHost.dialog()!!.window!!.decorView)
    }

    /** The season's course is bought: a test's own call on the server's state, as a payment would do. */
    private fun grantCourse() {
        val lessons = listOf("ch-rj8-11" to "finished", "ch-rj8-12" to "processing", "ch-rj8-13" to "locked")
        server.state.accounts.getValue("13800000001").home.getAsJsonArray("ai_course_tickets").add(JsonParser.parseString(
            """{ "id": "tk-1", "season_id": "acs-2025-autumn", "planned": true, "learn_week_day": 3, "learn_time_hour": 19,
                 "learn_time_minute": 30, "lessons": [${lessons.mapIndexed { i, (ch, st) ->
                """{ "id": "ur-$i", "chapter_id": "$ch", "status": "$st", "progress": ${if (st == "finished") 100 else 40}, "test_score": ${90 - 10 * i} }""" }.joinToString()}] }"""))
    }

    /**
     * The course bought, the AI-course tab loaded while hidden (as while a student looks at the home's first tab),
     * then chosen: it opens on "my course"; its "choose" page and back, as a student taps the tab's two tabs,
     * until the open lesson's chapter shows.
     */
    private fun myCourse(): MainActivity {
        grantCourse()
        val main = AppHost.home() as MainActivity
        assertTrue(AppHost.runUntil(8_000) { main.findViewById<ViewPager2>(R.id.aicourse_fragment_viewpager).adapter != null })
        main.findViewById<View>(R.id.xizhi_app_main_tab_aicourse).performClick()
        assertTrue(AppHost.runUntil(5_000) { "上课提醒：每周三 19:30" in texts(main) }) // the page shown is 课程
        for (page in listOf("选课", "课程")) {
            tap(main.window.decorView, page)
            AppHost.runFor(500)
        }
        assertTrue(AppHost.runUntil(8_000) { "八年级上册 第十二章 全等三角形" in texts(main) })
        return main
    }

    /** Turning the device while the season chooser of "my course" shows keeps the app running, the chooser closed. */
    @Test
    fun j61_turningTheDeviceWhileTheSeasonChooserShowsKeepsTheAppRunningWithTheChooserClosed() {
        val main = myCourse()
        main.findViewById<View>(R.id.aicourse_tab_mycourse_semester_title).performClick()
        assertTrue(AppHost.runUntil(3_000) { AppHost.dialog()?.findViewById<View>(R.id.aicourse_choose_semester_submit) != null })
        AppHost.turnDevice(main)
        assertNull(AppHost.dialog()?.findViewById<View>(R.id.aicourse_choose_semester_submit))
    }

    @Test
    fun j61_myCourseShowsTheSeasonsLessonsAndChapterAndSavesTheStudyTime() {
        val main = myCourse()
        assertTrue(texts(main).containsAll(listOf("2025秋季学季", "1/3", "上课提醒：每周三 19:30")))
        val ticket = server.state.accounts.getValue("13800000001").home.getAsJsonArray("ai_course_tickets")[0].asJsonObject
        for ((day, number) in listOf("周五" to 5, "周日" to 7)) {
            val change = main.findViewById<TextView>(R.id.aicourse_tab_mycourse_schedule_time_change)
            (change.text as Spanned).getSpans(0, change.text.length, ClickableSpan::class.java).first().onClick(change)
            AppHost.runFor(300)
            val picker = AppHost.dialog()!!.window!!.decorView
            tap(picker, day)
            picker.findViewById<View>(R.id.xizhi_app_aicourse_choose_time_submit).performClick()
            assertTrue(AppHost.runUntil(5_000) { "上课提醒：每$day 19:30" in texts(main) })
            assertEquals(number, ticket.get("learn_week_day").asInt)
        }
    }

    @Test
    fun j62_theTutorDialogShowsTheAssignedTeacherAndNoneIsSaidForAStudentWithout() {
        var main = tab(R.id.xizhi_app_main_tab_aicourse)
        main.findViewById<View>(R.id.aicourse_fragment_toolbar_teacher_iv).performClick()
        assertTrue(AppHost.runUntil(5_000) { "王老师" in (AppHost.dialog()?.let { dialogTexts() } ?: emptyList()) })
        assertTrue(dialogTexts().containsAll(listOf("8年教龄", "实验中学", "微信号：wang-teacher-01")))

        AppHost.install(server.url)
        main = tab(R.id.xizhi_app_main_tab_aicourse, "13800000002", "xizhi2025")
        main.findViewById<View>(R.id.aicourse_fragment_toolbar_teacher_iv).performClick()
        assertTrue(AppHost.runUntil(5_000) { lastToast() == "暂未分配教师~" })
    }

    /** Opens the chapter dialog from the archive's [label]; its window, once its wheels are on screen. */
    private fun chapterDialog(label: View): View {
        label.performClick()
        assertTrue(AppHost.runUntil(5_000) {
            AppHost.dialog()?.window?.decorView?.findViewById<View>(R.id.archive_select_chapter_switch_view_wheel_right) != null })
        val dialog = AppHost.dialog()!!.window!!.decorView
        AppHost.runFor(300)
        return dialog
    }

    /** Drags [wheel] by [rows] rows (a row is twice the wheel's 15sp text) and lets it settle. */
    private fun drag(wheel: View, rows: Int) {
        val row = 30f * wheel.resources.displayMetrics.scaledDensity
        val now = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 500f - rows * row, MotionEvent.ACTION_UP to 500f - rows * row)) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
        }
    }

    @Test
    fun j66_theArchiveShowsTheStudentsMasteryAndTheChapterChosenInTheDialog() {
        val main = tab(R.id.xizhi_app_main_tab_archive)
        // the chapter of the point practised last
        assertTrue(AppHost.runUntil(8_000) { "八年级上册 第十二章 全等三角形" in texts(main) })
        assertTrue("林小舟的学习档案" in texts(main))
        val label = main.findViewById<TextView>(R.id.learn_archive_fragment_select_material)
        for ((rows, chapter) in listOf(1 to "第十三章 轴对称", -2 to "第十一章 三角形", 0 to "第十一章 三角形")) {
            AppHost.runFor(900)
            val dialog = chapterDialog(label)
            // moving no wheel and finishing keeps the chapter
            if (rows != 0) drag(dialog.findViewById(R.id.archive_select_chapter_switch_view_wheel_right), rows)
            dialog.findViewById<View>(R.id.archive_select_chapter_dialog_finish_tv).performClick()
            assertTrue(AppHost.runUntil(5_000) { label.text.toString() == "八年级上册 $chapter" })
        }
    }

    /** Turning the device while the chapter dialog shows re-creates the home without a crash, and leaves no chapter dialog open. */
    @Test
    fun j66_turningTheDeviceWhileTheChapterDialogShowsKeepsTheAppRunningWithTheDialogClosed() {
        val main = tab(R.id.xizhi_app_main_tab_archive)
        assertTrue(AppHost.runUntil(8_000) { "八年级上册 第十二章 全等三角形" in texts(main) })
        AppHost.runFor(900)
        chapterDialog(main.findViewById(R.id.learn_archive_fragment_select_material))
        AppHost.turnDevice(main)
        assertNull(AppHost.dialog()?.window?.decorView?.findViewById<View>(R.id.archive_select_chapter_dialog_finish_tv))
    }

    @Test
    fun j65_theLearningRecordsPageGetsEachChosenSeasonsCourseAndOpensItsReport() {
        grantCourse()
        val main = tab(R.id.xizhi_app_main_tab_aicourse)
        main.findViewById<View>(R.id.aicourse_fragment_toolbar_course_list_iv).performClick()
        val records = AppHost.nextScreen() as AICourseListWebViewActivity
        val web = shadowOf(records.mWebView)
        assertEquals("http://parent.example/#/LearnRecord?app=1", web.lastLoadedUrl)
        // the page asks for the user: it is handed the token and the course of the current season
        records.getUserInfo(null)
        assertTrue(AppHost.runUntil(5_000) { web.lastLoadedUrl.startsWith("javascript:XzAICourseRecordSetSeason") })
        assertTrue(web.lastLoadedUrl.contains("\"id\":\"tk-1\"") && web.lastLoadedUrl.contains(UserManager.getToken()!!))
        assertEquals("2025秋季学季", records.rightTitle.text.toString())
        // another season, in which the student has no course: the page gets no course
        records.rightTitle.performClick()
        AppHost.runFor(300)
        val chooser = AppHost.dialog()!!.window!!.decorView
        tap(chooser, "2025春季学季")
        chooser.findViewById<View>(R.id.aicourse_choose_semester_submit).performClick()
        assertTrue(AppHost.runUntil(5_000) { records.rightTitle.text.toString() == "2025春季学季" && !web.lastLoadedUrl.contains("tk-1") })
        // a lesson's report, as the page opens it
        records.goCourseReport("""{"id":"ur-0"}""")
        val report = AppHost.nextScreen() as AICourseReportWebViewActivity
        assertTrue(shadowOf(report.mWebView).lastLoadedUrl.startsWith("http://parent.example/#/CourseReport?id=ur-0&app=1"))
        // back on the page, which loads the seasons again: the chosen season stays
        AppHost.back()
        AppHost.runFor(2_000)
        assertEquals("2025春季学季", records.rightTitle.text.toString())
        // a missed lesson's plan, as the page opens it with the lesson it makes up
        records.goCoursePlan("""{"id":"ur-1","makeUp":true,"makeUpInfo":{"other_edition_chapter_id":"ch-rj8-12","other_edition_chapter_name":"第十二章 全等三角形"}}""")
        val plan = AppHost.nextScreen() as EntrancePlanActivity
        assertEquals("ch-rj8-12", plan.intent.getParcelableExtra<AICourseChapterSectionResponseBean>(EntrancePlanActivity.EXTRA_DATA_MAKEUP_INFO)!!.other_edition_chapter_id)
    }

    @Test
    fun j65_aFinishedLessonsReportSharesItselfAndItsBuyLinkOpensTheShop() {
        val main = myCourse()
        // the finished lesson, chosen in the schedule, shows its report's button
        assertTrue(AppHost.runUntil(8_000) { "已完成" in texts(main) })
        tap(main.window.decorView, "已完成")
        AppHost.runFor(500)
        main.findViewById<View>(R.id.aicourse_mycourse_study_content_finished_report).performClick()
        val report = AppHost.nextScreen() as AICourseReportWebViewActivity
        assertEquals("http://parent.example/#/CourseReport?id=ur-0&app=1", shadowOf(report.mWebView).lastLoadedUrl)

        // the page's share: the popup offers WeChat, which the device doesn't have
        report.share("""{"url":"http://parent.example/#/CourseReport?id=ur-0","title":"第十一章 三角形","content":"90分"}""")
        AppHost.runFor(300)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(R.id.share_dialog_wx_ll).performClick()
        AppHost.runFor(300)
        assertTrue(texts(report).any { "微信" in it })

        // the page's buy button opens the shop on its link; one without a link opens nothing
        report.onClick("""{"title":"续费"}""")
        AppHost.runFor(300)
        report.onClick("""{"url":"http://parent.example/#/payment?season_id=acs-2025-autumn"}""")
        val shop = AppHost.nextScreen() as AICourseBuyWebViewActivity
        assertEquals("http://parent.example/#/payment?season_id=acs-2025-autumn", shop.intent.getStringExtra("web_url"))
    }

    /** The ranking screen: its title, the top three's names (centre, left, right) and the first's percent, the student's own place, name and percent. */
    private fun podium(screen: Activity) = listOf(R.id.squad_list_activity_toolbar_title_tv, R.id.squad_list_activity_top_center_name,
        R.id.squad_list_activity_top_left_name, R.id.squad_list_activity_top_right_name, R.id.squad_list_activity_top_center_precent,
        R.id.squad_list_activity_current_student_rank_tv, R.id.squad_list_activity_current_student_name_tv,
        R.id.squad_list_activity_current_student_precent_tv).map { screen.findViewById<TextView>(it).text.toString() }

    /** Opens the class ranking from the mastery card [id] of [main] once it shows [place], and checks the ranking's [shown] texts and the [fourth] in its list. */
    private fun ranking(main: Activity, id: Int, place: String, shown: List<String>, fourth: String) {
        // the tab's views are made anew when the home comes back: the card is looked up each time
        fun card() = main.findViewById<View>(id)
        assertTrue(AppHost.runUntil(8_000) { card().findViewById<TextView>(R.id.learn_archive_material_list_rank_tv).text.toString() == place })
        AppHost.runFor(1_000)
        card().findViewById<View>(R.id.learn_archive_material_list_container).performClick()
        val screen = AppHost.nextScreen() as SquadListActivity
        assertTrue(AppHost.runUntil(5_000) { podium(screen) == shown && fourth in texts(screen) })
        AppHost.back()
    }

    @Test
    fun j65_theLessonsChapterRanksTheClassByMasteryWithTheStudentsPlace() {
        val main = myCourse()
        // the open lesson's chapter: second of the four in the class
        ranking(main, R.id.aicourse_chapter_detail_masterial_list, "前50%", listOf("当前章节掌握度榜单", "陈一帆", "林小舟", "王思远", "80%", "2", "林小舟", "41%"), "李可欣")
        // the finished lesson's chapter, chosen in the schedule: first
        AppHost.runFor(1_000)
        tap(main.window.decorView, "已完成")
        ranking(main, R.id.aicourse_chapter_detail_masterial_list, "前25%", listOf("当前章节掌握度榜单", "林小舟", "王思远", "陈一帆", "85%", "1", "林小舟", "85%"), "李可欣")
    }

    @Test
    fun j66_theArchivesChapterRanksTheClassAndAStudentWithoutAClassHasNoRanking() {
        var main = tab(R.id.xizhi_app_main_tab_archive)
        ranking(main, R.id.learn_archive_fragment_material_list, "第2名", listOf("当前章节掌握度榜单", "陈一帆", "林小舟", "王思远", "80%", "2", "林小舟", "41%"), "李可欣")
        // another chapter chosen in the dialog, once the archive has reloaded on coming back
        val label = main.findViewById<TextView>(R.id.learn_archive_fragment_select_material)
        AppHost.runFor(2_000)
        val dialog = chapterDialog(label)
        drag(dialog.findViewById(R.id.archive_select_chapter_switch_view_wheel_right), 1)
        dialog.findViewById<View>(R.id.archive_select_chapter_dialog_finish_tv).performClick()
        ranking(main, R.id.learn_archive_fragment_material_list, "第3名", listOf("当前章节掌握度榜单", "李可欣", "王思远", "林小舟", "65%", "3", "林小舟", "0%"), "陈一帆")

        // a student in no class is ranked alone: no ranking to open
        AppHost.install(server.url)
        main = tab(R.id.xizhi_app_main_tab_archive, "13800000002", "xizhi2025")
        val own = main.findViewById<View>(R.id.learn_archive_fragment_material_list)
        assertTrue(AppHost.runUntil(8_000) { own.findViewById<TextView>(R.id.learn_archive_material_list_rank_tv).text.toString() == "第1名" })
        assertTrue(!own.findViewById<View>(R.id.learn_archive_material_list_right_arrow).isShown)
        AppHost.runFor(1_000)
        own.findViewById<View>(R.id.learn_archive_material_list_container).performClick()
        assertNull(AppHost.nextScreen(1_000))
    }

    @Test
    fun j66_theKnowledgeMapsPartsShowTheirChaptersWithTheStudentsMastery() {
        val main = tab(R.id.xizhi_app_main_tab_archive)
        assertTrue(AppHost.runUntil(8_000) { "初中数学知识地图" in texts(main) })
        main.findViewById<View>(R.id.learn_archive_fragment_material_detail).performClick()
        val map = AppHost.nextScreen() as KnowledgeMapActivity
        AppHost.runFor(300)
        fun detail(screen: Activity) = listOf(R.id.knowledge_map_section_tv, R.id.knowledge_map_chapter_tv, R.id.knowledge_map_master_degree,
            R.id.knowledge_map_zhanfen_tv, R.id.knowledge_map_nandu_tv).map { screen.findViewById<TextView>(it).text.toString() }
        // the part of the chapter practised last opens on that chapter; another chapter of it chosen in the list
        map.findViewById<View>(R.id.middle_school_study_map_2_1).performClick()
        var screen = AppHost.nextScreen() as KnowledgeDetailActivity
        assertTrue(AppHost.runUntil(5_000) { detail(screen) == listOf("图形的性质", "全等三角形", "41%", "12", "3.5") })
        assertTrue(texts(screen).containsAll(listOf("初中数学知识地图", "三角形", "等腰三角形与垂直平分线", "压轴")))
        tap(screen.window.decorView, "三角形")
        assertTrue(AppHost.runUntil(3_000) { detail(screen) == listOf("图形的性质", "三角形", "85%", "6", "1.5") })
        // a part the student never practised: its first chapter, not mastered
        AppHost.back()
        map.findViewById<View>(R.id.middle_school_study_map_1_1).performClick()
        screen = AppHost.nextScreen() as KnowledgeDetailActivity
        assertTrue(AppHost.runUntil(5_000) { detail(screen) == listOf("数与式", "整式的乘法与因式分解", "0%", "8", "2.0") })
    }

    /** A banner message of a kind the app doesn't know sits beside the week's report: the home still shows the report's page. */
    @Test
    fun j38_theHomesBannerShowsTheWeeksReportBesideAMessageOfAnotherKind() {
        val messages = server.state.accounts.getValue("13800000002").home.getAsJsonArray("middle_messages")
        messages.add(JsonParser.parseString("""{ "id": "ev-2002", "type": "ActivityNotice" }"""))
        messages.add(JsonParser.parseString("""{ "id": "wr-2002", "type": "LearnReport" }"""))
        val main = AppHost.home("13800000002", "xizhi2025")
        assertTrue(AppHost.runUntil(8_000) { AppHost.views<StudyReportBannerView>(main.window.decorView).any { it.isShown } })
        assertTrue(main.findViewById<View>(R.id.xizhi_app_study_fragment_report_banner).isShown)
    }

    @Test
    fun j38_j66_theWeeksReportOpensFromTheHomesBannerWhichIsThenReadAndTheArchiveSaysWhenThereIsNone() {
        // the week's report of 苏小禾 is out: the server puts it on her home's banner
        val message = JsonParser.parseString("""{ "id": "wr-2002", "type": "LearnReport" }""").asJsonObject
        server.state.accounts.getValue("13800000002").home.getAsJsonArray("middle_messages").add(message)
        var main = AppHost.home("13800000002", "xizhi2025")
        assertTrue(AppHost.runUntil(8_000) { AppHost.views<StudyReportBannerView>(main.window.decorView).any { it.isShown } })
        AppHost.views<StudyReportBannerView>(main.window.decorView).first { it.isShown }.getChildAt(0).performClick()
        val report = AppHost.nextScreen() as StudyReportActivity
        assertEquals("http://report.example/#/LearnGrowReport?inside_app=true&student_id=u100002&report_id=wr-2002", shadowOf(report.mWebView).lastLoadedUrl)
        assertTrue(AppHost.runUntil(5_000) { message.get("read")?.asBoolean == true })
        AppHost.back()
        assertTrue(AppHost.runUntil(5_000) { !main.findViewById<View>(R.id.xizhi_app_study_fragment_report_banner).isShown })

        // 林小舟 has no weekly report yet: the archive's report link says so
        AppHost.install(server.url)
        main = tab(R.id.xizhi_app_main_tab_archive)
        assertTrue(AppHost.runUntil(8_000) { "林小舟的学习档案" in texts(main) })
        AppHost.runFor(500)
        main.findViewById<View>(R.id.learn_archive_top_info_leearn_report_ll).performClick()
        assertTrue(AppHost.runUntil(3_000) { lastToast() == "还没有学习报告！" })
        assertNull(AppHost.nextScreen(500))
    }
}
