package com.lantara.aixizhi

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lantara.aixizhi.business.plan.interfaces.PlanReportInterface
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.latex.WebLatexKeyboard
import com.lantara.xizhi_common.views.question.XizhiOptionItemView
import com.lantara.xizhi_course.business.interact.PlanLeakFillItemView
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lantara.aixizhi.business.classtask.SquadTaskActivity
import com.lantara.aixizhi.business.customplan.CustomStudyPlanActivity
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.member.MyMemberActivity
import com.lantara.aixizhi.business.plan.PlanChapterDetailView
import com.lantara.aixizhi.business.plan.PlanDetailActivity
import com.lantara.aixizhi.business.plan.StudyPlanFinishReportActivity
import com.lantara.aixizhi.business.study.StudyHistoryActivity
import com.lantara.stubserver.StubServer
import com.lantara.stubserver.grantMembership
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.questionPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration

/**
 * The plan tab, from the app's start against the stand-in backend (PlanRoutes): the current plan ended
 * and its report shared, the finished plans, a custom plan made from a textbook's chapters, started behind the VIP
 * gate and reset, and a chapter's pattern quest handed in with its leak-fill lessons.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PlanJobsTest {

    private val server = StubServer.shared

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
    }

    /** Starts the app, signs in, skips the guide and opens the plan tab. */
    private fun planTab(phone: String, password: String): MainActivity {
        val main = AppHost.home(phone, password) as MainActivity
        tap(main, R.id.xizhi_app_main_tab_plan)
        return main
    }

    private fun tap(activity: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100)) // past ClickUtil's double-tap guard
        activity.findViewById<View>(id).performClick()
    }

    private fun shows(activity: Activity, vararg texts: String) =
        AppHost.runUntil(5_000) { AppHost.screenTexts(activity).containsAll(texts.toList()) }

    private fun tapInDialog(text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(AppHost.dialog()!!.window!!.decorView)!!.performClick()
    }

    /** The plan tab's "more" menu, then its [item]. */
    private fun more(main: MainActivity, item: Int) {
        tap(main, R.id.xizhi_app_plan_fragment_title_more)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    private fun plan(phone: String) = server.state.accounts.getValue(phone).home.getAsJsonObject("study_plan")

    @Test
    fun endingThePlanOpensItsReportAndListsItAmongTheFinishedPlans() {
        val main = planTab("13800000001", "xizhi2024")
        assertTrue(shows(main, "期中复习计划", "3", "/12"))

        // a task is done, so the menu offers to end it; "keep going" sends nothing
        more(main, R.id.xizhi_app_plan_more_popup_shut_down)
        assertTrue(shows(main, "结束计划后，未完成任务将不能再进行，你确认要结束计划么？"))
        tapInDialog("再坚持一下")
        AppHost.runFor(300)
        assertEquals("unlocked", plan("13800000001").get("status").asString)

        // ended: the server closes it and the report page opens on the plan's id
        more(main, R.id.xizhi_app_plan_more_popup_shut_down)
        tapInDialog("我不学了")
        val report = AppHost.nextScreen() as StudyPlanFinishReportActivity
        assertEquals("finished", plan("13800000001").get("status").asString)
        val page = report.findViewById<FrameLayout>(R.id.studyplan_finish_report_webview_container_fl).getChildAt(0) as WebView
        assertEquals("https://parent.example/#/LearnPlan/?plan_id=sp-301&is_app=1", shadowOf(page).lastLoadedUrl) // one route

        // the page's bridge: the plan's id, and its share, whose link is the report without the app's flag
        val bridge = shadowOf(page).getJavascriptInterface("native_app") as PlanReportInterface
        assertEquals("sp-301", bridge.getPlanId())
        bridge.openShare("期中复习计划 学习报告")
        AppHost.runFor(300)
        assertTrue(AppHost.runUntil(3_000) { server.state.events.any { it.get("event")?.asString == "study_plan_share_report" } })
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.share_dialog_other_ll).performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("期中复习计划 学习报告", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://parent.example/#/LearnPlan/?plan_id=sp-301", shared.getStringExtra(Intent.EXTRA_TEXT))

        // back on the tab: no current plan; the finished plans, the latest first, open their detail
        AppHost.back()
        assertTrue(AppHost.runUntil(5_000) { main.findViewById<View>(R.id.xizhi_app_plan_fragment_no_plan_area).visibility == View.VISIBLE })
        tap(main, R.id.xizhi_app_plan_fragment_finished_plan)
        val history = AppHost.nextScreen() as StudyHistoryActivity
        val list = history.findViewById<View>(R.id.xizhi_app_finished_study_plan_fragment_rv)
        assertTrue(shows(history, "期中复习计划", "暑期预习计划", "学习时长：121分钟"))
        AppHost.runUntil(2_000) { false }
        fun item(name: String): View {
            fun find(v: View): View? = if (v is TextView && v.text == name) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            var view = find(list)!!
            while (view.parent !is RecyclerView) view = view.parent as View
            return view
        }
        item("暑期预习计划").performClick()
        val detail = AppHost.nextScreen() as PlanDetailActivity
        assertTrue(shows(detail, "暑期预习计划", "5", "/6"))
    }

    @Test
    fun aPlanWhoseChaptersAreAllDoneIsFinishedWhenTheTabFirstLoadsIt() {
        plan("13800000001").getAsJsonArray("chapters").forEach { it.asJsonObject.add("completed_task_count", it.asJsonObject.get("task_count")) }
        planTab("13800000001", "xizhi2024")
        assertTrue(AppHost.runUntil(5_000) { plan("13800000001").get("status").asString == "finished" })
    }

    @Test
    fun aCustomPlanIsMadeFromTheChosenChaptersAndStartedByAMember() {
        val phone = "13800000002"
        val main = planTab(phone, "xizhi2025")
        assertTrue(AppHost.runUntil(5_000) { main.findViewById<View>(R.id.xizhi_app_plan_fragment_no_plan_area).visibility == View.VISIBLE })

        // score 100 of 120, the held textbook, two of its chapters
        tap(main, R.id.xizhi_app_plan_fragment_new_plan)
        val custom = AppHost.nextScreen() as CustomStudyPlanActivity
        AppHost.runFor(300)
        custom.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_2_rb).performClick()
        custom.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar).progress = 20
        tap(custom, R.id.custome_study_plan_score_confirm_tv)
        // the wheels on the first stage, edition and book the server holds
        assertTrue(AppHost.runUntil(5_000) { custom.findViewById<View>(R.id.custome_study_plan_edition_confirm_tv).isEnabled })
        tap(custom, R.id.custome_study_plan_edition_confirm_tv)
        assertTrue(shows(custom, "人教版  八年级上册", "第十一章 三角形", "第十三章 轴对称"))
        val confirm = custom.findViewById<TextView>(R.id.custome_study_plan_chapter_confirm_tv)
        assertFalse(confirm.isEnabled) // nothing chosen: the code keeps confirm off
        val rows = custom.findViewById<RecyclerView>(R.id.custome_study_plan_chapter_recyclerview)
        fun box(name: String): CheckBox {
            fun find(v: View): CheckBox? = if (v is CheckBox && v.text == name) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            return find(rows)!!
        }
        box("第十一章 三角形").performClick()
        box("第十三章 轴对称").performClick()
        assertTrue(confirm.isEnabled)
        tap(custom, R.id.custome_study_plan_chapter_confirm_tv)
        assertTrue(AppHost.runUntil(5_000) { plan(phone) != null })
        assertEquals(100, plan(phone).get("target_score").asInt)
        assertEquals(listOf("ch-rj8-11", "ch-rj8-13"), plan(phone).getAsJsonArray("chapters").map { it.asJsonObject.get("chapter_id").asString })
        assertTrue(AppHost.runUntil(10_000) { custom.isFinishing }) // after the finish animation
        AppHost.back()
        assertTrue(shows(main, "八年级上册学习计划", "0", "/7"))

        // starting it is for members: the gate's dialog, cancelled, leaves it locked; once granted, it starts
        tap(main, R.id.xizhi_app_plan_btn_baoming)
        assertTrue(shows(main, "该功能为会员专享，开通会员即可使用"))
        tapInDialog("取消")
        assertEquals("locked", plan(phone).get("status").asString)
        server.state.grantMembership(phone, 30)
        tap(main, R.id.xizhi_app_plan_btn_baoming)
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == "计划报名成功" })
        assertEquals("unlocked", plan(phone).get("status").asString)

        // no task done, so the menu offers to reset it: cancelled it stays; confirmed the server drops it and
        // a new plan is made
        more(main, R.id.xizhi_app_plan_more_popup_reset)
        assertTrue(shows(main, "重新定制后，当前的计划不会保留，你确认要重新定制么？"))
        tapInDialog("取 消")
        AppHost.runFor(300)
        assertTrue(plan(phone) != null)
        more(main, R.id.xizhi_app_plan_more_popup_reset)
        tapInDialog("确 认")
        assertTrue(AppHost.nextScreen() is CustomStudyPlanActivity)
        assertNull(plan(phone))
    }

    /** A chapter ticked on the custom plan's chapter list, the app left and returned to: the list loads again and the chapter is still ticked. */
    @Test
    fun aTickedChapterStaysTickedWhenTheChapterListLoadsAgainOnTheReturnToTheApp() {
        val main = planTab("13800000002", "xizhi2025")
        assertTrue(AppHost.runUntil(5_000) { main.findViewById<View>(R.id.xizhi_app_plan_fragment_no_plan_area).visibility == View.VISIBLE })
        tap(main, R.id.xizhi_app_plan_fragment_new_plan)
        val custom = AppHost.nextScreen() as CustomStudyPlanActivity
        AppHost.runFor(300)
        custom.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar).progress = 20
        tap(custom, R.id.custome_study_plan_score_confirm_tv)
        assertTrue(AppHost.runUntil(5_000) { custom.findViewById<View>(R.id.custome_study_plan_edition_confirm_tv).isEnabled })
        tap(custom, R.id.custome_study_plan_edition_confirm_tv)
        assertTrue(shows(custom, "第十一章 三角形"))
        val rows = custom.findViewById<RecyclerView>(R.id.custome_study_plan_chapter_recyclerview)
        fun box() = views(rows, CheckBox::class.java).single { it.text == "第十一章 三角形" }
        box().performClick()

        AppHost.returnToApp()
        assertTrue(AppHost.runUntil(5_000) { AppHost.dialog() == null })
        AppHost.runFor(300)
        assertTrue(box().isChecked)
        assertTrue(custom.findViewById<View>(R.id.custome_study_plan_chapter_confirm_tv).isEnabled)
    }

    private fun <T : View> views(root: View, type: Class<T>): List<T> = listOfNotNull(root.takeIf { type.isInstance(it) }?.let { type.cast(it) }) +
        ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

    /** Taps the nearest view that takes taps around the text [text] shown under [root]. */
    private fun tapText(root: View, text: String): Boolean {
        var view: View = views(root, TextView::class.java).firstOrNull { it.text.toString() == text && it.isShown } ?: return false
        while (!view.hasOnClickListeners()) view = view.parent as View
        return view.performClick()
    }

    /** Answers the question on screen: "blank x" types x into its first blank on the maths keyboard, else chooses option [answer]. */
    private fun answer(activity: HomeworkActivity, answer: String) {
        val page = questionPage(activity)
        if (!answer.startsWith("blank ")) return views(page, XizhiOptionItemView::class.java)[answer.toInt()].itemClickView!!.let { it.performClick(); Unit }
        val stem = views(page, StemView::class.java).first { it.text.isNotEmpty() }
        (stem.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }[0].onClick(stem)
        AppHost.runFor(100)
        (activity.supportFragmentManager.findFragmentByTag("KEYBOARD_LATEX") as WebLatexKeyboard).sendLatex("{\"latex\":\"${answer.removePrefix("blank ")}\"}")
        AppHost.runFor(200)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the blanks of a stem are drawn to the font's real height
    fun j57TheKnowledgeReviewOfTheOpenChapterIsJudgedQuestionByQuestionAndCountsToThePlan() {
        val phone = "13800000001"
        val main = planTab(phone, "xizhi2024")
        val tabs = main.findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout)
        assertTrue(AppHost.runUntil(5_000) { tabs.tabCount == 3 })
        tabs.getTabAt(1)!!.view.performClick()

        // the open chapter's knowledge review: started, then a question on each of its points (type 6)
        assertTrue(AppHost.runUntil(5_000) {
            views(main.window.decorView, PlanChapterDetailView::class.java).firstOrNull { d -> d.isShown && views(d, TextView::class.java).any { it.text == "已完成：0/4 | 已答疑：0" } }
                ?.let { tapText(it, "知识梳理") } == true
        })
        val quest = AppHost.nextScreen() as HomeworkActivity
        assertEquals(6, quest.mHomeworkType)
        assertTrue(plan(phone).getAsJsonArray("chapters")[1].asJsonObject.has("topic_started"))
        val button = quest.findViewById<TextView>(R.id.xizhi_hw_homework_practise_button)
        val pager = quest.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
        val review = { server.state.accounts.getValue(phone).home.getAsJsonArray("homework").map { it.asJsonObject }.first { it.get("id").asString == "uh-pc-2-topic" } }
        // each answer judged as it is submitted: the blank's 6 is wrong (5)
        for ((i, given) in listOf("1", "blank 6", "2", "0").withIndex()) {
            assertTrue(AppHost.runUntil(5_000) { pager.currentItem == i })
            answer(quest, given)
            button.performClick()
            assertTrue(AppHost.runUntil(5_000) { button.text == if (i < 3) "下一题" else "答题结果" })
            assertEquals(if (i == 1) 0 else 1, review().getAsJsonArray("question_history_list")[i].asJsonObject.get("result").asInt)
            if (i < 3) button.performClick()
        }
        button.performClick()
        assertTrue(AppHost.nextScreen() is AnswerSheetResultActivity)

        // handed in: the review's task counts to the chapter and the plan
        assertEquals(2, review().get("status").asInt)
        assertEquals(1, plan(phone).getAsJsonArray("chapters")[1].asJsonObject.get("completed_task_count").asInt)
        AppHost.back()
        assertTrue(shows(main, "4", "/12", "已完成：1/1"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the blanks of a stem are drawn to the font's real height
    fun j57ThePatternQuestOfTheOpenChapterCountsToThePlanAndItsWrongPointsOpenLeakFillLessons() {
        val phone = "13800000001"
        val main = planTab(phone, "xizhi2024")
        assertTrue(shows(main, "期中复习计划", "3", "/12"))
        val tabs = main.findViewById<TabLayout>(R.id.xizhi_app_plan_tab_layout)
        assertTrue(AppHost.runUntil(5_000) { tabs.tabCount == 3 })
        tabs.getTabAt(1)!!.view.performClick()

        // the open chapter's pattern quest: started, then its homework of a question a task (type 7)
        assertTrue(AppHost.runUntil(5_000) { tapText(main.window.decorView, "已完成：0/4 | 已答疑：0") })
        val quest = AppHost.nextScreen() as HomeworkActivity
        assertEquals(7, quest.mHomeworkType)
        assertEquals("uh-pc-2-pattern", quest.mHomeworkId)
        assertTrue(plan(phone).getAsJsonArray("chapters")[1].asJsonObject.has("pattern_started"))

        // the first answer right (its choice), the second wrong (a blank), then handed in from the answer card
        answer(quest, "1")
        quest.findViewById<View>(R.id.xizhi_hw_homework_next).performClick()
        answer(quest, "blank 6")
        quest.findViewById<View>(R.id.xizhi_hw_homework_answer_card).performClick()
        assertTrue(AppHost.runUntil(5_000) { quest.mAnswerSheetPopupWindow?.isShowing == true })
        quest.mAnswerSheetPopupWindow!!.contentView.findViewById<View>(R.id.tv_submit).performClick()
        AppHost.dialog()!!.findViewById<View>(R.id.tv_right).performClick()
        assertTrue(AppHost.nextScreen() is AnswerSheetResultActivity)

        // the quest's tasks count to the plan; the two points answered wrong are the leak fill's courses
        assertEquals(4, plan(phone).getAsJsonArray("chapters")[1].asJsonObject.get("completed_task_count").asInt)
        AppHost.back()
        assertTrue(shows(main, "7", "/12", "已完成：4/4 | 已答疑：0"))
        var courses: List<PlanLeakFillItemView> = emptyList()
        assertTrue(AppHost.runUntil(5_000) { courses = views(main.window.decorView, PlanLeakFillItemView::class.java).filter { it.isShown }; courses.size == 2 })
        assertTrue(AppHost.runUntil(3_000) { plan(phone).getAsJsonArray("chapters")[1].asJsonObject.has("leak_fill_started") })

        // the last course: started on the server, then the VIP gate of the homework course sends a student without
        // membership to the member screen on that privilege
        courses[1].performClick()
        assertTrue(shows(main, "该功能为会员专享，开通会员即可使用"))
        tapInDialog("开通会员")
        val member = AppHost.nextScreen() as MyMemberActivity
        assertEquals(0, member.findViewById<ViewPager>(R.id.mymember_activity_privilege_viewpager).currentItem)

        // membership granted: back on the tab, the started course opens its interactive lesson on the point
        server.state.grantMembership(phone, 30)
        AppHost.back()
        val before = courses[1]
        assertTrue(AppHost.runUntil(5_000) {
            courses = views(main.window.decorView, PlanLeakFillItemView::class.java).filter { it.isShown }
            courses.size == 2 && courses[1] !== before
        })
        AppHost.runFor(1_000)
        courses[1].performClick()
        var lesson: Intent? = null
        assertTrue(AppHost.runUntil(5_000) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { lesson = it } != null })
        assertEquals(InteractHomeActivity::class.java.name, lesson!!.component!!.className)
        assertEquals("k-12-2-1", lesson!!.getStringExtra("homework_course_id"))
        assertEquals("pattern", lesson!!.getStringExtra("course_pattern_type"))
        assertEquals("pc-2-leak-2", lesson!!.getStringExtra("LEAK_COURSE_ID"))
        assertEquals("pc-2-leak", lesson!!.getStringExtra("LEAK_ID"))
        val leak = plan(phone).getAsJsonArray("chapters")[1].asJsonObject.getAsJsonArray("leak_fill_courses").map { it.asJsonObject }
        assertEquals(listOf("unlocked", "processing"), leak.map { it.get("status").asString })
        assertEquals(listOf("k-12-1-1", "k-12-2-1"), leak.map { it.getAsJsonObject("question_pattern").get("id").asString })
    }

    @Test
    fun classTasksOpenTheStudyHistoryWithTheHomeworkAndTheFinishedPlans() {
        val main = planTab("13800000001", "xizhi2024")
        tap(main, R.id.xizhi_app_main_tab_study)
        tap(main, R.id.xizhi_main_study_fragment_more_tag)
        val tasks = AppHost.nextScreen() as SquadTaskActivity
        assertTrue(shows(tasks, "全等三角形的判定 课后作业"))

        // the history from the toolbar opens on the homework tab; its study plan tab lists the finished plan
        tap(tasks, R.id.toolbar_view_right_icon_iv)
        val history = AppHost.nextScreen() as StudyHistoryActivity
        val pager = history.findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager)
        assertEquals(0, pager.currentItem)
        pager.currentItem = 4
        val end = SimpleDateFormat("yyyy-MM-dd").format(1755302400_000L) // the plan's finish_time
        assertTrue(shows(history, "暑期预习计划", "结束时间：$end", "学习时长：121分钟"))
    }
}
