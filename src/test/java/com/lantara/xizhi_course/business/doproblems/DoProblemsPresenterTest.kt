/*
 * Checks DoProblemsPresenter's answer submission against the test server, with Screen as a fake
 * IDoProblemsView that records, in order, each call the presenter makes. submitAnswer POSTs to
 * /homework_course/question/teach/. A judged reply drives question, voice, animation and result
 * calls in that order. A given-up question records nothing and leads on to a POST to
 * /homework_course/teach/activity/. gradedAs sets the reply before each submit, and the presenter,
 * screen and options are built fresh with each test instance.
 */
package com.lantara.xizhi_course.business.doproblems

import android.content.ContextWrapper
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.utils.CommonServer
import com.lantara.xizhi_common.views.options.ProblemsLibOptionsInfoBean
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.view.CourseToolbarData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * How a course question's answer is judged: the server grades it, and the first entry of the reply's
 * result decides right (1) or wrong; a question given up is not judged, the course moves on.
 */
@RunWith(RobolectricTestRunner::class)
class DoProblemsPresenterTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The screen, as the presenter sees it: records what it is told. */
    private class Screen : ContextWrapper(RuntimeEnvironment.getApplication()), IDoProblemsView {
        // Each entry is "kind value"; for example, showResult([2, 1]) adds "result [2, 1]" through
        // ArrayList's toString.
        val told = mutableListOf<String>()
        // True while the loading dialog is up; the given-up case waits for it to be false so the
        // whole request cycle has ended.
        var loading = false

        override fun showDoQuestionResponse(question: QuestionBean?, options: ArrayList<String>?, hand_written_status: ArrayList<String>?,
                                            result: ArrayList<Int>?, user_subject_answer_images: ArrayList<String>?) {
            told += "question $result"
        }
        override fun loadVoiceEffect(isRight: Boolean) { told += "voice $isRight" }
        override fun loadOptionAnimation(isRight: Boolean) { told += "animation $isRight" }
        override fun showResult(problemResult: ArrayList<Int>?) { told += "result $problemResult" }
        override fun hideRetryAndShowProblemViews() {}
        override fun hideProblemAndShowRetryViews() { told += "retry" }
        override fun showExecriseQuestion(answerBeans: QuestionBean?) { told += "exercise" }
        override fun showExampleQuestion(answerBeans: QuestionBean?) {}
        override fun updateUtilsView(utils: CourseToolbarData?) {}
        override fun showErrorQuestion(question: QuestionBean?, answer: ArrayList<String>?, options: ArrayList<String>?,
                                       result: ArrayList<Int>?, user_subject_answer_images: ArrayList<String>?) {}
        // A fixed timer value, so whatever the presenter reads from it is the same on every run.
        override fun timerTime(): Int = 42
        override fun showLoadingDialog() { loading = true }
        override fun closeLoadingDialog() { loading = false }
        override fun showToast(msg: String?) { told += "toast $msg" }
        override fun loadCorpus(corpus: ArrayList<CorpusBean>?) {}
        override fun showButtons(buttons: ArrayList<ButtonBean>?) {}
    }

    private val screen = Screen()
    private val options = ProblemsLibOptionsInfoBean()
    /**
     * attachView comes before any call that reaches the screen; options is the same object the
     * given-up check later reads isSubmitted from.
     */
    private val presenter = DoProblemsPresenter<IDoProblemsView>().apply {
        attachView(screen)
        setProblemsOptionsInfo(options)
    }

    private fun ok(data: String) = 200 to """{"code":200,"msg":"success","data":$data}"""

    private fun paths() = CommonServer.server.received.map { "${it.method} ${it.path}" }

    /** The server's reply to a submitted answer, graded with [result]. */
    private fun gradedAs(result: String) {
        CommonServer.reply = { _, path ->
            when (path) {
                "/homework_course/question/teach/" -> ok(
                    """{"action":"check_answer","current_stage":"exercise","UI_actions":["question","result"],
                       "data":{"question":{},"result":$result}}"""
                )
                "/homework_course/teach/activity/" -> ok("""{"next_activity":"homework_analysis"}""")
                else -> 404 to ""
            }
        }
    }

    @Before
    fun setUp() {
        Utils.init(app)
        CommonServer.start()
        // CourseManager keeps the course type in shared state, so it is set before each test.
        CourseManager.mCourseType = "SI_JIAO_KE"
    }

    @Test
    fun theFirstResultEntryDecidesRightOrWrongAndAGivenUpQuestionIsNotJudged() {
        // right: the reply's first result is 1
        gradedAs("[1]")
        presenter.submitAnswer(arrayListOf("A"), arrayListOf())
        // "result" is the last entry the screen receives, so waiting for it means every earlier
        // call is already recorded.
        CommonServer.idleUntil { screen.told.any { it.startsWith("result") } }
        assertEquals(listOf("question [1]", "voice true", "animation true", "result [1]"), screen.told)
        assertEquals("POST /homework_course/question/teach/", paths().last())

        // wrong: any other first entry, whatever follows it
        screen.told.clear()
        gradedAs("[2,1]")
        presenter.submitAnswer(arrayListOf("B", "C"), arrayListOf())
        CommonServer.idleUntil { screen.told.any { it.startsWith("result") } }
        // [2,1] is judged wrong because only the first entry, 2, is read; the 1 after it doesn't
        // count.
        assertEquals(listOf("question [2, 1]", "voice false", "animation false", "result [2, 1]"), screen.told)

        // given up: the graded reply is not shown, the question is locked and the course goes on
        // through the "有点难" button (38)
        screen.told.clear()
        gradedAs("[2]")
        // isGiveUp is set on the presenter before submitting, and the answer lists are empty.
        presenter.isGiveUp = true
        presenter.submitAnswer(arrayListOf(), arrayListOf())
        // Both conditions are needed: the last path can be seen before the loading dialog has
        // closed.
        CommonServer.idleUntil { paths().last() == "POST /homework_course/teach/activity/" && !screen.loading }
        assertEquals(emptyList<String>(), screen.told)
        // The question is locked by marking the shared options bean submitted.
        assertTrue(options.isSubmitted)
        assertEquals(
            listOf("POST /homework_course/question/teach/", "POST /homework_course/teach/activity/"),
            paths().takeLast(2)
        )
    }
}
