/*
 * Each test opens HomeworkActivity through its own launch helper, lets the test server answer the
 * info, answer, answer-card and submit endpoints, then clicks the screen's views and checks pager
 * position, labels and the requests sent. The reply lambda in setUp routes by method and path.
 * Info returns the three-question homework, POSTs to answer and submit return a success with null
 * data, and the card returns whatever answerCard holds. Anything else gets 404. paths() lists
 * "METHOD path" in arrival order, which is how saving before loading the card is checked.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.xizhi_common.utils.CommonServer
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The homework screen (HomeworkActivity) against the loopback server: how a homework's questions are paged, and how
 * the answer card is built from the server's answers and what it leads to.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkActivityTest {

    /**
     * All four endpoints carry hw1, the id passed to HomeworkActivity.homework, not the inner
     * homework id h1.
     */
    private val info = "/homework/user_homeworks/hw1/info/"
    private val answer = "/homework/question/hw1/answer/"
    private val card = "/homework/user_homeworks/hw1/answer_card/"
    private val submit = "/homework/user_homeworks/hw1/submit/v3/"

    // a practice homework (type 0) of three questions; the first two are answered
    private val homework = """{"code":200,"msg":"success","data":{"id":"hw1","homework":{"id":"h1","name":"第三周作业",
        "start_time":0,"deadline":0,"type":0,"force_submit":false},"type":0,"duration":null,"remaining_time":null,
        "overtime":0,"finish_time":0,"status":1,"finished_question_num":2,"do_homework_duration":40,"rest_time":null,
        "question_history_list":[{"question_history_id":"qh1","answer":["A"],"do_question_duration":20},
        {"question_history_id":"qh2","answer":["3"],"do_question_duration":20},
        {"question_history_id":"qh3","answer":[],"do_question_duration":0}],"correct_num":0,"index":{"index":0,"done":0}}}"""

    /**
     * Read when the card request arrives, not when setUp runs, so each test sets it before opening
     * the homework.
     */
    private var answerCard = ""

    @Before
    fun setUp() {
        CommonServer.start()
        // ARouter keeps its state between tests (and throws before the first init): start it again for this app
        runCatching { ARouter.getInstance().destroy() }
        ARouter.init(RuntimeEnvironment.getApplication())
        // Answer and submit succeed only for POST; a GET to those paths falls through to 404.
        CommonServer.reply = { method, path ->
            when {
                path == info -> 200 to homework
                method == "POST" && (path == answer || path == submit) -> 200 to """{"code":200,"msg":"success","data":null}"""
                path == card -> 200 to answerCard
                else -> 404 to ""
            }
        }
    }

    /** Opens the homework as the app does (HomeworkActivity.homework) and waits for its questions. */
    private fun openHomework(): HomeworkActivity {
        // A plain activity does the launch so the intent HomeworkActivity.homework builds can be
        // taken from its shadow and used to build the real screen.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        HomeworkActivity.homework(from, 0, "hw1")
        val activity = Robolectric.buildActivity(HomeworkActivity::class.java, shadowOf(from).nextStartedActivity)
            .setup().get()
        // The adapter reaches three items only after the info reply is parsed, so this waits for
        // the questions.
        CommonServer.idleUntil { pager(activity).adapter?.itemCount == 3 }
        return activity
    }

    private fun pager(activity: HomeworkActivity) = activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)

    private fun paths() = CommonServer.server.received.map { it.method + " " + it.path }

    @Test
    fun aHomeworkOpensAtTheLastAnsweredQuestionAndPagesOneQuestionAtATime() {
        val activity = openHomework()
        val prev = activity.findViewById<TextView>(R.id.xizhi_hw_homework_prev)
        val next = activity.findViewById<TextView>(R.id.xizhi_hw_homework_next)

        // one page per question, opened at the last answered one (the 2nd), numbered from 1
        assertEquals(1, pager(activity).currentItem)
        assertEquals("3", activity.findViewById<TextView>(R.id.xizhi_hw_homework_total).text.toString())
        assertEquals("2", activity.findViewById<TextView>(R.id.xizhi_hw_homework_current).text.toString())
        assertEquals(View.VISIBLE, prev.visibility)
        assertEquals("下一题", next.text.toString())
        // Opening saves nothing: no answer POST is sent until a page is left.
        assertFalse(paths().contains("POST $answer"))

        // leaving a page saves its answer; on the last page "next" becomes the answer card
        next.performClick()
        // Moving from the 2nd page to the 3rd POSTs the answer of the page left behind.
        CommonServer.idleUntil { paths().contains("POST $answer") }
        assertEquals(2, pager(activity).currentItem)
        assertEquals("答题卡", next.text.toString())
        assertTrue(paths().contains("POST $answer"))

        prev.performClick()
        // Page changes send no request to wait on, so a fixed idle gives them time to settle.
        CommonServer.idleFor(200)
        assertEquals(1, pager(activity).currentItem)

        // the first page has no "previous"
        prev.performClick()
        CommonServer.idleFor(200)
        assertEquals(0, pager(activity).currentItem)
        // On page 0 prev is GONE and the current label reads "1".
        assertEquals(View.GONE, prev.visibility)
        assertEquals("1", activity.findViewById<TextView>(R.id.xizhi_hw_homework_current).text.toString())
    }

    @Test
    fun theAnswerCardMarksAQuestionDoneOnlyWhenEveryBlankIsFilledAndAsksBeforeHandingInAnUnfinishedHomework() {
        // the 2nd question has an empty blank, the 3rd no answer at all
        answerCard = """{"code":200,"msg":"success","data":{"answer_card":[{"question_history_id":"qh1","answer":["A"]},
            {"question_history_id":"qh2","answer":["3",""]},{"question_history_id":"qh3","answer":[]}]}}"""
        val activity = openHomework()

        // the shown question has an answer: it is saved first, then the card is loaded
        activity.findViewById<ImageView>(R.id.xizhi_hw_homework_answer_card).performClick()
        CommonServer.idleUntil { activity.mAnswerSheetPopupWindow?.isShowing == true }
        // Only answer and card requests are kept, and their order shows the save happens before
        // the card is fetched.
        assertEquals(listOf("POST $answer", "GET $card"), paths().filter { it.endsWith(answer) || it.endsWith(card) })
        val sheet = activity.mAnswerSheetPopupWindow!!.contentView
        // One item per answer_card entry, whether done or not.
        assertEquals(3, sheet.findViewById<RecyclerView>(R.id.rv_answers).adapter!!.itemCount)

        // not every question is done: handing in asks first and sends nothing
        sheet.findViewById<View>(R.id.tv_submit).performClick()
        // No request is expected here, so the test idles a fixed time instead of waiting on one.
        CommonServer.idleFor(200)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // qh2's second blank is empty and qh3 has no answer, so the card is incomplete and
        // submitting stops at the dialog.
        assertFalse(paths().contains("POST $submit"))
    }

    @Test
    fun aCardWithEveryQuestionDoneHandsTheHomeworkInAtOnceAndOpensTheResult() {
        answerCard = """{"code":200,"msg":"success","data":{"answer_card":[{"question_history_id":"qh1","answer":["A"]},
            {"question_history_id":"qh2","answer":["3","4"]},{"question_history_id":"qh3","answer":["x"]}]}}"""
        val activity = openHomework()

        activity.findViewById<ImageView>(R.id.xizhi_hw_homework_answer_card).performClick()
        CommonServer.idleUntil { activity.mAnswerSheetPopupWindow?.isShowing == true }
        activity.mAnswerSheetPopupWindow!!.contentView.findViewById<View>(R.id.tv_submit).performClick()
        // The homework screen finishing after the submit reply is the signal that the result
        // screen has been started.
        CommonServer.idleUntil { activity.isFinishing }

        assertTrue(paths().contains("POST $submit"))
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(AnswerSheetResultActivity::class.java.name, result.component!!.className)
        assertEquals("hw1", result.getStringExtra("HOMEWORK_ID"))
        // The result screen gets the user homework id hw1 and the tag "NORMAL".
        assertEquals("NORMAL", result.getStringExtra("HOMEWORK_TAG"))
    }
}
