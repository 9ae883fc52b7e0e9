/*
 * Drives the holiday-plan screens end to end under Robolectric against the shared StubServer. Each
 * test resets the server state, signs in through AppHost, and walks from the study tab's card, its
 * popup or the class-task list into HolidayHomeworkActivity and the lesson, homework and web
 * screens it opens. After each step it checks both what the screens show and what the server
 * recorded. The private helpers search view trees recursively (viewsOf, views, texts) and wait on
 * the main looper with AppHost.runUntil rather than sleeping. plan and unit read the seeded
 * student's home JSON so that statuses can be asserted straight from the server state.
 */
package com.lantara.aixizhi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lantara.aixizhi.business.classtask.SquadTaskActivity
import com.lantara.aixizhi.business.plan.PlanDetailActivity
import com.lantara.aixizhi.business.study.StudyHistoryActivity
import com.lantara.aixizhi.view.holidayplan.HolidayReportActivity
import com.lantara.aixizhi.view.holidayplan.HolidaySummaryActivity
import com.lantara.stubserver.grantMembership
import com.lantara.xizhi_ui_lib.tabview.TabView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkActivity
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.business.study.view.HomepageHolidayPlanItem
import com.lantara.aixizhi.business.study.view.HomepageHolidayPlanView
import com.lantara.aixizhi.view.holidayplan.HolidayHomeworkTaskNormalDetailView
import com.lantara.aixizhi.view.holidayplan.holidaytest.HolidayHomeworkTaskTestDetailView
import com.lantara.aixizhi.view.holidayplan.holidayutil.HolidayInteractChapterView
import com.lantara.aixizhi.view.holidayplan.holidayutil.HolidayUtilBaseItemView
import com.lantara.stubserver.StubServer
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.questionPage
import com.lantara.xizhi_common.business.squadlist.SquadListActivity
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.latex.WebLatexKeyboard
import com.lantara.xizhi_common.views.question.XizhiOptionItemView
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_common.media.business.VideoPlayerActivity
import com.lantara.xizhi_course.business.questionteach.QuestionTeachActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/**
 * The holiday plan a class teacher sends, from the app's start against the stand-in backend
 * (HolidayRoutes, the seed's "holiday_plans"): the study tab's card and popup, the plan's units and tests, a chapter
 * diagnosis judged by the server that opens the unit's prepare-class and revise courses, the topic quest answered to
 * its end, and the class ranking.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the blanks of a stem are drawn to the font's real height
class HolidayPlanJobsTest {

    /**
     * One object for the whole run; its state carries over between tests unless setUp resets it,
     * so every status assertion depends on that reset.
     */
    private val server = StubServer.shared
    /**
     * A getter rather than a stored value, so each read looks the account up in whatever state the
     * server holds at that moment; getValue throws if the seeded number is absent.
     */
    private val student get() = server.state.accounts.getValue("13800000001")

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
    }

    /** Starts the app, signs in as the seeded student, skips the guide: the home opens on the study tab. */
    private fun signIn() = AppHost.home() as MainActivity

    /**
     * Depth-first, pre-order walk: the root is checked first, then each child subtree in child
     * order, so results come out in layout order and include hidden or detached views, which
     * callers filter themselves. Example: a LinearLayout holding a TextView and a FrameLayout with
     * a Button gives [LinearLayout, TextView, FrameLayout, Button] for type View.
     */
    private fun viewsOf(root: View, type: Class<out View>): List<View> =
        listOf(root).filter { type.isInstance(it) } +
            if (root is ViewGroup) (0 until root.childCount).flatMap { viewsOf(root.getChildAt(it), type) } else emptyList()

    /**
     * The cast cannot fail, because viewsOf already kept only instances of T.
     */
    private inline fun <reified T : View> views(root: View): List<T> = viewsOf(root, T::class.java).map { it as T }

    /**
     * Keeps only views for which isShown holds (the view and every ancestor visible and attached),
     * so text on collapsed items or pager pages kept off screen is left out; EditText counts too,
     * since it is a TextView.
     */
    private fun texts(root: View) = views<TextView>(root).filter { it.isShown }.map { it.text.toString() }

    /**
     * Returns runUntil's Boolean instead of asserting, so callers wrap it in assertTrue; every
     * text must appear somewhere on the screen, in any order.
     */
    private fun shows(activity: Activity, vararg texts: String) =
        AppHost.runUntil(10_000) { AppHost.screenTexts(activity).containsAll(texts.toList()) }

    /** A tap after the double-tap guards of the app (ClickUtil, onSingleClick) have passed. */
    private fun tap(view: View) {
        // Without this wait, two taps in a row would fall inside the guard interval, the second
        // would be dropped, and the next screen a caller awaits would never open.
        AppHost.runFor(1_000)
        view.performClick()
    }

    /**
     * Reads the plan from the student's home JSON, not through the app, so assertions see exactly
     * what the server stored; first throws NoSuchElementException when no plan has the id.
     */
    private fun plan(id: String) = student.home.getAsJsonArray("holiday_plans").map { it.asJsonObject }.first { it.get("id").asString == id }

    /**
     * Units are looked up only inside plan uhp-1, the open plan the first two tests work on.
     */
    private fun unit(id: String): JsonObject = plan("uhp-1").getAsJsonArray("units").map { it.asJsonObject }.first { it.get("id").asString == id }

    /** The plan's tab [index] (a test or a unit), tapped. */
    private fun openTab(activity: Activity, index: Int) {
        // The tabs are added only after the plan loads, so this wait covers the request; if index
        // is not below tabCount, getTabAt returns null and the !! below fails.
        AppHost.runUntil(10_000) { activity.findViewById<TabLayout>(R.id.holiday_homework_task_tablayout).tabCount > index }
        tap(activity.findViewById<TabLayout>(R.id.holiday_homework_task_tablayout).getTabAt(index)!!.view)
        // The wait's result is not asserted; if the pager never settles, the later page() lookup
        // fails with its own message instead.
        AppHost.runUntil(5_000) { activity.findViewById<ViewPager2>(R.id.holiday_homework_task_detail_container_vp).currentItem == index }
    }

    /** The page on screen of type [T] once [text] shows on it. */
    private inline fun <reified T : View> page(activity: Activity, text: String): T {
        // Assigned inside the runUntil lambda, so the lookup that made the condition true is the
        // one kept.
        var shown: T? = null
        assertTrue("no page shows $text", AppHost.runUntil(10_000) {
            // isAttachedToWindow and isShown together skip pages ViewPager2 keeps built off
            // screen, so a text shared by several units matches only the page on screen; the first
            // match in layout order wins.
            shown = views<T>(activity.window.decorView).firstOrNull { it.isAttachedToWindow && it.isShown && text in texts(it) }
            shown != null
        })
        // Reached only when the assertion above passed, so shown holds a view here.
        return shown!!
    }

    /** Answers q-1 (choice) right and q-2 (blank) wrong, then hands in from the answer card. */
    private fun diagnose(activity: HomeworkActivity): AnswerSheetResultActivity {
        // Option index 1, the second in layout order, is the answer the server counts as right for
        // q-1.
        views<XizhiOptionItemView>(questionPage(activity))[1].itemClickView!!.performClick()
        activity.findViewById<View>(R.id.xizhi_hw_homework_next).performClick()
        assertTrue(AppHost.runUntil(5_000) { activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem == 1 })
        // The blank's input is a ClickableSpan inside the stem text; StemViews with empty text
        // also sit on the page, hence the filter.
        val stem = views<StemView>(questionPage(activity)).first { it.text.isNotEmpty() }
        (stem.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }[0].onClick(stem)
        // Gives the span's click time to show the LaTeX keyboard fragment; without it,
        // findFragmentByTag returns null and the cast below throws.
        AppHost.runFor(100)
        (activity.supportFragmentManager.findFragmentByTag("KEYBOARD_LATEX") as WebLatexKeyboard).sendLatex("{\"latex\":\"6\"}")
        AppHost.runFor(200)
        // Hand-in goes through the answer-card popup; the next line waits until the activity's
        // popup field is set and showing before its submit button is clicked.
        activity.findViewById<View>(R.id.xizhi_hw_homework_answer_card).performClick()
        assertTrue(AppHost.runUntil(5_000) { activity.mAnswerSheetPopupWindow?.isShowing == true })
        activity.mAnswerSheetPopupWindow!!.contentView.findViewById<View>(R.id.tv_submit).performClick()
        // The result screen that submitting opens; the caller waits for its accuracy text, which
        // is filled in from the server's judgement.
        return AppHost.nextScreen() as AnswerSheetResultActivity
    }

    @Test
    fun theHolidayCardOpensThePlanWhoseDiagnosisIsJudgedAndOpensThePrepareAndReviseCourses() {
        val main = signIn()
        // the card: no task done yet, so the student comes after both classmates
        val card = main.findViewById<HomepageHolidayPlanItem>(R.id.xizhi_app_holiday_plan_card)
        // The card view exists before its data arrives, so visibility and all three texts are
        // waited on together in one condition.
        assertTrue(AppHost.runUntil(10_000) { card.isShown && texts(card).containsAll(listOf("八年级寒假计划", "进度排名：3名", "开始学习")) })
        tap(card.findViewById(R.id.holiday_homework_item_start_bt))
        val holiday = AppHost.nextScreen() as HolidayHomeworkActivity
        // 0% is the plan's overall progress before any task is done; the second test reads 17%
        // once one of its six tasks is finished.
        assertTrue(shows(holiday, "寒假开学测", "第十一章 三角形", "第十二章 全等三角形", "寒假结营测", "0%"))

        // the first unit: its prepare-class courses stay shut until the chapter diagnosis is done
        openTab(holiday, 1)
        // Tab 0 is the start test and tab 1 the first unit, in the order the plan screen lists
        // them above.
        var unit = page<HolidayHomeworkTaskNormalDetailView>(holiday, "必考题专练")
        assertTrue(texts(unit.findViewById(R.id.holiday_util_task_private_itmview)).contains("完成环节一后解锁"))
        tap(views<HolidayInteractChapterView>(unit.findViewById(R.id.holiday_util_task_prepare_itmview)).first())
        // The toast is read right after the tap with no waiting, so the lock message must be shown
        // during the click itself.
        assertEquals("请先完成环节一，才可继续学习哦！", ShadowToast.getTextOfLatestToast())

        // the diagnosis is started on the server and done as homework type 10
        tap(unit.findViewById<HolidayUtilBaseItemView>(R.id.holiday_util_task_pattern_itmview).findViewById(R.id.holiday_util_base_item_contain_sl))
        val homework = AppHost.nextScreen() as HomeworkActivity
        assertEquals(10, homework.mHomeworkType)
        assertEquals("uh-hu-1-diagnose", homework.mHomeworkId)
        // Starting the diagnosis marks both the diagnosis and its unit as processing on the server
        // before any answer is given.
        assertEquals("processing", unit("hu-1").get("diagnose_status").asString)
        assertEquals("processing", unit("hu-1").get("status").asString)
        val result = diagnose(homework)
        // One right answer out of two gives the accuracy 50, the figure returned by the server.
        assertTrue(AppHost.runUntil(5_000) { result.findViewById<TextView>(R.id.tv_accuracy).text.toString() == "50" })
        assertEquals("finished", unit("hu-1").get("diagnose_status").asString)

        // back on the plan: the diagnosis shows the server's 50%, one wrong answer to correct, the courses open
        // (the plan opens again on its first open task, the start test)
        AppHost.back()
        // Returning reloads the plan, which moves back to tab 0; waiting for that keeps the
        // openTab below from being undone by the reload.
        AppHost.runUntil(5_000) { holiday.findViewById<ViewPager2>(R.id.holiday_homework_task_detail_container_vp).currentItem == 0 }
        openTab(holiday, 1)
        // Matching on 50% makes sure the reloaded unit page, not one still showing the old figure,
        // is the one returned.
        unit = page(holiday, "50%")
        // 完成：2/2 counts both diagnosis questions answered; 错题订正：0/1 is the one wrong answer still
        // to correct.
        assertTrue(texts(unit).containsAll(listOf("完成：2/2", "错题订正：0/1")))
        // Only the field's presence is checked; its value is the server's own time.
        assertTrue(plan("uhp-1").has("last_study_time"))
        // Index 1 is the second prepare course; the first, at index 0, is opened further down with
        // a different lesson.
        tap(views<HolidayInteractChapterView>(unit.findViewById(R.id.holiday_util_task_prepare_itmview))[1])
        val lesson = AppHost.nextScreen() as InteractHomeActivity
        assertEquals("ip-12", lesson.intent.getStringExtra("homework_course_id"))
        assertEquals("hpc-2", lesson.intent.getStringExtra("holiday_course_id"))
        // Prepare courses open with course_entry_type 1; the revise course below opens with 0.
        assertEquals(1, lesson.intent.getIntExtra("course_entry_type", -1))
        // Opening the lesson alone is enough for the server to mark this course processing.
        assertEquals("processing", unit("hu-1").getAsJsonArray("prepare")[1].asJsonObject.get("status").asString)
        // the page's lesson is that of its knowledge point, which has no example: its concept's video, then it is done
        assertTrue(shows(lesson, "这节课我们学习「三角形的外角」。"))
        tapButton(lesson, "概念讲解")
        assertTrue(AppHost.nextScreen() is VideoPlayerActivity)
        // back() returns the activity now on top, which must be this same lesson instance, so the
        // video neither finished nor replaced it.
        assertTrue(AppHost.back() === lesson)
        tapButton(lesson, "课堂总结")
        // The summary button completes the course, and the server's status changes after a
        // request, so it is polled rather than read once.
        assertTrue(AppHost.runUntil(5_000) { unit("hu-1").getAsJsonArray("prepare")[1].asJsonObject.get("status").asString == "finished" })
        AppHost.back()
        AppHost.runUntil(5_000) { holiday.findViewById<ViewPager2>(R.id.holiday_homework_task_detail_container_vp).currentItem == 0 }
        openTab(holiday, 1)
        // The first prepare course, reached through the same reload and tab steps, shows the
        // lesson of its own knowledge point.
        tap(views<HolidayInteractChapterView>(page<HolidayHomeworkTaskNormalDetailView>(holiday, "50%").findViewById(R.id.holiday_util_task_prepare_itmview))[0])
        assertTrue(shows(AppHost.nextScreen()!!, "这节课我们学习「三角形的内角和」。"))

        // the revise course: the lesson on its knowledge point, run to its end, is finished on the server
        AppHost.back()
        AppHost.runUntil(5_000) { holiday.findViewById<ViewPager2>(R.id.holiday_homework_task_detail_container_vp).currentItem == 0 }
        openTab(holiday, 1)
        unit = page(holiday, "查漏补缺")
        // The revise course sits in the private item, the one that showed as locked before the
        // diagnosis was finished.
        tap(views<HolidayInteractChapterView>(unit.findViewById(R.id.holiday_util_task_private_itmview)).first())
        val revise = AppHost.nextScreen() as InteractHomeActivity
        assertEquals("ic-k-12-2-2", revise.intent.getStringExtra("homework_course_id"))
        assertEquals("hrc-1", revise.intent.getStringExtra("holiday_course_id"))
        assertEquals(0, revise.intent.getIntExtra("course_entry_type", -1))
        assertTrue(shows(revise, "这节课我们学习「边角边（SAS）」。"))
        assertEquals("processing", unit("hu-1").get("revise_status").asString)
        assertEquals("processing", unit("hu-1").getAsJsonArray("revise")[0].asJsonObject.get("status").asString)
        tapButton(revise, "概念讲解")
        assertTrue(AppHost.nextScreen() is VideoPlayerActivity)
        assertTrue(AppHost.back() === revise)
        tapButton(revise, "例题讲解")
        var teach: android.content.Intent? = null
        // The example explanation is checked through the intent Robolectric recorded, polled until
        // it appears; returnToApp then brings the lesson back to the front.
        assertTrue(AppHost.runUntil(10_000) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { teach = it } != null })
        assertEquals(QuestionTeachActivity::class.java.name, teach!!.component!!.className)
        AppHost.returnToApp()
        tapButton(revise, "课堂总结")
        assertTrue(shows(revise, "「边角边（SAS）」这节课学完了。"))
        // Only after the summary does the revise course itself turn finished on the server.
        assertTrue(AppHost.runUntil(5_000) { unit("hu-1").getAsJsonArray("revise")[0].asJsonObject.get("status").asString == "finished" })

        // back on the unit: the course counts, and the revise quest is finished on the server
        AppHost.back()
        AppHost.runUntil(5_000) { holiday.findViewById<ViewPager2>(R.id.holiday_homework_task_detail_container_vp).currentItem == 0 }
        openTab(holiday, 1)
        unit = page(holiday, "查漏补缺")
        // 完成：1/1 counts the unit's one revise course, now finished.
        assertTrue(AppHost.runUntil(10_000) { texts(unit.findViewById(R.id.holiday_util_task_private_itmview)).contains("完成：1/1") })
        // The revise quest as a whole follows once its only course is finished.
        assertTrue(AppHost.runUntil(5_000) { unit("hu-1").get("revise_status").asString == "finished" })
    }

    /** The unit's topic quest (homework type 9): answered a question at a time, handed in, and done on the server. */
    @Test
    fun theUnitsTopicQuestAnsweredToItsEndIsDone() {
        // Taps the card's start button straight away; the card's texts are covered by the first
        // test.
        tap(signIn().findViewById<HomepageHolidayPlanItem>(R.id.xizhi_app_holiday_plan_card).findViewById(R.id.holiday_homework_item_start_bt))
        val holiday = AppHost.nextScreen() as HolidayHomeworkActivity
        openTab(holiday, 1)
        var unit = page<HolidayHomeworkTaskNormalDetailView>(holiday, "知识梳理")
        assertTrue(texts(unit).contains("完成专题练习"))
        // The topic item's tappable container starts the quest on the server, like the diagnosis
        // item in the first test.
        tap(unit.findViewById<HolidayUtilBaseItemView>(R.id.holiday_util_task_topic_itmview).findViewById(R.id.holiday_util_base_item_contain_sl))
        val topic = AppHost.nextScreen() as HomeworkActivity
        assertEquals(9, topic.mHomeworkType)
        assertEquals("uh-hu-1-topic", topic.mHomeworkId)
        assertEquals("processing", unit("hu-1").get("topic_status").asString)

        // each answer judged as it is submitted: SSS right, ASA wrong (it is AAS)
        val quest = { student.home.getAsJsonArray("homework").map { it.asJsonObject }.first { it.get("id").asString == "uh-hu-1-topic" } }
        val button = topic.findViewById<TextView>(R.id.xizhi_hw_homework_practise_button)
        // withIndex pairs page i with an option index: page 0 takes option 2 (right), page 1 takes
        // option 1 (wrong).
        for ((i, option) in listOf(2, 1).withIndex()) {
            assertTrue(AppHost.runUntil(5_000) { topic.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem == i })
            views<XizhiOptionItemView>(questionPage(topic))[option].itemClickView!!.performClick()
            tap(button)
            // One button serves both steps: after the first answer it reads 下一题, and after the
            // last it reads 答题结果, each only once the server has judged the answer.
            assertTrue(AppHost.runUntil(5_000) { button.text == if (i == 0) "下一题" else "答题结果" })
            // result is 1 for right and 0 for wrong, so 1 - i expects 1 for the first answer and 0
            // for the second.
            assertEquals(1 - i, quest().getAsJsonArray("question_history_list")[i].asJsonObject.get("result").asInt)
            // Only after the first answer does the button move on; after the last one, the tap
            // after the loop opens the results.
            if (i == 0) tap(button)
        }
        tap(button)
        assertTrue(AppHost.nextScreen() is AnswerSheetResultActivity)
        // The quest record's status becomes 2 once handed in, the same value the practice added in
        // the last test carries.
        assertEquals(2, quest().get("status").asInt)
        assertEquals("finished", unit("hu-1").get("topic_status").asString)

        // back on the plan: one task of six done; on the unit the topic quest is done at the server's 50%, off today's targets
        AppHost.back()
        // One task of six: 1/6 is about 16.7%, shown rounded as 17%.
        assertTrue(shows(holiday, "17%"))
        AppHost.runUntil(5_000) { holiday.findViewById<ViewPager2>(R.id.holiday_homework_task_detail_container_vp).currentItem == 0 }
        openTab(holiday, 1)
        unit = page(holiday, "知识梳理")
        val item = unit.findViewById<HolidayUtilBaseItemView>(R.id.holiday_util_task_topic_itmview)
        // Two questions answered and one right give the 50% the server reports for the quest.
        assertTrue(AppHost.runUntil(10_000) { texts(item).containsAll(listOf("完成：2/2", "50%")) })
        assertTrue(!texts(unit).contains("完成专题练习"))
    }

    /** Taps the lesson's button that shows [text]. */
    private fun tapButton(activity: Activity, text: String) {
        var button: View? = null
        assertTrue("no button $text", AppHost.runUntil(10_000) {
            // Looks for a shown container whose inner text view carries the label, so a hidden
            // button with the same label is skipped; findViewById on the container searches only
            // its subtree.
            button = views<View>(activity.window.decorView).firstOrNull { v ->
                v.id == R.id.xizhi_corpus_button_item_view_container_fl && v.isShown &&
                    v.findViewById<TextView>(R.id.xizhi_corpus_button_item_view_text_tv).text.toString() == text
            }
            button != null
        })
        button!!.performClick()
    }

    @Test
    fun thePopupOpensThePlanWithItsTestsAndTheClassRanking() {
        val main = signIn()
        // the new plan's popup in the study tab's banner, read once opened
        assertTrue(AppHost.runUntil(10_000) { views<HomepageHolidayPlanView>(main.window.decorView).any { it.isShown } })
        tap(views<HomepageHolidayPlanView>(main.window.decorView).first { it.isShown }.findViewById(R.id.homepage_study_holiday_plan))
        assertTrue(shows(main, "八年级寒假计划来啦", "班级：八年级（1）班", "第十一章 三角形", "寒假结营测"))
        // Opening the popup is enough for the server to record it as read.
        assertTrue(AppHost.runUntil(5_000) { plan("uhp-1").get("popup_read").asBoolean })
        tap(AppHost.dialog()!!.findViewById(R.id.holiday_notify_dialog_begin))
        val holiday = AppHost.nextScreen() as HolidayHomeworkActivity

        // the finish test is locked until the units are done: the code refuses it
        openTab(holiday, 3)
        tap(page<HolidayHomeworkTaskTestDetailView>(holiday, "寒假结营测").findViewById(R.id.holiday_homework_task_test_doing_begin))
        assertEquals("完成上一任务才能解锁哦~", ShadowToast.getTextOfLatestToast())
        // The server still holds the finish test as locked, so the refusal came from the app and
        // nothing was started.
        assertEquals("locked", plan("uhp-1").getAsJsonObject("finish_test").get("status").asString)

        // the class ranking: the classmates' progress and the student's
        tap(holiday.findViewById(R.id.holiday_completion_status_view_squad_list_view))
        val ranking = AppHost.nextScreen() as SquadListActivity
        assertTrue(shows(ranking, "陈一帆", "王思远", "林小舟"))
        AppHost.back()

        // the start test: three choice questions of 90 points, started on the server as homework type 8
        openTab(holiday, 0)
        val test = page<HolidayHomeworkTaskTestDetailView>(holiday, "寒假开学测")
        // 90 is the test's total score and 3题 its number of questions.
        assertTrue(texts(test).containsAll(listOf("90", "3题")))
        tap(test.findViewById(R.id.holiday_homework_task_test_doing_begin))
        val homework = AppHost.nextScreen() as HomeworkActivity
        assertEquals(8, homework.mHomeworkType)
        assertEquals("uh-h1", homework.mHomeworkId)
        // Tapping begin starts the test on the server before its questions show.
        assertEquals("processing", plan("uhp-1").getAsJsonObject("start_test").get("status").asString)
    }

    /** The row of the list [list] that shows [text]. */
    private fun row(list: View, text: String): View {
        var found: View? = null
        assertTrue("no row shows $text", AppHost.runUntil(10_000) {
            // Exact text match among shown text views; the first one in layout order wins.
            found = views<TextView>(list).firstOrNull { it.isShown && it.text.toString() == text }
            found != null
        })
        var view = found!!
        // Climbs from the matched text view up to the direct child of the RecyclerView, the row
        // that takes the tap; if no RecyclerView is above it, the cast fails once parent is no
        // longer a View.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** A web page's share, called through its bridge as the page calls it: the app's share panel opens. */
    private fun sharePanelOpens(share: () -> Unit) {
        share()
        AppHost.runFor(300)
        // The latest popup window Robolectric recorded must be showing 300 ms after the call; the
        // lambda lets each caller pass its own page's share arguments.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.isShowing)
    }

    /** The study history's tab [index], tapped: its list. */
    private fun historyTab(history: StudyHistoryActivity, index: Int): View {
        tap((history.findViewById<TabLayout>(R.id.xizhi_app_study_history_activity_tab_view).getTabAt(index)!!.view))
        val pager = history.findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager)
        assertTrue(AppHost.runUntil(5_000) { pager.currentItem == index })
        // The fragment is taken from the adapter by the same index the pager settled on.
        val fragment = (pager.adapter as FragmentPagerAdapter).getItem(index)
        // Waiting for the resumed state means the fragment's view exists, so requireView does not
        // throw.
        assertTrue(AppHost.runUntil(5_000) { fragment.isResumed })
        return fragment.requireView()
    }

    @Test
    fun classTasksListTheHolidayPlanAndEachHistoryTabOpensItsItem() {
        // a practice the student handed in earlier, as exercise/create/ and submit/ leave it
        student.home.getAsJsonArray("homework").add(com.google.gson.JsonParser.parseString(
            """{"id": "ex-9", "homework": {"id": "ex-9", "name": "三角形的内角和 练习", "start_time": 0, "deadline": 0, "type": 4, "force_submit": false},
               "index": {"index": 0, "done": 1}, "type": 4, "status": 2, "duration": 0, "correct_num": 1, "practice_of": "kp-rj8-11-2",
               "question_history_list": [{"question_history_id": "qh-ex-9-1", "index": 1, "question_id": "q-1", "answer": ["1"], "result": 1}]}"""
        ))
        // The practice is added before signing in, so the history lists already include it when
        // first loaded.
        val main = signIn()
        // The more tag on the study tab opens the class task list.
        tap(main.findViewById(R.id.xizhi_main_study_fragment_more_tag))
        val tasks = AppHost.nextScreen() as SquadTaskActivity
        // Tab 1 of the class tasks lists the holiday plans.
        tap(tasks.findViewById<TabView>(R.id.xizhi_app_class_task_activity_tab_view).getTabByPosition(1))
        // the open holiday plan; the class's homework list leaves out the plan's own homework
        tap(row(tasks.findViewById(R.id.xizhi_app_class_task_activity_view_pager), "八年级寒假计划"))
        val holiday = AppHost.nextScreen() as HolidayHomeworkActivity
        // getHolidayId confirms that the row opened the open plan uhp-1 and not the finished one.
        assertEquals("uhp-1", holiday.getHolidayId())
        AppHost.back()

        // the history opens on the holiday tab: the finished plan's report, shared through the page's bridge
        val historyIcon = tasks.findViewById<ImageView>(R.id.toolbar_view_right_icon_iv)
        assertNotNull(historyIcon.drawable)
        tap(historyIcon)
        val history = AppHost.nextScreen() as StudyHistoryActivity
        // History tab 1 lists plans; a finished plan's row offers its report instead of a start.
        val plans = historyTab(history, 1)
        val finished = row(plans, "七年级暑假计划")
        assertTrue(texts(finished).contains("学习报告"))
        tap(finished.findViewById(R.id.holiday_homework_item_start_bt))
        val report = AppHost.nextScreen() as HolidayReportActivity
        // The report page loads inside the app, with the plan id in the page's hash route.
        assertTrue(shadowOf(report.mWebView).lastLoadedUrl.endsWith("#/LearnReport?inside_app=true&plan_id=uhp-0"))
        sharePanelOpens { report.onShare("http://parent.studyhub.example/#/LearnReport?plan_id=uhp-0", "七年级暑假计划学习报告", "我完成了暑假计划") }
        // Sharing also posts an event, which the server keeps in its event list.
        assertTrue(server.state.events.any { it.get("event").asString == "click_holiday_plan_report_share" })
        AppHost.back()

        // the finished plan itself: its unit's summary page, shared the same way
        tap(row(plans, "七年级暑假计划"))
        val ended = AppHost.nextScreen() as HolidayHomeworkActivity
        assertEquals("uhp-0", ended.getHolidayId())
        val unit = page<HolidayHomeworkTaskNormalDetailView>(ended, "必考题专练")
        tap(unit.findViewById(R.id.holiday_util_task_summary_tv))
        val summary = AppHost.nextScreen() as HolidaySummaryActivity
        assertTrue(shadowOf(summary.mWebView).lastLoadedUrl.endsWith("#/LearnSummary?inside_app=true&unit_id=hu-0"))
        sharePanelOpens { summary.onShare("http://parent.studyhub.example/#/LearnSummary?unit_id=hu-0", "第七章 平面直角坐标系", "单元总结") }
        AppHost.back()
        // Two backs close the summary and the finished plan, leaving the history screen on top.
        AppHost.back()

        // the homework handed in opens its result
        tap(row(historyTab(history, 0), "一元一次方程 课时练习"))
        // The HOMEWORK_ID extra tells which homework the result screen opened.
        assertEquals("uh-2001", (AppHost.nextScreen() as AnswerSheetResultActivity).intent.getStringExtra("HOMEWORK_ID"))
        AppHost.back()

        // an interactive course is for members: the gate's dialog first, then the lesson once granted
        val courses = historyTab(history, 2)
        tap(row(courses, "全等三角形的判定方法"))
        assertTrue(shows(history, "该功能为会员专享，开通会员即可使用"))
        // Cancel closes the membership dialog without opening the lesson.
        tap(views<TextView>(AppHost.dialog()!!.window!!.decorView).first { it.text.toString() == "取消" })
        // Membership is granted on the server state directly; the next tap passes the gate without
        // restarting the app.
        server.state.grantMembership("13800000001", 30)
        tap(row(courses, "全等三角形的判定方法"))
        val lesson = AppHost.nextScreen() as InteractHomeActivity
        assertEquals("hc-302", lesson.intent.getStringExtra("homework_course_id"))
        assertTrue(shows(lesson, "这节课我们学习「边边边（SSS）」。")) // the lesson of the course's knowledge point
        AppHost.back()
        tap(row(courses, "三角形的内角和"))
        assertTrue(shows(AppHost.nextScreen()!!, "这节课我们学习「三角形的内角和」。"))
        AppHost.back()

        // the practice opens its result, the finished study plan its detail
        tap(row(historyTab(history, 3), "三角形的内角和 练习"))
        assertEquals("ex-9", (AppHost.nextScreen() as AnswerSheetResultActivity).intent.getStringExtra("HOMEWORK_ID"))
        AppHost.back()
        // History tab 4 lists the study plans, which open PlanDetailActivity.
        tap(row(historyTab(history, 4), "暑期预习计划"))
        assertTrue(shows(AppHost.nextScreen() as PlanDetailActivity, "暑期预习计划"))
    }
}
