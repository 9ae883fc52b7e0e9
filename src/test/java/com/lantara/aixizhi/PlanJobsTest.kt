package com.lantara.aixizhi

import android.app.Activity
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
import com.lantara.aixizhi.business.plan.PlanDetailActivity
import com.lantara.aixizhi.business.plan.StudyPlanFinishReportActivity
import com.lantara.aixizhi.business.study.StudyHistoryActivity
import com.lantara.stubserver.StubServer
import com.lantara.stubserver.grantMembership
import com.lantara.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The plan tab (issue 16), from the app's start against the stand-in backend (PlanRoutes): the current plan ended
 * and its report, the finished plans, a custom plan made from a textbook's chapters and started behind the VIP gate.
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
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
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

        // ended: the server closes it and the report page opens on the plan's id (J60)
        more(main, R.id.xizhi_app_plan_more_popup_shut_down)
        tapInDialog("我不学了")
        val report = AppHost.nextScreen() as StudyPlanFinishReportActivity
        assertEquals("finished", plan("13800000001").get("status").asString)
        val page = report.findViewById<FrameLayout>(R.id.studyplan_finish_report_webview_container_fl).getChildAt(0) as WebView
        assertTrue(shadowOf(page).lastLoadedUrl.endsWith("#/LearnPlan/?plan_id=sp-301&is_app=1"))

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
    fun aCustomPlanIsMadeFromTheChosenChaptersAndStartedByAMember() {
        val phone = "13800000002"
        val main = planTab(phone, "xizhi2025")
        assertTrue(AppHost.runUntil(5_000) { main.findViewById<View>(R.id.xizhi_app_plan_fragment_no_plan_area).visibility == View.VISIBLE })

        // J58: score 100 of 120, the held textbook, two of its chapters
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
        AppHost.runUntil(10_000) { custom.isFinishing }
        AppHost.back()
        assertTrue(shows(main, "八年级上册学习计划", "0", "/7"))

        // J57: starting it is for members: the gate's dialog, cancelled, leaves it locked; once granted, it starts
        tap(main, R.id.xizhi_app_plan_btn_baoming)
        assertTrue(shows(main, "该功能为会员专享，开通会员即可使用"))
        tapInDialog("取消")
        assertEquals("locked", plan(phone).get("status").asString)
        server.state.grantMembership(phone, 30)
        tap(main, R.id.xizhi_app_plan_btn_baoming)
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == "计划报名成功" })
        assertEquals("unlocked", plan(phone).get("status").asString)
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
        assertTrue(shows(history, "暑期预习计划", "学习时长：121分钟"))
    }
}
