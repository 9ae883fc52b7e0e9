/*
 * End-to-end Robolectric tests that drive the app from its home screen through the wrong-question
 * book, its redo and analysis pages, the PDF export and the SDK's partner login, all against
 * StubServer's shared state. Before each test, setUp reinstalls AppHost on the server's URL and
 * resets that state, so what one test adds, such as a membership or an extra homework, never
 * reaches the next. The helpers build on each other: signIn waits for the home screen's data,
 * openWrongQuestionBook grants membership before tapping the tile so the VIP gate lets the book
 * open, and listed polls the list fragment until an exact row count shows. Many assertions read
 * the server's state (student, redoResults) to check what the app sent, not only what it shows.
 */
package com.lantara.aixizhi

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.stubserver.StubServer
import com.lantara.stubserver.grantMembership
import com.lantara.testing.AppHost
import com.lantara.testing.AppHost.questionPage
import com.lantara.testing.AppHost.views
import com.lantara.xizhi_common.base.AsyncCallback
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_math_sdk.XizhiMathSdk
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.latex.WebLatexKeyboard
import com.lantara.xizhi_common.views.question.XizhiOptionItemView
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_homework.business.homeworklist.HomeworkListActivity
import com.lantara.xizhi_homework.xizhiview.XizhiAnalysisDetailThoughtView
import com.lorvora.xizhi_wrongquestion.business.wrongquestion.WrongQuestionActivity
import com.lorvora.xizhi_wrongquestion.business.wrongquestionlist.WrongQuestionListFragment
import com.lorvora.xizhi_wrongquestion.business.wrongquestionlist.WrongQuestionListItemView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.time.Duration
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
 * The wrong-question book and the courses, run from the app's start as the seeded student does them,
 * against the stand-in backend: the wrong questions are the answers the server judged wrong in the student's
 * handed-in homework of stubs/server-data.json (q-2 and q-1 of uh-2001).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WrongQuestionCourseJobsTest {

    /**
     * One instance for the whole class; the reset in setUp is what keeps the tests independent of
     * each other.
     */
    private val server = StubServer.shared
    /**
     * A getter rather than a stored value, so every read looks the account up in the current
     * state; the !! fails the test at once if the seed lacks the account.
     */
    private val student get() = server.state.accounts["13800000001"]!!

    @Before
    fun setUp() {
        AppHost.install(server.url) // replies of the run before arrive first, then the server starts afresh
        // Tests change this state directly (grantMembership, the added redo homework), so each
        // must begin from the seed again.
        server.state.reset()
    }

    /**
     * Waits up to 5 s for the seeded homework's title on the home screen, which shows the server's
     * data has loaded before any tile is tapped.
     */
    private fun signIn(): MainActivity {
        val main = AppHost.home() as MainActivity
        assertTrue(AppHost.runUntil(5_000) { "全等三角形的判定 课后作业" in AppHost.screenTexts(main) })
        return main
    }

    /** The membership a purchase would give, granted on the server's state. */
    private fun grantMembership() = server.state.grantMembership("13800000001", 30)

    /** The study tab's "错题" through the VIP gate, as a member. */
    private fun openWrongQuestionBook(): WrongQuestionActivity {
        val main = signIn()
        // Granted after sign-in and before the tap, so the gate finds a member; the first test
        // shows the prompt the tap gives without it.
        grantMembership()
        main.findViewById<View>(R.id.homepage_item_wrongquestion_rl).performClick()
        return AppHost.nextScreen() as WrongQuestionActivity
    }

    /** The study tab's "错题" once more, from a new start of the app (signed in already: the home opens). */
    private fun openWrongQuestionBookAgain(): WrongQuestionActivity {
        AppHost.launch()
        val main = AppHost.nextScreen() as MainActivity
        // Lets the home screen finish loading and passes the double-tap guard before the tile is
        // tapped.
        AppHost.runFor(1_000)
        main.findViewById<View>(R.id.homepage_item_wrongquestion_rl).performClick()
        return AppHost.nextScreen() as WrongQuestionActivity
    }

    /** Lets the looper's clock pass the app's double-tap guard (ClickUtil) before the next tap. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * The first WrongQuestionListFragment the activity holds; first() throws if the fragment has
     * not been added yet.
     */
    private fun listFragment(book: WrongQuestionActivity) =
        book.supportFragmentManager.fragments.filterIsInstance<WrongQuestionListFragment>().first()

    /** The stems of the wrong questions listed, once [count] are shown. */
    private fun listed(book: WrongQuestionActivity, count: Int): List<String> {
        var rows = emptyList<WrongQuestionListItemView>()
        // rows keeps the views of the last poll, so the stems are read from the very rows whose
        // count matched; a count of 0 passes as soon as the list is empty, and if exactly count
        // rows never show within 5 s the test fails.
        assertTrue(AppHost.runUntil(5_000) { views<WrongQuestionListItemView>(listFragment(book).requireView()).also { rows = it }.size == count })
        // A row may hold several StemViews; their texts are joined with ", " into one string per
        // row, which is why callers test with contains.
        return rows.map { row -> views<StemView>(row).joinToString { it.text.toString() } }
    }

    /** Taps the row of the filter's book list named [name] (its expand icon when [expand]). */
    private fun tapRow(book: WrongQuestionActivity, name: String, expand: Boolean) {
        // rv_choose is the filter's tree of books, chapters and sections; only its laid-out
        // children are searched, so the named row must be on screen.
        val list = book.findViewById<RecyclerView>(R.id.rv_choose)
        var row: View? = null
        assertTrue(AppHost.runUntil(10_000) {
            // Rows without an item_name view give null through the safe calls and are passed over
            // instead of failing.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.item_name)?.text?.toString() == name }
            row != null
        })
        // The expand icon opens a node's children; select_layout picks the node itself as the
        // filter.
        row!!.findViewById<View>(if (expand) R.id.item_left_icon_1 else R.id.select_layout).performClick()
        // A second for the tree or the list to redraw before the next tapRow looks for its row.
        AppHost.runFor(1_000)
    }

    /** Behind the VIP gate until a member; the wrong questions, filtered by section; the knowledge map's page. */
    @Test
    fun theWrongQuestionBookListsTheWrongAnswersFilteredByChapterAndLoadsTheKnowledgeMap() {
        val main = signIn()
        main.findViewById<View>(R.id.homepage_item_wrongquestion_rl).performClick()
        // Not yet a member: the tap shows the members-only prompt on the home screen instead of
        // opening the book.
        assertTrue(AppHost.runUntil(5_000) { AppHost.screenTexts(main).contains("该功能为会员专享，开通会员即可使用") })
        // No screen starts within 500 ms, and the prompt is closed so it does not cover the next
        // tap.
        assertNull(AppHost.nextScreen(500))
        AppHost.dialog()!!.dismiss()

        grantMembership()
        // The wait lets the grant take effect and passes the double-tap guard before the same tile
        // is tapped again.
        AppHost.runFor(1_000)
        main.findViewById<View>(R.id.homepage_item_wrongquestion_rl).performClick()
        val book = AppHost.nextScreen() as WrongQuestionActivity
        // One row per wrong answer: the first holds the stem with 能判定两个三角形全等 (q-1) and the second
        // the fill-in with DE= (q-2).
        val stems = listed(book, 2)
        assertTrue(stems.toString(), stems[0].contains("能判定两个三角形全等") && stems[1].contains("DE="))
        // each row is dated with the finish time of its homework, uh-2001
        val date = SimpleDateFormat("yyyy.MM.dd").format(Date(student.home.getAsJsonArray("homework")[0].asJsonObject.get("finish_time").asLong * 1000))
        // Both rows carry one date since both answers come from uh-2001; finish_time is in
        // seconds, so it is multiplied by 1000 for Date and formatted as yyyy.MM.dd in the default
        // time zone, as the rows are.
        assertEquals(listOf(date, date), views<WrongQuestionListItemView>(listFragment(book).requireView()).map { it.findViewById<TextView>(R.id.tv_finish_time).text.toString() })

        // the knowledge map's page is loaded and handed the textbook's structure and the statistics the server counted
        AppHost.runFor(1_000)
        // tv_knowledgemap moves the pager from the list, page 0, to the map, page 1.
        book.findViewById<View>(R.id.tv_knowledgemap).performClick()
        assertTrue(AppHost.runUntil(5_000) { book.findViewById<ViewPager>(R.id.vp_content).currentItem == 1 })
        // The map's WebView is the first in the window; its shadow keeps the last URL loaded and
        // the last script evaluated.
        val web = shadowOf(views<WebView>(book.window.decorView).first())
        assertEquals("https://static.example/error_topic_structure.html", web.lastLoadedUrl)
        // setData only comes once the statistics reply has arrived, so the test waits for it
        // rather than for a fixed time.
        assertTrue(AppHost.runUntil(5_000) { web.lastEvaluatedJavascript?.startsWith("javascript:setData(") == true })
        val js = web.lastEvaluatedJavascript
        // The script carries the chapter's title and an error_num of 2, one for each wrong answer
        // of the student.
        assertTrue(js, "第十二章 全等三角形" in js && "\"error_num\":2" in js)
        // the page finishing after the data came: the structure is handed over once encoded, as a JSON string
        web.webViewClient.onPageFinished(views<WebView>(book.window.decorView).first(), web.lastLoadedUrl)
        // In Kotlin source the expected prefix reads javascript:setData("{\" , that is, a quoted
        // string whose inner quotes are escaped.
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.startsWith("javascript:setData(\"{\\\""))
        // The header names the stage and edition of the textbook the structure came from.
        assertEquals("初中·人教版", book.findViewById<TextView>(R.id.activity_xizhi_wrong_question_subject_version).text.toString())

        // the filter: 人教版八年级上册 > 第十二章 > 12.1 holds q-2 alone (第十一章 has no wrong answer, so it is not offered)
        AppHost.runFor(1_000)
        // Back to the list page first, since the filter acts on the listed questions.
        book.findViewById<View>(R.id.tv_question).performClick()
        AppHost.runFor(1_000)
        // iv_choose opens the filter panel that holds rv_choose.
        book.findViewById<View>(R.id.iv_choose).performClick()
        tapRow(book, "八年级上册", expand = true)
        assertTrue(AppHost.screenTexts(book).none { it == "第十一章 三角形" })
        tapRow(book, "第十二章 全等三角形", expand = true)
        tapRow(book, "12.1 全等三角形", expand = false)
        // Choosing the section reloads the list down to a single row, q-2's fill-in.
        assertTrue(listed(book, 1)[0].contains("DE="))
    }

    /**
     * One page per question of the homework; currentItem is the index of the question shown.
     */
    private fun pager(activity: HomeworkActivity) = activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)

    /** Taps blank [blank] of the stem and types [latex] on the maths keyboard (its page's sendLatex bridge). */
    private fun fillBlank(activity: AppCompatActivity, page: View, blank: Int, latex: String) {
        // Empty StemViews on the page are passed over; the blanks sit in the first one with text.
        val stem = views<StemView>(page).first { it.text.isNotEmpty() }
        (stem.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }[blank].onClick(stem)
        AppHost.runFor(100)
        (activity.supportFragmentManager.findFragmentByTag("KEYBOARD_LATEX") as WebLatexKeyboard).sendLatex("{\"latex\":\"$latex\"}")
        AppHost.runFor(200)
    }

    /** The results the server judged for the questions of the student's redo homework. */
    private fun redoResults() = student.home.getAsJsonArray("homework").map { it.asJsonObject }.last { it.get("type").asInt == 3 }
        .getAsJsonArray("question_history_list").map { it.asJsonObject.get("result")?.asInt }

    /** A redo of the wrong questions (type 3): q-2 answered right counts as revised, q-1 answered wrong stays. */
    @Test
    fun aRedoOfTheWrongQuestionsCountsARightAnswerAsRevised() {
        val book = openWrongQuestionBook()
        // Waits for both rows so the redo covers the whole list.
        listed(book, 2)
        listFragment(book).requireView().findViewById<View>(R.id.tv_redo).performClick()
        val redo = AppHost.nextScreen() as HomeworkActivity
        // Type 3 with DO_HOMEWORK: the wrong questions are answered again, not just viewed.
        assertEquals(3, redo.mHomeworkType)
        assertEquals("DO_HOMEWORK", redo.mInteractType)
        val practise = redo.findViewById<View>(R.id.xizhi_hw_homework_practise_button)

        // The first question of the redo is the fill-in; 5 in its first blank is the answer the
        // server judges right.
        fillBlank(redo, questionPage(redo), 0, "5")
        practise.performClick()
        // Read from the server: the first question is judged right and the second has no result
        // yet.
        assertTrue(AppHost.runUntil(5_000) { redoResults() == listOf(1, null) })
        // A judged answer turns the button to NEXT, and the next tap moves the pager on.
        assertTrue(AppHost.runUntil(5_000) { redo.mPractiseButtonStatus == HomeworkActivity.PractiseButtonStatus.NEXT })
        practise.performClick()
        assertTrue(AppHost.runUntil(5_000) { pager(redo).currentItem == 1 })
        AppHost.runFor(1_000) // past the double-tap guard
        // The first option of the second question, a choice the server judges wrong.
        views<XizhiOptionItemView>(questionPage(redo))[0].itemClickView!!.performClick()
        // With an option chosen on the last question, the button offers SUBMIT.
        assertTrue(AppHost.runUntil(5_000) { redo.mPractiseButtonStatus == HomeworkActivity.PractiseButtonStatus.SUBMIT })
        practise.performClick()
        // 10 s for the submit to reach the server and record 0 for the second question.
        assertTrue(AppHost.runUntil(10_000) { redoResults() == listOf(1, 0) })

        // the book opened again lists q-1 alone: q-2 is revised
        redo.finish()
        // A new launch makes the book fetch its list again, this time after the redo.
        assertTrue(listed(openWrongQuestionBookAgain(), 1)[0].contains("能判定两个三角形全等"))
    }

    /** With every wrong question revised, the list shows them only with "show revised", and a redo of them is refused and no page opens. */
    @Test
    fun aRedoWithEveryWrongQuestionRevisedOpensNoHomework() {
        // an earlier redo got both right
        student.home.getAsJsonArray("homework").add(com.google.gson.JsonParser.parseString(
            """{"id": "redo-0", "type": 3, "status": 1, "question_history_list": [
                {"question_history_id": "qh-r1", "question_id": "q-2", "redo_of": "qh-102", "result": 1},
                {"question_history_id": "qh-r2", "question_id": "q-1", "redo_of": "qh-104", "result": 1}]}"""
        ))
        // redo-0 points each right answer through redo_of at the original answer it revises; it is
        // added before the book opens, so the first fetch already sees it.
        val book = openWrongQuestionBook()
        val redo = listFragment(book).requireView().findViewById<View>(R.id.tv_redo)
        // With every wrong question revised, the redo button hides and the list stays empty.
        assertTrue(AppHost.runUntil(5_000) { redo.visibility == View.GONE })
        assertEquals(0, listed(book, 0).size)

        // Each filter tap is preceded by pause, so ClickUtil does not drop it as a double tap.
        pause()
        book.findViewById<View>(R.id.iv_choose).performClick()
        // The filter is ready once rv_choose has its adapter; checkbox_layout, tapped next, turns
        // on "show revised".
        assertTrue(AppHost.runUntil(5_000) { book.findViewById<RecyclerView>(R.id.rv_choose).adapter != null })
        pause()
        book.findViewById<View>(R.id.checkbox_layout).performClick()
        pause()
        // A second tap on iv_choose closes the filter and applies the choice, which lists both
        // revised questions and brings the redo button back.
        book.findViewById<View>(R.id.iv_choose).performClick()
        listed(book, 2)
        assertEquals(View.VISIBLE, redo.visibility)

        // the server makes no redo of revised questions, and the app opens no empty homework page
        redo.performClick()
        // No screen starts within 3 s of the tap.
        assertNull(AppHost.nextScreen(3_000))
        // Only redo-0 has type 3, so the server made no new redo homework.
        assertEquals(1, student.home.getAsJsonArray("homework").count { it.asJsonObject.get("type").asInt == 3 })
    }

    /** A wrong question's analysis opens from its row in the book, on the question tapped. */
    @Test
    fun aWrongQuestionOpensItsAnalysis() {
        val book = openWrongQuestionBook()
        listed(book, 2)
        // Row 1 is q-2, the fill-in.
        views<WrongQuestionListItemView>(listFragment(book).requireView())[1].performClick()
        val analysis = AppHost.nextScreen() as HomeworkActivity
        assertEquals(3, analysis.mHomeworkType)
        assertEquals("ANALYSIS", analysis.mInteractType)
        // The analysis gets the history ids of both listed answers in list order, not only the
        // tapped one's.
        assertEquals(listOf("qh-104", "qh-102"), analysis.mQuestionIdList)
        // The tapped question's thought appearing in the analysis shows that this is the page it
        // opened on; trim drops the padding around the text.
        assertTrue(AppHost.runUntil(5_000) {
            views<XizhiAnalysisDetailThoughtView>(analysis.window.decorView).any {
                it.findViewById<TextView>(R.id.xizhi_hw_analysis_thought_view_title).text.toString().trim() == "全等三角形的对应边相等。"
            }
        })
    }

    /** Two wrong questions chosen and exported: the server makes the PDF, the app downloads and shares it. */
    @Test
    fun theChosenWrongQuestionsAreExportedAsAPdfAndShared() {
        val book = openWrongQuestionBook()
        listed(book, 2)
        AppHost.runFor(1_000)
        // iv_export puts the list into choosing mode, with a checkbox and an export count.
        book.findViewById<View>(R.id.iv_export).performClick()
        val fragment = listFragment(book).requireView()
        // One tap on cb_wrapper picks both rows, hence the count of 2 on the button.
        fragment.findViewById<View>(R.id.cb_wrapper).performClick()
        assertEquals("导出（2）", fragment.findViewById<TextView>(R.id.tv_export).text.toString())
        fragment.findViewById<View>(R.id.tv_export).performClick()
        // The share chooser is started through the application, whose shadow records it;
        // nextStartedActivity hands over the next recorded intent and removes it, so the loop
        // polls until the first one appears.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var chooser: Intent? = null
        assertTrue(AppHost.runUntil(10_000) { started.nextStartedActivity?.also { chooser = it } != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps an ACTION_SEND intent whose stream is the PDF's content URI.
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // the FileProvider's content URI names the downloaded file under external storage ("external" is its root)
        assertEquals("com.lantara.aixizhi.fileProvider", uri.authority)
        assertEquals("external", uri.pathSegments[0])
        // The segments after the root are a path relative to external storage, so this is the file
        // the app downloaded.
        val file = File(Environment.getExternalStorageDirectory(), uri.pathSegments.drop(1).joinToString("/"))
        // US-ASCII decoding is enough to find the %PDF header and, for each question, its history
        // id followed by its question id.
        val text = file.readBytes().toString(Charsets.US_ASCII)
        assertTrue(text, text.startsWith("%PDF") && "qh-102 q-2" in text && "qh-104 q-1" in text)
    }

    /** The SDK facade's channel login: a partner's user the server doesn't know gets its error and no page; a known one the page. */
    @Test
    fun theSdkOpensItsPagesOnlyForAPartnersUserTheServerKnows() {
        // The SDK is given the same server URL, apart from AppHost's start-up.
        XizhiMathSdk.init(RuntimeEnvironment.getApplication(), server.url)
        // p-9999 is a partner user the server's state doesn't have.
        XizhiMathSdk.setUserInfo("partner-demo", "p-9999")
        var error: String? = null
        // Only onError matters here; it keeps the message the server sent.
        XizhiMathSdk.launchHomeworkListPage(object : AsyncCallback<Any> {
            override fun onSuccess(data: Any?) {}

            override fun onError(code: Int?, msg: String?) {
                error = msg
            }
        })
        assertTrue(AppHost.runUntil(5_000) { error != null })
        assertEquals("渠道账号不存在", error)
        // The refused login opens no page.
        assertNull(AppHost.nextScreen(500))

        XizhiMathSdk.setUserInfo("partner-demo", "p-1001")
        // The overload without a callback, now for p-1001, a user the server knows.
        XizhiMathSdk.launchHomeworkListPage()
        assertTrue(AppHost.nextScreen() is HomeworkListActivity)
        // The channel login signs in as the seeded student's account.
        assertEquals("13800000001", UserManager.getUser()?.username)
    }
}
