/*
 * Each test opens WrongQuestionActivity through Robolectric against CommonServer. Its handler
 * answers the structure POST with structureReply, the history GET with counts and the list GET
 * with an empty page. setUp resets ClickUtil's throttle fields and clears shared preferences, so
 * every test starts like a fresh install. openFilter taps the filter icon and waits for the tree's
 * adapter. rows reads each shown row as its name plus count after settling the looper, and rowView
 * fetches a control inside one row so that a test can tap it.
 */
package com.lorvora.xizhi_wrongquestion.business.wrongquestion

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.utils.ClickUtil
import com.lantara.xizhi_common.utils.CommonServer
import com.lorvora.xizhi_wrongquestion.R
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion
import com.lorvora.xizhi_wrongquestion.util.localdata.LocalDataManager
import com.lorvora.xizhi_wrongquestion.util.localdata.spma.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The filter of the wrong-question book (WrongQuestionActivity and its model) against the loopback server: the
 * book / chapter / section tree built from the textbook's structure and the user's wrong-question counts, the
 * filter it sets on the list, and the structure kept on the device between visits.
 */
@RunWith(RobolectricTestRunner::class)
class WrongQuestionActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val structure = "/book/structure/"
    private val history = "/homework/error_question/history/"
    private val list = "/homework/error_question/"

    // 七年级上册 (b1): 有理数 (c1: 正数和负数 s1, 有理数 s2) and 整式 (c2: 单项式 s3); 七年级下册 (b2): 相交线 (c3)
    private val tree = """[{"id":"b1","type":"book","name":"七年级上册","chapters":[
        {"id":"c1","type":"chapter","name":"有理数","sections":[{"id":"s1","type":"section","name":"正数和负数"},
        {"id":"s2","type":"section","name":"有理数"}]},
        {"id":"c2","type":"chapter","name":"整式","sections":[{"id":"s3","type":"section","name":"单项式"}]}]},
        {"id":"b2","type":"book","name":"七年级下册","chapters":[{"id":"c3","type":"chapter","name":"相交线","sections":[]}]}]"""

    /**
     * Wraps a books array in the structure envelope under a version; the storage test varies both
     * to model an unchanged and a changed textbook.
     */
    private fun structureReply(version: String, books: String) =
        """{"code":200,"msg":"success","data":{"update":0,"version":"$version","level":1,"name":"人教版","data":$books}}"""

    /**
     * Read by the handler at request time, so reassigning it between visits changes what the next
     * visit receives.
     */
    private var structureReply = structureReply("v1", tree)

    // every wrong question of b2, and of s2, is revised already
    private val counts = """{"code":200,"msg":"success","data":{
        "book":{"b1":{"question_num":10,"correct_num":4,"error_num":6,"revised_num":2},
                "b2":{"question_num":3,"correct_num":1,"error_num":2,"revised_num":2}},
        "chapter":{"c1":{"question_num":6,"correct_num":2,"error_num":4,"revised_num":1},
                   "c2":{"question_num":4,"correct_num":2,"error_num":2,"revised_num":1},
                   "c3":{"question_num":3,"correct_num":1,"error_num":2,"revised_num":2}},
        "section":{"s1":{"question_num":4,"correct_num":1,"error_num":3,"revised_num":0},
                   "s2":{"question_num":2,"correct_num":1,"error_num":1,"revised_num":1}}}}"""

    @Before
    fun setUp() {
        // a fresh process: no click let through yet (the screen drops clicks too close to the last one, which
        // ClickUtil keeps process-wide, and the clock starts again with each test)
        listOf("mLastClickTime", "mLastDoubleClickTime").forEach {
            // Zeroes both private fields on the ClickUtil object by reflection; the object itself
            // is the instance passed to setLong.
            ClickUtil::class.java.getDeclaredField(it).apply { isAccessible = true }.setLong(ClickUtil, 0L)
        }
        Utils.init(app)
        // a new install: nothing kept on the device yet
        SharedPreferencesUtil.getInstance().clearAllSharedpreferences()
        XiZhiWrongQuestion.init(app)
        CommonServer.start()
        CommonServer.reply = { method, path ->
            when {
                method == "POST" && path == structure -> 200 to structureReply
                method == "GET" && path == history -> 200 to counts
                method == "GET" && path == list ->
                    200 to """{"code":200,"msg":"success","data":{"data":[],"page":1,"pagenum":1,"question_ids":[],"total_num":0}}"""
                else -> 404 to ""
            }
        }
    }

    /**
     * Advances the main looper's clock by one second, running anything posted or delayed within
     * it.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Opens the wrong-question book and its filter, and waits for the tree. */
    private fun openFilter(): WrongQuestionActivity {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(WrongQuestionActivity::class.java).setup().get()
        settle()
        activity.findViewById<View>(R.id.iv_choose).performClick()
        // The tree's adapter being set is taken as the sign that the tree has arrived.
        CommonServer.idleUntil { tree(activity).adapter != null }
        settle()
        return activity
    }

    private fun tree(activity: WrongQuestionActivity) = activity.findViewById<RecyclerView>(R.id.rv_choose)

    /** The rows of the tree as shown: name and count of questions. */
    private fun rows(activity: WrongQuestionActivity): List<String> {
        settle()
        val rv = tree(activity)
        // findViewHolderForAdapterPosition finds only laid-out rows, so every row must fit on
        // screen or the !! throws.
        return (0 until rv.adapter!!.itemCount).map { position ->
            val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
            row.findViewById<TextView>(R.id.item_name).text.toString() + " " +
                row.findViewById<TextView>(R.id.page_number_tv).text
        }
    }

    private fun rowView(activity: WrongQuestionActivity, position: Int, id: Int): View {
        settle()
        return tree(activity).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    @Test
    fun theFilterTreeShowsWhatIsLeftToReviseAndSettingANodeFiltersTheList() {
        val activity = openFilter()
        assertEquals("初中·人教版",
            activity.findViewById<TextView>(R.id.activity_xizhi_wrong_question_subject_version).text.toString())
        // books whose wrong questions are all revised are left out; each count is what is left to revise
        assertEquals(listOf("七年级上册 4"), rows(activity))

        // a book unfolds into its chapters, a chapter into its sections
        rowView(activity, 0, R.id.item_left_icon_1).performClick()
        // Counts are error_num minus revised_num: b1 is 6-2=4, c1 is 4-1=3 and c2 is 2-1=1, while
        // b2 at 2-2=0 stays out.
        assertEquals(listOf("七年级上册 4", "有理数 3", "整式 1"), rows(activity))
        rowView(activity, 1, R.id.item_left_icon_1).performClick()
        // s1 shows 3-0=3, and s2 at 1-1=0 is left out under c1.
        assertEquals(listOf("七年级上册 4", "有理数 3", "正数和负数 3", "整式 1"), rows(activity))

        // "show revised" counts every wrong question
        activity.findViewById<View>(R.id.checkbox_layout).performClick()
        // The shown rows now carry error_num: 6, 4, 3 and 2.
        assertEquals(listOf("七年级上册 6", "有理数 4", "正数和负数 3", "整式 2"), rows(activity))

        // choosing a chapter closes the filter and reloads the list for it
        CommonServer.server.received.clear()
        rowView(activity, 1, R.id.select_layout).performClick()
        CommonServer.idleUntil { CommonServer.server.received.any { it.path == list } }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_choose).visibility)
        val query = CommonServer.server.received.single { it.path == list }.query!!.split("&").toSet()
        // Compared as a set so that parameter order does not matter; show_revised=1 carries over
        // from the checkbox tapped above.
        assertEquals(setOf("book_id=b1", "chapter_id=c1", "show_revised=1", "page=1"), query)
    }

    @Test
    fun theTextbookStructureIsKeptOnTheDeviceAndUsedAgainUntilTheServerHasAnotherVersion() {
        openFilter()
        // After the first visit, both the version and the whole reply are expected in local
        // storage.
        assertEquals("v1", LocalDataManager.getObject("book_list_version"))
        assertEquals(structureReply, LocalDataManager.getTeachingMaterial())

        // next visit, same version: the server leaves the tree out and the kept one is shown
        structureReply = structureReply("v1", "[]")
        // The same version with an empty books array must still show the kept tree and leave the
        // stored version as it was.
        assertEquals(listOf("七年级上册 4"), rows(openFilter()))
        assertEquals("v1", LocalDataManager.getObject("book_list_version"))

        // a new version replaces the kept tree
        structureReply = structureReply("v2", """[{"id":"b2","type":"book","name":"七年级下册","chapters":[]},
            {"id":"b1","type":"book","name":"七年级上册（新版）","chapters":[]}]""")
        // Under v2, b2 still has nothing left and stays out, while the renamed b1 keeps its 4
        // because counts are keyed by id.
        assertEquals(listOf("七年级上册（新版） 4"), rows(openFilter()))
        assertEquals("v2", LocalDataManager.getObject("book_list_version"))
        assertEquals(structureReply, LocalDataManager.getTeachingMaterial())
    }
}
