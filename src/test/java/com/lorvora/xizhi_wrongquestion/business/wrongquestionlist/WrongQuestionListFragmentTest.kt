/*
 * Drives the list inside WrongQuestionActivity against CommonServer. Its handler serves two list
 * pages chosen by the query, answers the export POST from exportReply and serves a short
 * PDF-headed text for the file path. openInExportMode waits for the first two rows, taps the
 * export icon and checks that the export bar has replaced the redo button; setUp resets
 * ClickUtil's throttle fields so that no tap is dropped. The tests follow a selection through
 * ticking, check-all and loadMore, then the export request and share intent, and finally a failed
 * export's dialog.
 */
package com.lorvora.xizhi_wrongquestion.business.wrongquestionlist

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.utils.ClickUtil
import com.lantara.xizhi_common.utils.CommonServer
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_wrongquestion.R
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion
import com.lorvora.xizhi_wrongquestion.business.wrongquestion.WrongQuestionActivity
import org.json.JSONArray
import org.json.JSONObject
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
import java.io.File
import java.time.Duration

/**
 * The wrong-question list of the wrong-question book (WrongQuestionListFragment in WrongQuestionActivity) against
 * the loopback server: which questions an export takes, and the export itself (the PDF made by the server,
 * downloaded, then offered to the share sheet).
 */
