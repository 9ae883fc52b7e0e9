package com.lantara.aixizhi

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.VideoView
import com.google.android.material.tabs.TabLayout
import com.lantara.stubserver.grantMembership
import com.lantara.xizhi_common.media.business.VideoPlayerActivity
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.interact.InteractActivity
import com.lantara.xizhi_course.business.interact.InteractSubchapterView
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultReportActivity
import com.lantara.xizhi_homework.xizhiview.XizhiAnswerResultButton
import com.lantara.xizhi_homework.xizhiview.XizhiAnswerSheetResultReportPointItem
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.stubserver.StubServer
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.questionPage
import com.lantara.testing.AppHost.views
import com.lantara.xizhi_common.base.AsyncCallback
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.latex.WebLatexKeyboard
import com.lantara.xizhi_common.views.question.XizhiOptionItemView
import com.lantara.xizhi_course.business.questionteach.QuestionTeachActivity
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_homework.xizhiview.XizhiAnalysisDetailThoughtView
import com.lantara.xizhi_math_sdk.XizhiMathSdk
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
 * The single-question course and the interactive lessons, run from the app's start as the seeded student does them,
 * against the stand-in backend: a course teaches a question the student answered, puts the question of the data
 * file's "question_course_qa" to the student and scores the answer.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the blanks of a stem are drawn to the font's real height
class QuestionCourseInteractJobsTest {

