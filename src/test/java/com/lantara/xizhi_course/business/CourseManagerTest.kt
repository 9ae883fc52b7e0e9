/*
 * Exercises CourseManager's course flow against the test server. It creates or recovers a course
 * and opens it behind CourseEntranceAnimationActivity, then moves between course screens by the
 * activity names the server returns. It also covers the single-question and interactive variants,
 * which use other endpoints. CourseManager keeps its state (mCourseId, mCurrentActivity,
 * mCourseType, mAction, isDantijiangjie) in a shared object, so each test sets or reads it and the
 * order of calls within a test matters. Replies are routed by path, an unlisted path gets 404, and
 * paths() gives "METHOD path" in arrival order, so tests can assert exactly which endpoints were
 * hit.
 */
package com.lantara.xizhi_course.business

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.utils.CommonServer
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.business.coursemap.MapActivity
import com.lantara.xizhi_course.business.doproblems.DoQuestionActivityV2
import com.lantara.xizhi_course.business.questionanalysis.QuestionAnalysisActivity
import com.lantara.xizhi_course.business.questionteach.QuestionTeachActivity
import com.lantara.xizhi_course.router.CourseEntranceAnimationActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ResultData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseManagerTest {

    /**
     * A getter, so every use reads the application Robolectric built for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Gives the blankj utility library this test's application before any request is made.
        Utils.init(app)
        CommonServer.start()
        // Drops screens started before this test, so nextStarted only sees what the test itself
        // starts.
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * Wraps data in the success envelope; for example, ok("null") yields
     * {"code":200,"msg":"success","data":null}, a success with no data, as the recover reply uses.
     */
    private fun ok(data: String) = 200 to """{"code":200,"msg":"success","data":$data}"""

    private fun paths() = CommonServer.server.received.map { "${it.method} ${it.path}" }

    /** The next screen started, waiting for the reply that starts it. */
    private fun nextStarted(): Intent? {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is captured inside also before
        // the null check and read only once.
        CommonServer.idleUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent
    }

    /**
     * Subscribes to CourseManager.teach and returns the reply's data once onNext has set it; null
     * is passed where the second argument goes.
     */
    private fun teach(type: Int, isInteract: Boolean = false): CourseResultWrapper<CourseQuestionTeachData>? {
        var wrapper: CourseResultWrapper<CourseQuestionTeachData>? = null
        CourseManager.teach(type, null, isInteract)
            .subscribe(object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                override fun onNext(result: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                    wrapper = result.data
                }
            })
        // Waits on wrapper itself, so a reply whose data is null would keep this polling.
        CommonServer.idleUntil { wrapper != null }
        return wrapper
    }

    @Test
    fun aPrivateCourseIsCreatedOrRecoveredThenOpensBehindTheEntranceAnimationAndMovesOnAsTheServerSays() {
        CommonServer.reply = { _, path ->
            when (path) {
                "/homework_course/create/without-abandon/" -> ok("""{"id":"c1","current_activity":"course_map"}""")
                "/homework_course/recover/" -> ok("null")
                "/homework_course/teach/activity/" -> ok("""{"id":"c2","hash":"h","next_activity":"homework_analysis"}""")
                else -> 404 to ""
            }
        }
        // not started yet: created, and opened where the server puts the new course
        CourseManager.createOrRecoverCourseThenLaunch("c1", 0, null, "SI_JIAO_KE")
        // The first screen is always the entrance animation, and the course's own details travel
        // in its "bundle" extra.
        var bundle = nextStarted()!!.also {
            assertEquals(CourseEntranceAnimationActivity::class.java.name, it.component?.className)
        }.getParcelableExtra<Bundle>("bundle")!!
        // With status 0 and a null activity argument, the activity comes from the create reply's
        // current_activity, "course_map".
        assertEquals(listOf("c1", "course_map", 0, "SI_JIAO_KE"),
            listOf(bundle.getString("courseId"), bundle.getString("activity"), bundle.getInt("status"), bundle.getString("courseType")))

        // going on: recovered, and opened where the student left it
        CourseManager.createOrRecoverCourseThenLaunch("c2", 1, "do_question", "SI_JIAO_KE")
        // With status 1, the passed "do_question" is kept and the recover reply's null data
        // changes nothing.
        bundle = nextStarted()!!.getParcelableExtra("bundle")!!
        assertEquals(listOf("c2", "do_question", 1), listOf(bundle.getString("courseId"), bundle.getString("activity"), bundle.getInt("status")))
        // Status picks the endpoint: 0 POSTs create/without-abandon, and 1 POSTs recover.
        assertEquals(listOf("POST /homework_course/create/without-abandon/", "POST /homework_course/recover/"), paths())

        // after the animation the course's screen opens
        CourseManager.launchCourseActivity("course_map", "SI_JIAO_KE", "c1", 0)
        assertEquals(MapActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // A private course opened this way leaves isDantijiangjie false, unlike the
        // question-course launch in the next test.
        assertFalse(CourseManager.isDantijiangjie)

        // a button takes the course to the screen the server names, and closes the one it was pressed on
        val map = Robolectric.buildActivity(Activity::class.java).setup().get()
        // nextActivity POSTs teach/activity; the reply's next_activity "homework_analysis" opens
        // QuestionAnalysisActivity and becomes mCurrentActivity.
        CourseManager.nextActivity(true, map, ButtonBean(1, "下一步", 36, 0, "NEXT_36")).subscribe()
        assertEquals(QuestionAnalysisActivity::class.java.name, nextStarted()?.component?.className)
        // The screen passed in is finished once the next screen opens.
        assertTrue(map.isFinishing)
        assertEquals("homework_analysis", CourseManager.mCurrentActivity)
        assertEquals("POST /homework_course/teach/activity/", paths().last())
    }

    @Test
    fun aSingleQuestionCourseIsCreatedForTheQuestionAndTaughtByTheQuestionCourseEndpoints() {
        CommonServer.reply = { _, path ->
            when (path) {
                "/question_course/create/" ->
                    ok("""{"question_course_current_id":"qc1","question_history_id":"qh1","next_activity":"question_teach"}""")
                "/question_course/teach/" -> ok("""{"id":"qc1","current_activity":"question_teach","action":"a1","data":{}}""")
                else -> 404 to ""
            }
        }
        // POSTs question_course/create and opens the screen named by next_activity;
        // question_course_current_id "qc1" becomes mCourseId and the passed history id is kept.
        CourseManager.launchQuestionCoursePageByQuestionHistoryId("qh1", "t1", 2)
        assertEquals(QuestionTeachActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(CourseManager.isDantijiangjie)
        assertEquals("qh1", CourseManager.mSingleQuestionTeachQuestionHistoryId)
        assertEquals("qc1", CourseManager.mCourseId)

        // With isDantijiangjie set, teach goes to /question_course/teach/ and stores the reply's
        // action in mAction, but starts no screen even though current_activity is question_teach.
        assertEquals("a1", teach(1)?.action)
        assertEquals("a1", CourseManager.mAction)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("POST /question_course/create/", "POST /question_course/teach/"), paths())
    }

    @Test
    fun anInteractiveCourseFollowsTheTeachReplyToTheNextScreenExceptForItsHomePage() {
        CommonServer.reply = { _, path ->
            when (path) {
                "/homework_course/teach/v3/" -> ok("""{"current_activity":"question_teach","data":{}}""")
                "/homework_course/question/teach/" -> ok("""{"current_activity":"do_question","data":{}}""")
                else -> 404 to ""
            }
        }
        // Type and current activity live in CourseManager's shared state, so they are set
        // directly; "default" is the home page in this test.
        CourseManager.mCourseType = "HU_DONG_KE"
        CourseManager.mCurrentActivity = "default"
        // the home page asks where the stage begins and opens it itself
        assertNull(teach(1, isInteract = true)?.shouldFinishActivity)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("default", CourseManager.mCurrentActivity)

        // After this, teach without isInteract uses /homework_course/question/teach/, as the final
        // paths check shows.
        CourseManager.launchCourseActivity("question_teach", "HU_DONG_KE", "hc1")
        assertEquals(QuestionTeachActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // a step that moves to another screen opens it and tells the current one to close
        assertEquals(true, teach(1)?.shouldFinishActivity)
        assertEquals(DoQuestionActivityV2::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("do_question", CourseManager.mCurrentActivity)
        assertEquals(listOf("POST /homework_course/teach/v3/", "POST /homework_course/question/teach/"), paths())
    }
}