@RunWith(RobolectricTestRunner::class)
class WrongQuestionListFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val list = "/homework/error_question/"
    private val export = "/homework/error_question/export/"
    private val pdf = "/files/wrong_questions.pdf"
    /**
     * Status and body for the export POST; each test sets it before opening the screen.
     */
    private var exportReply = 200 to ""

    /**
     * One list item built from its history id, with e_ and q_ prefixes for the item and question
     * ids.
     */
    private fun question(historyId: String) = """{"finish_time":1600000000,"id":"e_$historyId",
        "question_history_id":"$historyId","question":{"id":"q_$historyId","question_type":1,"source":"期中",
        "stem":{"texts":[{"type":0,"text":"题目 $historyId","height":0,"width":0}]},"options":[],"blank_answers":[],
        "subject_answers":[],"unsorted_options":[],"sorted_answers":[]}}"""

    // three wrong questions on two pages
    private fun page(query: String?) = if (query?.contains("page=2") == true)
        """{"code":200,"msg":"success","data":{"data":[${question("h3")}],"page":2,"pagenum":2,"question_ids":[],"total_num":3}}"""
    else """{"code":200,"msg":"success","data":{"data":[${question("h1")},${question("h2")}],"page":1,"pagenum":2,
        "question_ids":[],"total_num":3}}"""

    @Before
    fun setUp() {
        // a fresh process: no click let through yet (the screen drops clicks too close to the last one, which
        // ClickUtil keeps process-wide, and the clock starts again with each test)
        listOf("mLastClickTime", "mLastDoubleClickTime").forEach {
            ClickUtil::class.java.getDeclaredField(it).apply { isAccessible = true }.setLong(ClickUtil, 0L)
        }
        Utils.init(app)
        XiZhiWrongQuestion.init(app)
        CommonServer.start()
        CommonServer.reply = { method, path ->
            when {
                // The page is picked from the last recorded request, taken to be the one being
                // answered: a query with page=2 gets h3, and any other query, or none, gets h1 and
                // h2.
                method == "GET" && path == list -> 200 to page(CommonServer.server.received.last().query)
                method == "POST" && path == export -> exportReply
                path == pdf -> 200 to "%PDF-1.4 wrong questions"
                else -> 404 to ""
            }
        }
    }

    /**
     * Advances the main looper's clock by 600 ms, running what was posted within it.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /** Opens the wrong-question book on its list, in export mode, with the first page loaded. */
    private fun openInExportMode(): WrongQuestionActivity {
        val activity = Robolectric.buildActivity(WrongQuestionActivity::class.java).setup().get()
        // The first page holds two rows, so a count of two means it has loaded.
        CommonServer.idleUntil { rows(activity).adapter?.itemCount == 2 }
        activity.findViewById<View>(R.id.iv_export).performClick()
        settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_export).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_redo).visibility)
        return activity
    }

    private fun rows(activity: WrongQuestionActivity): RecyclerView =
        activity.findViewById<XizhiRefreshRecyclerView>(R.id.rrv).getRecyclerView()

    private fun row(activity: WrongQuestionActivity, position: Int): View {
        settle()
        // Only laid-out rows have a view holder, so the row must be on screen.
        return rows(activity).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun exportButton(activity: WrongQuestionActivity) = activity.findViewById<TextView>(R.id.tv_export)
    private fun checkAll(activity: WrongQuestionActivity) = activity.findViewById<CheckBox>(R.id.cb_check_all)

    @Test
    fun tappingRowsSelectsThemAndCheckAllTakesEveryMatchingQuestionEvenThoseNotLoadedYetUntilOneIsUnticked() {
        val activity = openInExportMode()
        assertFalse(checkAll(activity).isChecked)
        // Nothing is ticked yet, so the export button takes no clicks.
        assertFalse(exportButton(activity).isClickable)

        // a tap in export mode ticks the row instead of opening its analysis
        row(activity, 0).performClick()
        assertTrue(row(activity, 0).findViewById<CheckBox>(R.id.cb).isChecked)
        assertEquals("导出（1）", exportButton(activity).text.toString())
        assertTrue(exportButton(activity).isClickable)
        // The tap must not start the analysis screen.
        assertTrue(shadowOf(activity).nextStartedActivity == null)

        // check all counts the server's total, and the next page comes in ticked
        checkAll(activity).performClick()
        // Check-all counts total_num, 3, from the first page's reply, though only two rows are
        // loaded.
        assertEquals("导出（3）", exportButton(activity).text.toString())
        // loadMore asks for page 2, whose one row is expected to arrive ticked.
        activity.findViewById<XizhiRefreshRecyclerView>(R.id.rrv).loadMore()
        CommonServer.idleUntil { rows(activity).adapter?.itemCount == 3 }
        assertTrue(row(activity, 2).findViewById<CheckBox>(R.id.cb).isChecked)

        // unticking one leaves check-all: the count is what is ticked
        row(activity, 1).performClick()
        assertFalse(checkAll(activity).isChecked)
        // Three minus the one unticked row gives 2.
        assertEquals("导出（2）", exportButton(activity).text.toString())
        assertEquals(listOf(true, false, true), (0..2).map { row(activity, it).findViewById<CheckBox>(R.id.cb).isChecked })
    }

    @Test
    fun anExportSendsTheSelectionWithTheFiltersThenSharesTheDownloadedPdfAndLeavesExportMode() {
        // trimEnd drops the server URL's trailing slash, since pdf begins with one.
        exportReply = 200 to """{"code":200,"msg":"success","data":{"export_result":"${CommonServer.server.url.trimEnd('/')}$pdf"}}"""
        val activity = openInExportMode()
        checkAll(activity).performClick()
        exportButton(activity).performClick()
        CommonServer.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val sent = CommonServer.server.received.single { it.path == export }
        // Only the filters travel in the query, and show_revised=0 because nothing changed it.
        assertEquals("show_revised=0", sent.query)
        val body = JSONObject(sent.body)
        // Check-all goes as all_question=1 with the ids of the loaded rows only, h1 and h2 (h3 was
        // never loaded), as a JSON array held in a string.
        assertEquals(1, body.getInt("all_question"))
        val ids = JSONArray(body.getString("question_list")).let { a -> (0 until a.length()).map { a.getString(it) } }
        assertEquals(setOf("h1", "h2"), ids.toSet())

        // the server's file, downloaded, goes to the share sheet through the app's FileProvider
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.lantara.aixizhi.fileProvider", uri.authority)
        assertTrue(uri.lastPathSegment!!.endsWith(".pdf"))
        // the provider's "external" root is the external storage
        val saved = File(Environment.getExternalStorageDirectory(), uri.path!!.removePrefix("/external/"))
        assertEquals("%PDF-1.4 wrong questions", saved.readText())
        // settle lets the screen leave export mode before the visibility checks.
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_export).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_redo).visibility)
    }

    @Test
    fun aFailedExportSaysSoAndStaysInExportMode() {
        // A 500 with an empty body makes the export fail.
        exportReply = 500 to ""
        val activity = openInExportMode()
        row(activity, 0).performClick()
        exportButton(activity).performClick()
        // Waits for the failure dialog instead of a fixed time.
        CommonServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("导出失败，请稍后再试", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_export).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_export_pdf).visibility)
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }
}
