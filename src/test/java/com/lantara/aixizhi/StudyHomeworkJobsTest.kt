package com.lantara.aixizhi

import android.app.Activity
import android.graphics.Bitmap
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.view.XizhiWeeklyReportDialog
import com.lantara.stubserver.StubServer
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.questionPage
import com.lantara.testing.AppHost.views
import com.lantara.testing.AppHost.viewsOf
import com.lantara.xizhi_common.business.squadlist.SquadListActivity
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.latex.WebLatexKeyboard
import com.lantara.xizhi_common.views.question.XizhiOptionItemView
import com.lantara.xizhi_common.views.question.XizhiQuestionView
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultReportActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_homework.business.analysis.AnalysisMethodDialog
import com.lantara.xizhi_homework.business.analysis.AnalysisTopicDialog
import com.lantara.xizhi_common.media.business.VideoPlayerActivity
import com.lantara.xizhi_homework.business.exam.ExamCoverActivity
import com.lantara.xizhi_homework.business.feedback.FeedbackActivity
import com.lantara.xizhi_homework.business.homeworklist.UnfinishedHomeworkItemView
import com.lantara.xizhi_homework.utils.TickManager
import com.lantara.xizhi_homework.business.practice.PracticeActivity
import com.lantara.xizhi_homework.business.practice.PracticeAnalysisActivity
import com.lantara.xizhi_homework.business.practice.PracticeQuestionListDoingViewHolder
import com.lantara.xizhi_homework.business.practice.PracticeQuestionListTodoViewHolder
import com.google.android.material.tabs.TabLayout
import com.lantara.xizhi_homework.xizhiview.XizhiAnalysisDetailThoughtView
import com.lantara.xizhi_homework.xizhiview.XizhiAnalysisStepItemView
import com.zhy.view.flowlayout.TagFlowLayout
import com.lantara.xizhi_homework.xizhiview.XizhiAnswerResultButton
import com.lantara.xizhi_homework.xizhiview.XizhiAnswerSheetResultReportPointItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.Shadows.shadowOf

