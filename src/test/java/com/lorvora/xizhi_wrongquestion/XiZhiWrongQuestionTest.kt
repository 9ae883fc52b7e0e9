/*
 * Each test sets reply before the call, since the handler answers only a POST to the redo path
 * with it and gives 404 to everything else. setUp rebuilds ARouter with the homework route so that
 * the launch resolves. Outcomes are read from the shadow application's queue of started activities
 * and from the latest toast.
 */
package com.lorvora.xizhi_wrongquestion

import android.widget.TextView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.utils.CommonServer
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Redoing wrong questions (XiZhiWrongQuestion.createAndLaunchWrongQuestionRedo) against the loopback server: the
 * server makes a redo homework of the wrong questions that match the filter, and the homework screen opens on it.
 */
@RunWith(RobolectricTestRunner::class)
class XiZhiWrongQuestionTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val redo = "/homework/error_question/redo/"
    /**
     * Read at request time, so assigning it in a test changes the next reply.
     */
    private var reply = ""

    @Before
    fun setUp() {
        Utils.init(app)
        CommonServer.start()
        CommonServer.reply = { method, path -> if (method == "POST" && path == redo) 200 to reply else 404 to "" }
        // ARouter keeps its state between tests: start it again for this app. The homework screen's route is
        // added as its generated table (com.alibaba.android.arouter.routes) declares it.
        runCatching { ARouter.getInstance().destroy() }
        ARouter.init(app)
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/xizhiaihomework/HomeworkActivity"] = RouteMeta.build(RouteType.ACTIVITY, HomeworkActivity::class.java,
                "/xizhiaihomework/homeworkactivity", "xizhiaihomework", null, -1, Int.MIN_VALUE)
        }
        // Drops launches left by an earlier test, so only this test's launch is seen.
        shadowOf(app).clearNextStartedActivities()
    }

    /** The text of the last toast: ToastUtils shows it in a view of its own. */
    private fun toast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun aRedoOfTheFilteredWrongQuestionsOpensTheHomeworkScreenOnTheServersQuestionsInItsOrder() {
        reply = """{"code":200,"msg":"success","data":{"id":"redo1","question_history_list":[
            {"question_history_id":"qh7"},{"question_history_id":"qh3"}]}}"""
        var done = 0
        XiZhiWrongQuestion.createAndLaunchWrongQuestionRedo(mapOf("chapter_id" to "c1", "show_revised" to 0), { done++ })
        // peek leaves the intent queued for nextStartedActivity below.
        CommonServer.idleUntil { shadowOf(app).peekNextStartedActivity() != null }

        // the filter goes to the server as it is
        val sent = CommonServer.server.received.single()
        // Both sides are reparsed and reprinted, so spacing in the sent body does not matter.
        assertEquals(JSONObject("""{"chapter_id":"c1","show_revised":0}""").toString(), JSONObject(sent.body).toString())
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HomeworkActivity::class.java.name, intent.component!!.className)
        assertEquals(3, intent.getIntExtra("homework_type", 0))
        assertEquals("redo1", intent.getStringExtra("homework_id"))
        assertEquals("DO_HOMEWORK", intent.getStringExtra("interact_type"))
        // The list keeps the server's order, qh7 before qh3.
        assertEquals(arrayListOf("qh7", "qh3"), intent.getStringArrayListExtra("question_id_list"))
        // The callback runs once on success too, not only on failure.
        assertEquals(1, done)
    }

    @Test
    fun withNothingLeftToRedoOrARefusalTheUserIsToldAndNoScreenOpensAndTheCallerIsCalledBackOnce() {
        // no filter: the redo asks for every wrong question, the revised ones included
        reply = """{"code":200,"msg":"success","data":{"id":"redo2","question_history_list":[]}}"""
        var done = 0
        XiZhiWrongQuestion.createAndLaunchWrongQuestionRedo(callback = { done++ })
        // With no launch to wait for, the callback count shows that the call has finished.
        CommonServer.idleUntil { done == 1 }
        // Compared as raw text: with no filter, exactly this one field is expected.
        assertEquals("""{"show_revised":1}""", CommonServer.server.received.single().body)
        assertEquals("所有错题都已经订正啦～", toast())
        assertNull(shadowOf(app).nextStartedActivity)

        // This handler answers any method and path with the refusal.
        CommonServer.reply = { _, _ -> 400 to """{"code":400,"msg":"暂无可订正的错题"}""" }
        XiZhiWrongQuestion.createAndLaunchWrongQuestionRedo(callback = { done++ })
        CommonServer.idleUntil { done == 2 }
        // The server's msg is expected as the toast text, and no screen opens.
        assertEquals("暂无可订正的错题", toast())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