    private val server = StubServer.shared
    private val student get() = server.state.accounts["13800000001"]!!

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
    }

    private fun signIn(): MainActivity {
        val main = AppHost.home() as MainActivity
        assertTrue(AppHost.runUntil(5_000) { "全等三角形的判定 课后作业" in AppHost.screenTexts(main) })
        return main
    }

    private fun pager(activity: Activity) = activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)

    /**
     * The study tab's homework handed in with q-1 right and q-2 wrong (6 for 5), then the analysis of the wrong one
     * (qh-2) opened from the result's list of wrong questions.
     */
    private fun toAnalysisOfTheWrongBlank(): View {
        val result = handIn()
        val wrong = result.findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_wrong_question_rv)
        assertTrue(AppHost.runUntil(5_000) { wrong.findViewHolderForAdapterPosition(0) != null })
        wrong.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val analysis = AppHost.nextScreen() as HomeworkActivity
        assertTrue(AppHost.runUntil(5_000) { pager(analysis).currentItem == 1 })
        val page = questionPage(analysis)
        assertTrue(AppHost.runUntil(5_000) { views<XizhiAnalysisDetailThoughtView>(page).isNotEmpty() })
        return page
    }

    /** The study tab's homework handed in with q-1 right and q-2 wrong (6 for 5): its result. */
    private fun handIn(): AnswerSheetResultActivity {
        signIn().findViewById<View>(R.id.xizhi_app_study_plan_card_homework).performClick()
        val homework = AppHost.nextScreen() as HomeworkActivity
        views<XizhiOptionItemView>(questionPage(homework))[1].itemClickView!!.performClick()
        homework.findViewById<View>(R.id.xizhi_hw_homework_next).performClick()
        assertTrue(AppHost.runUntil(5_000) { pager(homework).currentItem == 1 })
        val stem = views<StemView>(questionPage(homework)).first { it.text.isNotEmpty() }
        (stem.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }[0].onClick(stem)
        AppHost.runFor(100)
        (homework.supportFragmentManager.findFragmentByTag("KEYBOARD_LATEX") as WebLatexKeyboard).sendLatex("{\"latex\":\"6\"}")
        AppHost.runFor(200)
        homework.findViewById<View>(R.id.xizhi_hw_homework_answer_card).performClick()
        assertTrue(AppHost.runUntil(5_000) { homework.mAnswerSheetPopupWindow?.isShowing == true })
        homework.mAnswerSheetPopupWindow!!.contentView.findViewById<View>(R.id.tv_submit).performClick()
        AppHost.dialog()!!.findViewById<View>(R.id.tv_right).performClick()
        return AppHost.nextScreen() as AnswerSheetResultActivity
    }

    /** The student's single-question course created last, as the server keeps it. */
    private fun course(): JsonObject = student.home.getAsJsonArray("question_courses").last().asJsonObject

    /** Taps the course's button named [text] once the teaching step shows it. */
    private fun tapButton(activity: Activity, text: String) {
        var button: View? = null
        val found = AppHost.runUntil(10_000) {
            button = views<View>(activity.window.decorView).firstOrNull { v ->
                v.id == R.id.xizhi_corpus_button_item_view_container_fl && v.isShown &&
                    v.findViewById<TextView>(R.id.xizhi_corpus_button_item_view_text_tv).text.toString() == text
            }
            button != null
        }
        assertTrue("no button $text: ${AppHost.screenTexts(activity)}", found)
        button!!.performClick()
    }

    /** Waits until [text] is on screen (the step's subtitle, a summary...). */
    private fun shows(activity: Activity, text: String) =
        assertTrue("no $text: ${AppHost.screenTexts(activity)}", AppHost.runUntil(10_000) { AppHost.screenTexts(activity).any { text in it } })


    /** Answers the course's question with option [option] and submits it. */
    private fun answer(teach: Activity, option: Int) {
        var options = emptyList<XizhiOptionItemView>()
        assertTrue(AppHost.runUntil(10_000) { views<XizhiOptionItemView>(teach.window.decorView).filter { it.isShown }.also { options = it }.size == 3 })
        options[option].itemClickView!!.performClick()
        AppHost.runFor(300)
        tapButton(teach, "提交")
    }

    /** J46: "去听课" in the analysis teaches the question step by step (its question answered right) to its summary. */
    @Test
    fun theAnalysisTeachesTheWrongQuestionStepByStepToItsSummary() {
        val course = toAnalysisOfTheWrongBlank().findViewById<View>(R.id.xizhi_hw_analysis_goto_course)
        assertTrue(course.isShown)
        course.performClick()
        val teach = AppHost.nextScreen() as QuestionTeachActivity
        assertEquals("qh-2", course().get("question_history_id").asString)
        shows(teach, "我们一起来讲这道题")
        tapButton(teach, "继续")
        shows(teach, "与 AB 对应的边是哪条")
        answer(teach, 0) // DE: right
        assertTrue(AppHost.runUntil(5_000) { course().get("qa_results")?.toString() == "[1]" })
        shows(teach, "答对了！")
        tapButton(teach, "继续")
        shows(teach, "AB 与 DE 是对应边，所以 DE=AB=5。")
        tapButton(teach, "本题小结")

        val summary = AppHost.nextScreen() as QuestionTeachActivity
        assertTrue(teach.isFinishing)
        shows(summary, "本题小结：全等三角形的对应边相等。提问答对了，得分 100。")
        assertTrue(AppHost.runUntil(5_000) { course().has("duration") }) // the time on the teaching page, reported as it closed
        tapButton(summary, "完成")
        assertTrue(summary.isFinishing)
    }

    /** A wrong answer to the course's question gets its hint, the thought's mark and no score. */
    @Test
    fun aWrongAnswerInTheCourseGetsItsHintAndTheStepKeepsTheAnswer() {
        toAnalysisOfTheWrongBlank().findViewById<View>(R.id.xizhi_hw_analysis_goto_course).performClick()
        val teach = AppHost.nextScreen() as QuestionTeachActivity
        tapButton(teach, "继续")
        answer(teach, 2) // DF: wrong
        shows(teach, "再看看：对应顶点按顺序写")
        assertEquals("[\"2\"]", course().get("qa_answers").toString())

        // the thought is marked wrong
        assertTrue(AppHost.runUntil(5_000) { views<View>(teach.window.decorView).any { it.id == R.id.thought_item_right_icon && it.isShown } })
        tapButton(teach, "继续")
        tapButton(teach, "本题小结")
        shows(AppHost.nextScreen()!!, "提问答错了，得分 0。")
    }

    /** The SDK's single-question page: a question without teaching is refused with the server's message; one with it opens. */
    @Test
    fun theSdkOpensTheCourseOfAQuestionThatHasTeaching() {
        XizhiMathSdk.init(RuntimeEnvironment.getApplication(), server.url)
        XizhiMathSdk.setUserInfo("partner-demo", "p-1001")
        XizhiMathSdk.launchQuestionCoursePage("q-3", object : AsyncCallback<Any> {
            override fun onSuccess(data: Any?) {}
            override fun onError(code: Int?, msg: String?) {}
        })
        assertTrue(AppHost.runUntil(5_000) { AppHost.lastToast() == "这道题还没有讲解" })
        assertNull(AppHost.nextScreen(500))
        assertEquals(0, student.home.getAsJsonArray("question_courses").size())

        XizhiMathSdk.launchQuestionCoursePage("q-1")
        val teach = AppHost.nextScreen() as QuestionTeachActivity
        tapButton(teach, "继续")
        shows(teach, "“两边及其夹角对应相等”是哪种判定方法？")
        assertEquals("q-1", course().get("question_id").asString)
    }

    /** The lesson's course as the server keeps it. */
    private fun lesson(point: String) = student.home.getAsJsonArray("interact_courses").map { it.asJsonObject }.single { it.get("point").asString == point }

    /** The view under [root] of type [T] that shows [text]. */
    private inline fun <reified T : View> shown(root: View, text: String): T {
        var found: T? = null
        assertTrue("no $text: ${views<TextView>(root).map { it.text }}", AppHost.runUntil(10_000) {
            found = views<T>(root).firstOrNull { v -> v.isShown && views<TextView>(v).any { text in it.text.toString() } }
            found != null
        })
        return found!!
    }

    /**
     * The study tab's "互动教学" lists the textbook's lessons by chapter; a lesson, behind the VIP gate, opens its
     * page, whose stages are entered in turn (the concept's video, then the example's teaching page) and the lesson
     * finished; the list then counts it and opens on its chapter.
     */
    @Test
    fun anInteractiveLessonFromTheStudyTabRunsItsStagesToTheEnd() {
        signIn().findViewById<View>(R.id.homepage_item_interact_ll).performClick()
        val interact = AppHost.nextScreen() as InteractActivity
        val tabs = interact.findViewById<TabLayout>(R.id.interact_fragment_tablayout)
        assertTrue(AppHost.runUntil(10_000) { tabs.tabCount == 4 })
        assertEquals("人教版八年级上册", interact.findViewById<TextView>(R.id.interact_fragment_select_book_tv).text.toString())
        shown<TextView>(interact.window.decorView, "三角形的三边关系")
        AppHost.runFor(1_000)
        tabs.getTabAt(1)!!.view.performClick()
        var item: View = shown<TextView>(interact.window.decorView, "全等三角形的性质")
        while (item.id != R.id.interact_question_list_container_ll) item = item.parent as View
        item.findViewById<View>(R.id.interact_question_list_content_chapter_toggle_ll).performClick()
        val row = shown<InteractSubchapterView>(interact.window.decorView, "知识点")
        row.performClick()
        assertTrue(AppHost.runUntil(5_000) { AppHost.dialog()?.isShowing == true })
        assertTrue(AppHost.screenTexts(interact).contains("该功能为会员专享，开通会员即可使用"))
        assertNull(AppHost.nextScreen(500))
        AppHost.dialog()!!.dismiss()

        server.state.grantMembership("13800000001", 30)
        AppHost.runFor(1_000)
        row.performClick()
        val home = AppHost.nextScreen() as InteractHomeActivity
        shows(home, "这节课我们学习「全等三角形的性质」。")
        assertEquals("k-12-1-1", student.home.getAsJsonObject("interact_position").get("subsection_id").asString)

        // the concept's stage plays the knowledge point's video (none of its questions has one)
        tapButton(home, "概念讲解")
        val player = AppHost.nextScreen() as VideoPlayerActivity
        assertEquals(server.url + "media/videos/k-12-1-1.mp4", shadowOf(player.findViewById<VideoView>(R.id.videoplayer_videoview)).videoURIString)
        assertEquals("finished", lesson("k-12-1-1").getAsJsonArray("stage_list")[0].asJsonObject.get("status").asString)

        // back on the lesson, the example's stage leads to the course's teaching page: the point's question taught
        assertTrue(AppHost.back() === home)
        tapButton(home, "例题讲解")
        val teach = AppHost.nextScreen() as QuestionTeachActivity
        assertEquals("HU_DONG_KE", CourseManager.mCourseType)
        shows(teach, "AB 与 DE 是对应边，所以 DE=AB=5。")
        tapButton(teach, "完成讲解")

        // with every stage done, the lesson's summary finishes it
        assertTrue(AppHost.back() === home)
        tapButton(home, "课堂总结")
        shows(home, "「全等三角形的性质」这节课学完了。")
        assertEquals(2, lesson("k-12-1-1").get("status").asInt)

        // back on the list, the lesson counts as learnt
        assertTrue(AppHost.back() === interact)
        shown<TextView>(interact.window.decorView, "知识点 1/1")
        // back again at once, before the list's delayed scroll runs
        assertTrue(AppHost.back() is MainActivity)
        AppHost.runFor(1_000)
    }

    /** Turning the device while the textbook dialog of the interactive lessons shows keeps the lessons running, the dialog closed. */
    @Test
    fun turningTheDeviceWhileTheInteractiveLessonsTextbookDialogShowsKeepsTheLessonsRunningWithTheDialogClosed() {
        signIn().findViewById<View>(R.id.homepage_item_interact_ll).performClick()
        val interact = AppHost.nextScreen() as InteractActivity
        assertTrue(AppHost.runUntil(10_000) { interact.findViewById<TabLayout>(R.id.interact_fragment_tablayout).tabCount == 4 })
        interact.findViewById<View>(R.id.interact_fragment_select_book_tv).performClick()
        assertTrue(AppHost.runUntil(3_000) { AppHost.dialog()?.findViewById<View>(R.id.practice_screen_dialog_cancel_tv) != null })
        AppHost.turnDevice(interact)
        assertNull(AppHost.dialog()?.findViewById<View>(R.id.practice_screen_dialog_cancel_tv))
    }

    /** From a homework's report: the lesson of a knowledge point of the report opens, for a member, on that point. */
    @Test
    fun aReportsRecommendedLessonOpensTheLessonOfItsKnowledgePoint() {
        val result = handIn()
        server.state.grantMembership("13800000001", 30)
        val button = result.findViewById<XizhiAnswerResultButton>(R.id.xizhi_hw_activity_answer_sheet_result_bottom_button)
        AppHost.runFor(1_000)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, button.width / 2f, 20f, 0))
        }
        val report = AppHost.nextScreen() as AnswerSheetResultReportActivity
        shown<XizhiAnswerSheetResultReportPointItem>(report.window.decorView, "边角边（SAS）")
            .findViewById<View>(R.id.xizhi_hw_answer_sheet_result_report_point_ll).performClick()
        val home = AppHost.nextScreen() as InteractHomeActivity
        shows(home, "这节课我们学习「边角边（SAS）」。")
        assertEquals(0, lesson("k-12-2-2").get("status").asInt)
    }
}