/**
 * The study tab, homework and exams, run from the app's start as the seeded student does them, against
 * the stand-in backend that judges the answers from the questions of stubs/server-data.json.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the blanks of a stem are drawn to the font's real height
class StudyHomeworkJobsTest {

    private val server = StubServer.shared
    private val student get() = server.state.accounts["13800000001"]!!

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        server.state.reset()
    }

    /** Starts the app, signs in as the seeded student, skips the guide: the home opens on the study tab. */
    private fun signIn(): MainActivity {
        val main = AppHost.home() as MainActivity
        assertTrue(AppHost.runUntil(5_000) { "全等三角形的判定 课后作业" in AppHost.screenTexts(main) })
        return main
    }

    private fun pager(activity: Activity) = activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)

    private fun choose(page: View, option: Int) {
        views<XizhiOptionItemView>(page)[option].itemClickView!!.performClick()
    }

    /** Taps blank [blank] of the stem and types [latex] on the maths keyboard (its page's sendLatex bridge). */
    private fun fillBlank(activity: AppCompatActivity, page: View, blank: Int, latex: String) {
        val stem = views<StemView>(page).first { it.text.isNotEmpty() }
        (stem.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }[blank].onClick(stem)
        AppHost.runFor(100)
        val keyboard = activity.supportFragmentManager.findFragmentByTag("KEYBOARD_LATEX") as WebLatexKeyboard
        keyboard.sendLatex("{\"latex\":\"$latex\"}")
        AppHost.runFor(200)
    }

    private fun tap(view: View) {
        val (x, y) = view.width / 2f to 20f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun homework(id: String): JsonObject = student.home.array("homework").first { it.get("id").asString == id }

    private fun JsonObject.array(name: String) = getAsJsonArray(name).map { it.asJsonObject }

    /** Answers q-1 (choice) right and q-2 (blank) wrong, then hands in from the answer card, confirming the unfinished. */
    private fun doHomework(activity: HomeworkActivity): AnswerSheetResultActivity {
        choose(questionPage(activity), 1)
        activity.findViewById<View>(R.id.xizhi_hw_homework_next).performClick()
        assertTrue(AppHost.runUntil(5_000) { pager(activity).currentItem == 1 })
        fillBlank(activity, questionPage(activity), 0, "6")
        activity.findViewById<View>(R.id.xizhi_hw_homework_answer_card).performClick()
        assertTrue(AppHost.runUntil(5_000) { activity.mAnswerSheetPopupWindow?.isShowing == true })
        activity.mAnswerSheetPopupWindow!!.contentView.findViewById<View>(R.id.tv_submit).performClick()
        AppHost.dialog()!!.findViewById<View>(R.id.tv_right).performClick()
        return AppHost.nextScreen() as AnswerSheetResultActivity
    }

    /** The study tab shows what the server holds for the student, and its cards lead on. */
    @Test
    fun theStudyTabShowsTheStudentsTrophiesHomeworkAndWeekReportAndItsCardsLeadOn() {
        student.home.add("week_report", JsonObject().apply { addProperty("read", false) })
        val main = signIn()
        // trophies: 1 homework handed in + 4 exercises + 2 wrong questions + 1 course
        assertTrue(AppHost.runUntil(2_000) { text(main, R.id.xizhi_app_study_toolbar_trophy) == "8" })
        // one of the student's messages is unread
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.xizhii_app_study_toolbar_message_unread_status).visibility)
        // the week's report is announced once the home opens
        assertTrue(AppHost.runUntil(5_000) { ShadowDialog.getShownDialogs().any { it is XizhiWeeklyReportDialog && it.isShowing } })

        main.findViewById<View>(R.id.xizhi_app_study_plan_card_homework).performClick()
        val homework = AppHost.nextScreen()
        assertTrue("opened $homework", homework is HomeworkActivity)
        assertEquals("uh-2002", (homework as HomeworkActivity).mHomeworkId)
    }

    /** The homework card's time left counts down while the home stays open, after memory has been reclaimed too. */
    @Test
    fun theHomeworkCardsTimeLeftCountsDownWhileTheHomeStaysOpen() {
        TickManager.mCountDownTimer = null // a new process has no countdown yet; an earlier test's lost its looper
        val left = signIn().findViewById<TextView>(R.id.homepage_homework_item_remaining_time_tv)
        // the deadline moved to an hour and ten seconds from now, seen when the student comes back to the app
        homework("uh-2002").getAsJsonObject("homework").addProperty("deadline", System.currentTimeMillis() / 1000 + 3600 + 10)
        AppHost.returnToApp()
        assertTrue(AppHost.runUntil(5_000) { left.text.toString() == "1小时" })

        repeat(2) { System.gc(); Thread.sleep(100) }
        assertTrue(left.text.toString(), AppHost.runUntil(30_000) { left.text.toString() == "59分钟" })
    }

    /** A homework from the study tab's card, one answer right and one wrong, judged by the server. */
    @Test
    fun aHomeworkDoneFromTheStudyTabIsJudgedByTheServerWithItsReportAndClassRanking() {
        val main = signIn()
        main.findViewById<View>(R.id.xizhi_app_study_plan_card_homework).performClick()
        val activity = AppHost.nextScreen() as HomeworkActivity
        assertTrue(AppHost.runUntil(5_000) { text(activity, R.id.xizhi_hw_homework_total) == "8" })

        val result = doHomework(activity)
        val history = homework("uh-2002").array("question_history_list")
        assertEquals(listOf(1, 0, 0), history.take(3).map { it.get("result").asInt })
        assertEquals("6", history[1].getAsJsonArray("answer")[0].asString)

        // 1 of 8 right: 13%, the seven others listed as wrong
        assertTrue(AppHost.runUntil(5_000) { text(result, R.id.tv_accuracy) == "13" })
        assertEquals(7, result.findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_wrong_question_rv).adapter!!.itemCount)
        assertEquals("全等三角形的判定 课后作业", text(result, R.id.xizhi_hw_answer_sheet_result_card_title))

        tap(result.findViewById<XizhiAnswerResultButton>(R.id.xizhi_hw_activity_answer_sheet_result_bottom_button))
        val report = AppHost.nextScreen() as AnswerSheetResultReportActivity
        assertTrue(AppHost.runUntil(5_000) { text(report, R.id.xizhi_hw_answer_sheet_result_report_question_num) == "8" })
        assertEquals("13", text(report, R.id.xizhi_hw_answer_sheet_result_report_correct_rate))
        // classmates of 八年级（1）班 got 88%, 63% and 25%: the student comes 4th
        assertEquals("4th", text(report, R.id.xizhi_hw_answer_sheet_result_report_quiz_my_order))

        report.findViewById<View>(R.id.xizhi_hw_answer_sheet_result_report_quiz_other_area).performClick()
        val ranking = AppHost.nextScreen() as SquadListActivity
        assertTrue(AppHost.runUntil(5_000) { "陈一帆" in AppHost.screenTexts(ranking) })
        assertTrue("林小舟" in AppHost.screenTexts(ranking))

        // 边角边（SAS） is asked in q-1: its related question's circle reads 1 and opens that question's analysis
        assertTrue(AppHost.back() === report)
        var circle: TextView? = null
        assertTrue(AppHost.runUntil(5_000) {
            circle = views<XizhiAnswerSheetResultReportPointItem>(report.window.decorView)
                .firstOrNull { it.findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_point_name).text.toString() == "边角边（SAS）" }
                ?.let { views<TextView>(it).firstOrNull { t -> t.id == R.id.xizhi_hw_answer_sheet_result_other_question_index } }
            circle != null
        })
        assertEquals("1", circle!!.text.toString())
        (circle!!.parent as View).performClick()
        val analysis = AppHost.nextScreen() as HomeworkActivity
        assertTrue(views<StemView>(questionPage(analysis)).any { "能判定两个三角形全等" in it.text.toString() })
    }

    /** The study tab's homework done as above, then its analysis opened from the result's list of wrong questions. */
    private fun toAnalysisOfTheWrongBlank(): Pair<HomeworkActivity, View> {
        val main = signIn()
        main.findViewById<View>(R.id.xizhi_app_study_plan_card_homework).performClick()
        val result = doHomework(AppHost.nextScreen() as HomeworkActivity)
        val wrong = result.findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_wrong_question_rv)
        assertTrue(AppHost.runUntil(5_000) { wrong.findViewHolderForAdapterPosition(0) != null })
        wrong.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val analysis = AppHost.nextScreen() as HomeworkActivity
        assertTrue(AppHost.runUntil(5_000) { pager(analysis).currentItem == 1 })
        val page = questionPage(analysis)
        assertTrue(AppHost.runUntil(5_000) { views<XizhiAnalysisDetailThoughtView>(page).isNotEmpty() })
        return analysis to page
    }

    /** The analysis of a wrong answer, its reason marked (none chosen is refused), its knowledge point opened. */
    @Test
    fun theAnalysisOfAWrongAnswerTakesTheReasonMarkedAndOpensItsKnowledgePoint() {
        val (analysis, page) = toAnalysisOfTheWrongBlank()
        val thought = views<XizhiAnalysisDetailThoughtView>(page).first()
        assertEquals("全等三角形的对应边相等。", thought.findViewById<TextView>(R.id.xizhi_hw_analysis_thought_view_title).text.toString().trim())
        val notes = { student.home.getAsJsonObject("notes")?.getAsJsonObject("qh-2/q-2-t") }

        // confirmed with no reason chosen: the server refuses it
        thought.findViewById<View>(R.id.xizhi_hw_analysis_thought_reason_layout).performClick()
        AppHost.dialog()!!.findViewById<View>(R.id.wrong_reason_dialog_confirm_tv).performClick()
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == "提交失败" })
        assertEquals(null, notes())

        thought.findViewById<View>(R.id.xizhi_hw_analysis_thought_reason_layout).performClick()
        val reasons = AppHost.dialog()!!
        views<CheckBox>(reasons.window!!.decorView).first { it.text == "计算错误" }.isChecked = true
        reasons.findViewById<View>(R.id.wrong_reason_dialog_confirm_tv).performClick()
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == "提交成功" })
        assertEquals("2", notes()!!.getAsJsonArray("tags")[0].asString)
        assertEquals("计算错误", thought.findViewById<TextView>(R.id.xizhi_hw_analysis_thought_view_reason_tag).text.toString())

        // the step's knowledge point opens its explanation from the server, and the visit is recorded
        views<XizhiAnalysisStepItemView>(page).first().findViewById<View>(R.id.xizhi_hw_analysis_step_item_topic).performClick()
        assertTrue(AppHost.runUntil(5_000) { (AppHost.dialog() as? AnalysisTopicDialog)?.isShowing == true })
        assertTrue(AppHost.screenTexts(analysis).any { "全等三角形的性质" in it })
        assertTrue(AppHost.runUntil(2_000) { server.state.events.any { it.get("analysis_record_id")?.asString == "ar-qh-2" } })
    }

    /** A problem reported with a question from its analysis; the button refuses while nothing is chosen. */
    @Test
    fun aProblemWithAQuestionIsReportedFromItsAnalysis() {
        val (_, page) = toAnalysisOfTheWrongBlank()
        assertTrue(AppHost.runUntil(2_000) { page.findViewById<View>(R.id.xizhi_hw_homework_fragment_feedback).isShown })
        page.findViewById<View>(R.id.xizhi_hw_homework_fragment_feedback).performClick()
        val feedback = AppHost.nextScreen() as FeedbackActivity
        val tags = feedback.findViewById<TagFlowLayout>(R.id.tfl_feedback_tags)
        assertTrue(AppHost.runUntil(5_000) { tags.childCount == 3 })
        assertEquals(false, feedback.findViewById<View>(R.id.btn_submit_feed_back).isClickable)

        tags.getChildAt(1).performClick()
        feedback.findViewById<EditText>(R.id.et_custom_feedback).setText("答案应为 5")
        feedback.findViewById<View>(R.id.btn_submit_feed_back).performClick()
        assertTrue(AppHost.runUntil(5_000) { feedback.isFinishing })
        val sent = student.home.getAsJsonArray("question_feedback").single().asJsonObject
        assertEquals("qh-2", sent.get("question_id").asString)
        assertEquals("fb-2", sent.getAsJsonArray("tags")[0].asString)
        assertEquals("答案应为 5", sent.get("text").asString)
    }

    /** The row of knowledge point [name] in the practice list, once loaded. */
    private fun practiceRow(practice: Activity, type: Class<out View>, name: String): View {
        var row: View? = null
        val found = AppHost.runUntil(10_000) {
            row = viewsOf(practice.window.decorView, type).firstOrNull { v -> views<TextView>(v).any { it.text.toString() == name } }
            row != null
        }
        assertTrue(views<TextView>(practice.window.decorView).filter { it.text.toString() == name }.map { t ->
            generateSequence(t as View) { it.parent as? View }.map { it.javaClass.simpleName }.toList() }.toString(), found)
        return row!!
    }

    /** Taps the photo button of [page]; the picture chooser returns the file of a picture of the working. */
    private fun takePhoto(activity: HomeworkActivity, page: View) {
        page.findViewById<View>(R.id.xizhi_subject_view_img).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val photo = File(activity.cacheDir, "working.png")
        photo.outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = LocalMedia().apply { path = photo.path; cutPath = photo.path; isCut = true }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
    }

    /** Taps the first answer's row of a subjective question and types [latex] on the maths keyboard. */
    private fun typeFirstAnswer(activity: HomeworkActivity, page: View, latex: String) {
        assertTrue(AppHost.runUntil(5_000) { views<TextView>(page).any { it.text.toString() == "点击输入第1问的答案" } })
        var row: View = views<TextView>(page).first { it.text.toString() == "点击输入第1问的答案" }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        AppHost.runFor(100)
        (activity.supportFragmentManager.findFragmentByTag("KEYBOARD_LATEX") as WebLatexKeyboard).sendLatex("{\"latex\":\"$latex\"}")
        AppHost.runFor(200)
    }

    /**
     * A subjective answer with a photo of the working (the first question of a practice of 边边边): the photo
     * goes to the cloud and its address is saved with the answer.
     */
    @Test
    fun aSubjectiveAnswerWithAPhotoIsUploadedAndSavedWithItsAddress() {
        signIn().findViewById<View>(R.id.homepage_item_practice_rl).performClick()
        val practice = AppHost.nextScreen() as PracticeActivity
        // the first chapter's point has no questions (refused), the second chapter's has
        practiceRow(practice, PracticeQuestionListTodoViewHolder::class.java, "三角形的三边关系").performClick()
        assertTrue(AppHost.nextScreen() is PracticeAnalysisActivity)
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == "这个知识点还没有练习题" })
        practice.findViewById<TabLayout>(R.id.practice_activity_tablayout).getTabAt(1)!!.view.performClick()
        practiceRow(practice, PracticeQuestionListDoingViewHolder::class.java, "边边边（SSS）").performClick()
        assertTrue(AppHost.nextScreen() is PracticeAnalysisActivity)
        val activity = AppHost.nextScreen() as HomeworkActivity
        val page = questionPage(activity)

        // the photo is taken in the picture chooser, which returns the picture's file
        takePhoto(activity, page)
        assertTrue(AppHost.runUntil(10_000) { ShadowToast.getTextOfLatestToast() == "上传成功" })

        // then the answer of its question, on the maths keyboard, and the answer submitted
        typeFirstAnswer(activity, page, "SSS")
        val button = activity.findViewById<TextView>(R.id.xizhi_hw_homework_practise_button)
        button.performClick()
        assertTrue(AppHost.runUntil(5_000) { button.text == "下一题" })

        val saved = student.home.array("homework").last().array("question_history_list")[0]
        val url = saved.getAsJsonArray("user_subject_answer_images")[0].asString
        val key = java.net.URLDecoder.decode(url.substringAfter(server.url + "qiniu/file/?key="), "UTF-8")
        assertTrue(url, key.startsWith("13800000001_") && key.endsWith(".jpg"))
        assertTrue(server.state.files.containsKey(key))
        assertEquals("SSS", saved.getAsJsonArray("answer")[0].asString)
        assertEquals(1, saved.get("result").asInt)
    }

    /** The photo of the working taken again after the answer is typed: the answer stays, beside the new photo. */
    @Test
    fun anAnswerTypedBeforeThePhotoIsTakenAgainStaysBesideTheNewPhoto() {
        signIn().findViewById<View>(R.id.homepage_item_practice_rl).performClick()
        val practice = AppHost.nextScreen() as PracticeActivity
        practiceRow(practice, PracticeQuestionListTodoViewHolder::class.java, "三角形的三边关系")
        AppHost.runFor(1_000) // the first chapter's list has finished refreshing
        practice.findViewById<TabLayout>(R.id.practice_activity_tablayout).getTabAt(1)!!.view.performClick()
        practiceRow(practice, PracticeQuestionListDoingViewHolder::class.java, "边边边（SSS）").performClick()
        assertTrue(AppHost.nextScreen() is PracticeAnalysisActivity)
        val activity = AppHost.nextScreen() as HomeworkActivity
        val page = questionPage(activity)
        val question = views<XizhiQuestionView>(page).single()
        val photo = { question.getImageAnswer().single() }

        // each time the chooser closes, the homework shows again
        takePhoto(activity, page)
        AppHost.returnToApp()
        assertTrue(AppHost.runUntil(10_000) { ShadowToast.getTextOfLatestToast() == "上传成功" })
        typeFirstAnswer(activity, page, "SSS")
        val first = photo()
        AppHost.runFor(1_000) // the chooser ignores a second tap within 800 ms
        takePhoto(activity, page)
        AppHost.returnToApp()
        assertTrue(AppHost.runUntil(10_000) { ShadowToast.shownToastCount() == 2 }) // the second 上传成功
        AppHost.runFor(1_000)

        assertEquals(listOf("SSS"), question.getAnswer())
        assertTrue(photo(), photo().isNotEmpty() && photo() != first)
    }

    /** The study tab's "更多" opens the class tasks; the exam in the list opens its cover. */
    private fun toExamCover(main: MainActivity): ExamCoverActivity {
        main.findViewById<View>(R.id.xizhi_main_study_fragment_more_tag).performClick()
        val tasks = AppHost.nextScreen()!!
        var exam: View? = null
        val found = AppHost.runUntil(5_000) {
            exam = views<UnfinishedHomeworkItemView>(tasks.window.decorView).firstOrNull { v -> views<TextView>(v).any { it.text.toString() == "全等三角形 单元小测" } }
            exam != null
        }
        assertTrue(AppHost.screenTexts(tasks).toString(), found)
        exam!!.performClick()
        return AppHost.nextScreen() as ExamCoverActivity
    }

    /** An exam from the class tasks list: its cover starts it, then it is answered and scored by the server. */
    @Test
    fun anExamFromTheClassTasksIsStartedFromItsCoverAndScored() {
        val cover = toExamCover(signIn())
        // the server counts its questions: two choices and two blanks, 25 of its 100 points each
        assertEquals(listOf("共4题", "共2题", "共2题", "占50分", "占50分"), AppHost.screenTexts(cover).filter { it.startsWith("共") || it.startsWith("占") })
        cover.findViewById<View>(R.id.xizhi_hw_exam_cover_go_btn).performClick()
        val activity = AppHost.nextScreen() as HomeworkActivity
        assertEquals(1, homework("uh-2003").get("status").asInt)

        choose(questionPage(activity), 2) // SSS: right
        activity.findViewById<View>(R.id.xizhi_hw_homework_next).performClick()
        assertTrue(AppHost.runUntil(5_000) { pager(activity).currentItem == 1 })
        fillBlank(activity, questionPage(activity), 0, "5") // right
        activity.findViewById<View>(R.id.xizhi_hw_homework_next).performClick()
        assertTrue(AppHost.runUntil(5_000) { pager(activity).currentItem == 2 })
        choose(questionPage(activity), 1) // ASA: wrong, it is AAS
        activity.findViewById<View>(R.id.xizhi_hw_homework_answer_card).performClick()
        assertTrue(AppHost.runUntil(5_000) { activity.mAnswerSheetPopupWindow?.isShowing == true })
        activity.mAnswerSheetPopupWindow!!.contentView.findViewById<View>(R.id.tv_submit).performClick()
        AppHost.dialog()!!.findViewById<View>(R.id.tv_right).performClick()

        // 2 of 4 right of a 100-point exam
        val result = AppHost.nextScreen() as AnswerSheetResultActivity
        assertTrue(AppHost.runUntil(5_000) { text(result, R.id.tv_accuracy) == "50" })
        assertEquals("分", text(result, R.id.tv_unit))
        assertEquals("/100分", text(result, R.id.tv_type))
        assertEquals(listOf(1, 1, 0, 0), homework("uh-2003").array("question_history_list").map { it.get("result").asInt })
    }

    /** The method video of a right answer's analysis, at the address the server gives, starts in the player. */
    @Test
    fun theMethodVideoOfAnAnalysisStartsInThePlayer() {
        val main = signIn()
        main.findViewById<View>(R.id.xizhi_app_study_plan_card_homework).performClick()
        val result = doHomework(AppHost.nextScreen() as HomeworkActivity)
        val right = result.findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_other_question_rv)
        assertTrue(AppHost.runUntil(5_000) { right.findViewHolderForAdapterPosition(0) != null })
        right.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = questionPage(AppHost.nextScreen() as HomeworkActivity)
        assertTrue(AppHost.runUntil(5_000) { views<XizhiAnalysisDetailThoughtView>(page).isNotEmpty() })

        views<XizhiAnalysisDetailThoughtView>(page).first().findViewById<View>(R.id.xizhi_hw_analysis_thought_method).performClick()
        val buttons = (AppHost.dialog() as AnalysisMethodDialog).findViewById<RecyclerView>(R.id.xizhi_hw_dialog_analysis_topic_button_rv)
        assertTrue(AppHost.runUntil(2_000) { buttons.findViewHolderForAdapterPosition(0) != null })
        buttons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val player = AppHost.nextScreen() as VideoPlayerActivity
        val video = shadowOf(player.findViewById<VideoView>(R.id.videoplayer_videoview))
        assertEquals(server.url + "media/videos/sas.mp4", video.videoURIString)
        assertEquals("ftyp", String(java.net.URL(video.videoURIString).readBytes(), 4, 4)) // the server has the video there: an MP4
        video.onPreparedListener.onPrepared(null) // the device has the video ready
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    /** Self practice of one knowledge point of the textbook, each answer judged and analysed as it is given. */
    @Test
    fun aSelfPracticeOfAKnowledgePointIsCreatedAnsweredAndJudgedQuestionByQuestion() {
        val main = signIn()
        main.findViewById<View>(R.id.homepage_item_practice_rl).performClick()
        val practice = AppHost.nextScreen() as PracticeActivity
        // the list opens on the book's first chapter, one row for each knowledge point: this one has no questions yet
        var none: View? = null
        assertTrue(AppHost.runUntil(5_000) {
            none = views<PracticeQuestionListTodoViewHolder>(practice.window.decorView).firstOrNull { v -> views<TextView>(v).any { it.text.toString() == "三角形的三边关系" } }
            none != null
        })
        none!!.performClick()
        assertTrue(AppHost.nextScreen() is PracticeAnalysisActivity)
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == "这个知识点还没有练习题" })

        // back on the list (the refused screen closes), the next chapter's tab
        practice.findViewById<TabLayout>(R.id.practice_activity_tablayout).getTabAt(1)!!.view.performClick()
        assertEquals("第十二章 全等三角形", text(practice, R.id.practice_chapter_card_view_title))
        var row: View? = null
        val found = AppHost.runUntil(5_000) {
            row = views<PracticeQuestionListDoingViewHolder>(practice.window.decorView).firstOrNull { v -> views<TextView>(v).any { it.text.toString() == "全等三角形的性质" } }
            row != null
        }
        assertTrue(AppHost.screenTexts(practice).toString(), found)
        row!!.performClick()
        assertTrue(AppHost.nextScreen() is PracticeAnalysisActivity)
        val activity = AppHost.nextScreen() as HomeworkActivity
        val button = activity.findViewById<TextView>(R.id.xizhi_hw_homework_practise_button)

        // its three questions: 5 (right), 80 (wrong: 70), then 7 and 40 (right), each judged as it is submitted
        for ((i, answers) in listOf(listOf("5"), listOf("80"), listOf("7", "40")).withIndex()) {
            assertTrue(AppHost.runUntil(5_000) { pager(activity).currentItem == i })
            val page = questionPage(activity)
            answers.forEachIndexed { blank, answer -> fillBlank(activity, page, blank, answer) }
            button.performClick()
            assertTrue(AppHost.runUntil(5_000) { button.text == if (i < 2) "下一题" else "答题结果" })
            assertEquals(if (i == 1) 0 else 1, student.home.array("homework").last().array("question_history_list")[i].get("result").asInt)
            if (i < 2) button.performClick()
        }
        button.performClick()
        val result = AppHost.nextScreen() as AnswerSheetResultActivity
        assertTrue(AppHost.runUntil(5_000) { text(result, R.id.tv_accuracy) == "67" })
        val done = student.home.array("homework").last()
        assertEquals("k-12-1-1", done.get("practice_of").asString)
        assertEquals(listOf(1, 0, 1), done.array("question_history_list").map { it.get("result").asInt })
    }

    /** A hand-in the server refuses (the homework was handed in on another device) keeps the student on the homework. */
    @Test
    fun aHandInTheServerRefusesStaysOnTheHomeworkWithAMessage() {
        signIn().findViewById<View>(R.id.xizhi_app_study_plan_card_homework).performClick()
        val activity = AppHost.nextScreen() as HomeworkActivity
        questionPage(activity)
        homework("uh-2002").addProperty("status", 2)

        activity.findViewById<View>(R.id.xizhi_hw_homework_answer_card).performClick()
        assertTrue(AppHost.runUntil(5_000) { activity.mAnswerSheetPopupWindow?.isShowing == true })
        activity.mAnswerSheetPopupWindow!!.contentView.findViewById<View>(R.id.tv_submit).performClick()
        AppHost.dialog()!!.findViewById<View>(R.id.tv_right).performClick()
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == "提交失败，请稍后重试。" })
        assertEquals(null, AppHost.nextScreen(1_000))
        assertEquals(false, activity.isFinishing)
    }

    /** An exam the server won't start (handed in meanwhile) shows the server's message and stays on its cover. */
    @Test
    fun anExamTheServerWontStartStaysOnItsCover() {
        val cover = toExamCover(signIn())
        homework("uh-2003").addProperty("status", 2)

        cover.findViewById<View>(R.id.xizhi_hw_exam_cover_go_btn).performClick()
        assertTrue(AppHost.runUntil(5_000) { ShadowToast.getTextOfLatestToast() == "考试已结束" })
        assertEquals(null, AppHost.nextScreen(1_000))
        assertEquals(false, cover.isFinishing)
    }
}
