/*
 * Shows one follow-up question and collects the answer to it. It shows the stem, images, hints,
 * related topics and a method line, and it picks an answer widget by answer type: option list for
 * 0 and 3, blanks inside the stem for 1, sort list for 4. setQaWrapper and setQaHistoryData call
 * setQA first, which stores mQa and mAnswerType, and then hints, topics, method, saved answers and
 * results. The later steps read that stored state, so setQA must come before setUserAnswers,
 * result and setQaResponse. Widget callbacks set up in setQA go to the single Listener as onFull
 * and onAnswerChange.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.EditableLatexView
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_common.views.question.XizhiOptionView
import com.lantara.xizhi_common.views.question.XizhiRightAnswerView
import com.lantara.xizhi_common.views.question.XizhiSortedView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.qa.QaBean
import com.lantara.xizhi_course.bean.qa.QaHistoryData
import com.lantara.xizhi_course.bean.qa.QaWrapper
import com.lantara.xizhi_course.bean.questionteach.PostOptionBean
import com.lantara.xizhi_course.bean.questionteach.ThoughtGuideData

class QuestionAnswerView constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    /**
     * Set from the question id in setQA, or from a post option id in setPostOptionBean; whichever
     * call ran last wins.
     */
    var qaId: String = ""

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Chooses the widget: 0 and 3 use qa_options, 1 uses blanks in qa_question, 4 uses qa_sort.
     * Any other value shows none of these, and result returns an empty list. It stays 0 until
     * setQA runs.
     */
    private var mAnswerType = 0

    /**
     * Kept so setQaResponse can read the reference answers (right_answer, multi_choice_answer,
     * list_answers, sorted_answers) after the user has answered.
     */
    private var mQa: QaBean? = null

    private var mListener: Listener? = null

    init {
        // Attached to this view (attachToRoot true), so every later findViewById on this view
        // resolves children of this layout.
        inflater.inflate(
            R.layout.xizhi_topic_topic_fragment_question_answer_view, this, true
        )
    }

    /**
     * 配置当前题目的相关知识点布局
     */
    fun setQATopicData(topics: ArrayList<TopicBean>?) {
        // A null or empty list hides the topic area; a non-empty list rebuilds it from scratch.
        if (topics != null && topics.size > 0) {
            findViewById<LinearLayout>(R.id.qa_topic_list).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.qa_topic_list).removeAllViews()
            // Topics with the same id are shown once, keeping the first; e.g. ids [5, 7, 5] give
            // two views, for 5 and 7.
            for (cqtTopicBean in topics.distinctBy { it.id }) {
                val child: View = createTopicView(cqtTopicBean)
                findViewById<LinearLayout>(R.id.qa_topic_list).addView(child)
            }
        } else {
            findViewById<LinearLayout>(R.id.qa_topic_list).visibility = View.GONE
        }
    }

    /**
     * 根据知识点数据获取知识点View
     */
    private fun createTopicView(cqtTopicBean: TopicBean): View {
        val view =
            inflater.inflate(R.layout.xizhi_course_qa_topic_view, findViewById(R.id.qa_topic_list), false) as LaTeXView
        view.setLatex(("知识点 :".append(cqtTopicBean.names)))
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val now = System.currentTimeMillis()
                // Debounce: a click counts only if more than 800 ms have passed since the last
                // accepted click, unless the view is Checkable. Clicks at 1000, 1500 and 1900 ms:
                // 1500 is dropped (500), and 1900 is accepted (900 since 1000), because only
                // accepted clicks update the stored time.
                if (now - view.getLastClickTime() > 800 || view is Checkable) {
                    view.setLastClickTime(now)
                    onTopicClick(cqtTopicBean)
                }
            }

        })
        return view
    }


    /**
     * 配置当前题目的思考引导相关数据
     */
    fun setThoughtGuideData(thoughtGuideData: ThoughtGuideData?) {
        // Null leaves the current hint and follow-up content unchanged.
        thoughtGuideData ?: return
        setHint(thoughtGuideData.question_hints)
        //追问问题
        findViewById<TopicView>(R.id.qa_topic).visible()
        // setQA hides qa_topic, so this must run after setQA (as in setQaWrapper) for the
        // thought-guide questions to stay visible.
        findViewById<TopicView>(R.id.qa_topic).bindData(thoughtGuideData.questions, null, thoughtGuideData.image_list)
    }

    /**
     * 配置当前题目的提示内容
     */
    fun setHint(question_hints: java.util.ArrayList<LaTeXElementBean>?) {
        // Shown only for a non-null, non-empty list; setLatex still gets the value when it is null
        // or empty.
        findViewById<LaTeXView>(R.id.qa_tip).isVisible(question_hints?.isEmpty()?.not() == true)
        findViewById<LaTeXView>(R.id.qa_tip).setLatex(question_hints)
    }

    /**
     * 配置当前题目的相关数据
     */
    fun setQaWrapper(qaWrapper: QaWrapper?) {
        // Order matters: setQA sets mAnswerType and mQa, which setUserAnswers and setQaResponse
        // rely on. setQaResponse comes last because it locks editing and marks answers on top of
        // the restored user answers.
        qaWrapper ?: return
        setQA(qaWrapper.QA)
        setHint(qaWrapper.QA_hint?.question_hints)
        setQATopicData(qaWrapper.getTopics())
        setQaMethod(qaWrapper.QA_method)
        setThoughtGuideData(qaWrapper.getThoughtGuide())
        setUserAnswers(qaWrapper.userAnswers)
        setQaResponse(qaWrapper.QA_response?.results)

    }

    /**
     * 配置当前题目的求解方法
     */
    private fun setQaMethod(qaMethod: TopicBean?) {
        // The method line is hidden when qaMethod is null, yet its text and click handler are
        // still set.
        findViewById<LaTeXView>(R.id.qa_method_tv).isVisible(qaMethod != null)
        findViewById<LaTeXView>(R.id.qa_method_tv).setLatex("方法： ".append(qaMethod?.names))
        findViewById<LaTeXView>(R.id.qa_method_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onMethodClick(qaMethod!!)
            }

        })
    }

    /**
     * 配置当前本题目的答案（如果已填写）
     */
    fun setUserAnswers(userAnswers: java.util.ArrayList<String>?) {
        // Null leaves the widgets as they are. Type 1 gets the list as is, while 0, 3 and 4 get a
        // copy plus an empty second list. Other types are ignored.
        userAnswers ?: return
        when (mAnswerType) {
            0,
            3 -> {
                findViewById<XizhiOptionView>(R.id.qa_options).setAlreadyAnswer(
                    userAnswers.run { ArrayList(this) },
                    java.util.ArrayList()
                )
            }
            1 -> {
                findViewById<StemView>(R.id.qa_question).setUserAnswer(userAnswers)
            }

            4 -> {
                findViewById<XizhiSortedView>(R.id.qa_sort).setAlreadyAnswer(
                    ArrayList<String>().apply { addAll(userAnswers) },
                    java.util.ArrayList()
                )
            }
        }
    }

    /**
     * 配置当前题目相关内容
     */
    fun setQA(qaBean: QaBean?, showTopics: Boolean = false) {
        // Null keeps whatever question is already shown.
        qaBean ?: return
        findViewById<LinearLayout>(R.id.qa_content).visible()
        // Hides the thought-guide questions; setThoughtGuideData shows them again.
        findViewById<TopicView>(R.id.qa_topic).visibility = View.GONE
        mQa = qaBean

        //展示追问问题
        if (!qaBean.questions.isEmpty()) {
            findViewById<StemView>(R.id.qa_question).visibility = View.VISIBLE
            findViewById<StemView>(R.id.qa_question).setStem(qaBean.questions, "", qaBean.answer_type)
        } else {
            findViewById<StemView>(R.id.qa_question).visibility = View.GONE
        }
        val hasImg = qaBean.image_list.size > 0
        findViewById<TopicImagesViewPagerView>(R.id.qa_images).isVisible(hasImg)
        if (hasImg) {
            findViewById<TopicImagesViewPagerView>(R.id.qa_images).setImages(qaBean.image_list)
        }
        qaId = qaBean.id
        resetResult()
        // Called without an argument, unlike setIsEditable(false) in setQaResponse, so a new
        // question starts in an answerable state.
        findViewById<StemView>(R.id.qa_question).setIsEditable()
        // Assigned after the stem is set up; the branches below and every later call read this
        // value.
        mAnswerType = qaBean.answer_type

        findViewById<XizhiRightAnswerView>(R.id.qa_blank_right_answer).visibility = View.GONE

        findViewById<XizhiOptionView>(R.id.qa_options).isVisible(getQaOptionsViewVisibility(mAnswerType))
        when (mAnswerType) {
            0, 3 -> {
                findViewById<XizhiSortedView>(R.id.qa_sort).visibility = View.GONE
                var options = qaBean.options
                findViewById<XizhiOptionView>(R.id.qa_options).let {
                    it.clearAll()
                    it.setItemStyle(0)
                    // Type 0 passes 1 as the selection limit and type 3 passes 0.
                    it.setMaxSelectCount(if (mAnswerType == 0) 1 else 0)
                    it.setOption(options)
                    it.setListener(object : XizhiOptionView.XizhiOptionViewListener {
                        override fun onAnswerReady(yes: Boolean) {
                            mListener?.onFull(yes)
                            // On a ready-state change, fullness is reported first, then the full
                            // current answer list (empty when the view returns null).
                            mListener?.onAnswerChange(findViewById<XizhiOptionView>(R.id.qa_options).getUserAnswer() ?: ArrayList())
                        }
                        // Per-change events are not forwarded; only onAnswerReady reaches the
                        // listener.
                        override fun onAnswerChanged(answers: ArrayList<String>) {
                        }
                    })
                }
            }

            1 -> {
                findViewById<XizhiSortedView>(R.id.qa_sort).visibility = View.GONE
                //展示追问问题
                findViewById<StemView>(R.id.qa_question).setEditListener(object : EditableLatexView.EditListener {
                    override fun onAnswerChange(blankNum: Int, answer: String) {
                        // Each time any blank changes, the listener gets the whole stem answer,
                        // not just that blank.
                        mListener?.onAnswerChange(findViewById<StemView>(R.id.qa_question).answer)
                    }

                    override fun onAllBlankFinished(yes: Boolean) {
                        mListener?.onFull(yes)
                    }
                })
            }
            4 -> {
                findViewById<XizhiOptionView>(R.id.qa_options).visibility = View.GONE
                findViewById<XizhiSortedView>(R.id.qa_sort).visibility = View.VISIBLE
                findViewById<XizhiSortedView>(R.id.qa_sort).setStyle(0)
                // The sort view is cleared before new options are loaded, so entries from an
                // earlier question do not stay in it.
                findViewById<XizhiSortedView>(R.id.qa_sort).clearAll(false)
                findViewById<XizhiSortedView>(R.id.qa_sort).setOption(qaBean.unsorted_options)
                findViewById<XizhiSortedView>(R.id.qa_sort).setListener(object : XizhiSortedView.XizhiSortedViewListener {
                    override fun onAnswerReady(yes: Boolean) {
                        resetResult()
                        mListener?.onFull(yes)
                        mListener?.onAnswerChange(findViewById<XizhiSortedView>(R.id.qa_sort).getUserAnswer() ?: ArrayList())
                    }

                    override fun onAnswerChanged(answers: ArrayList<String>) {
                    }
                })
            }
        }

        // Defaults to false because setQaWrapper and setQaHistoryData set topics and method on
        // their own after setQA.
        if (showTopics) {
            setQATopicData(qaBean.important_topics)
            // A null method leaves the method line from any earlier call in place.
            qaBean.method?.let { setQaMethod(it) }
        }
    }

    /**
     * Hides the question content; setQA shows it again.
     */
    fun hideQaView() {
        findViewById<LinearLayout>(R.id.qa_content).visibility = View.GONE
    }

    /**
     * Fills blank [position] of the question stem with [answer].
     */
    fun setBlankAnswer(position: Int, answer: String) {
        findViewById<StemView>(R.id.qa_question).setUserAnswer(position, answer)
    }

    /**
     * Records the post option's id as the id of the question being answered.
     */
    fun setPostOptionBean(postOptionBean: PostOptionBean?) {
        // A null bean or id sets qaId to the empty string.
        qaId = postOptionBean?.id ?: ""
    }

    /**
     * The user's current answers, read from the view of the current answer type.
     */
    val result: ArrayList<String>
        get() = when (mAnswerType) {
            // Reads live from the widget, so the value reflects edits made since setUserAnswers.
            0, 3 -> findViewById<XizhiOptionView>(R.id.qa_options).getUserAnswer()
            1 -> findViewById<StemView>(R.id.qa_question).answer
            4 -> findViewById<XizhiSortedView>(R.id.qa_sort).getUserAnswer()
            else -> ArrayList()
        }

    /**
     * 重置结果
     */
    private fun resetResult() {
    }

    fun setQaResponse(qaResults: MutableList<Int>?) {
        qaResults ?: return
        // Locks blank editing once results arrive; the next setQA unlocks it.
        findViewById<StemView>(R.id.qa_question).setIsEditable(false)

        findViewById<XizhiOptionView>(R.id.qa_options).isVisible(getQaOptionsViewVisibility(mAnswerType))
        when (mAnswerType) {
            0 -> {
                var answer = findViewById<XizhiOptionView>(R.id.qa_options).getSimpleAnswer()
                findViewById<XizhiOptionView>(R.id.qa_options).setItemStyle(0)
                val qaResult = ArrayList<Boolean>().apply {
                    qaResults.forEach {
                        add(it == 1)
                    }
                }
                // The reference answer is mQa.right_answer as a string, or "0" when no question
                // has been set.
                findViewById<XizhiOptionView>(R.id.qa_options).setRightAnswer((mQa?.right_answer ?: 0).toString())
                findViewById<XizhiOptionView>(R.id.qa_options).setUserAnswer(answer)
                findViewById<XizhiOptionView>(R.id.qa_options).showAnswer()
            }
            3 -> {
                var answerResponse = findViewById<XizhiOptionView>(R.id.qa_options).getSimpleAnswer()
                findViewById<XizhiOptionView>(R.id.qa_options).setItemStyle(0)
                //后台返回多选/框选的结果数组
                val qaResult = ArrayList<Boolean>().apply {
                    qaResults.forEach {
                        add(it == 1)
                    }
                }
                //后台返回的多选/框选的答案 index数组
                var rightAnswers = ""
                // Joins the answer indexes with commas and then drops the trailing one: [0, 2]
                // gives "0,2," and then "0,2". This expects setQA to have run and the list to hold
                // at least one index.
                mQa!!.multi_choice_answer.forEach {
                    rightAnswers += "$it,"
                }
                //设置当前参考答案
                findViewById<XizhiOptionView>(R.id.qa_options).setRightAnswer(rightAnswers.substring(0, rightAnswers.length - 1))
                //将当前用户答案和后台返回的结果填入
                findViewById<XizhiOptionView>(R.id.qa_options).setUserAnswer(answerResponse)
                findViewById<XizhiOptionView>(R.id.qa_options).showAnswer()
            }
            1 -> {
                val rightAns = ArrayList<String>().apply {
                    mQa?.list_answers?.forEach {
                        // Uses the first accepted answer of each blank as its reference; e.g. [[a,
                        // b], [c]] gives [a.answer, c.answer].
                        add(it[0].answer)
                    }
                }
                findViewById<XizhiRightAnswerView>(R.id.qa_blank_right_answer).let {
                    it.setStyle(0)
                    it.visibility = View.VISIBLE
                    it.setRightAnswers(rightAns)
                }

                // The stem gets the raw result codes; the other types turn them into booleans
                // first.
                findViewById<StemView>(R.id.qa_question).setResult(qaResults)
                findViewById<StemView>(R.id.qa_question).showResult()

            }
            4 -> {
                //参考答案处理
                var rightAnswers = ""
                // Same comma join as type 3: sorted_answers [2, 0, 1] gives "2,0,1".
                mQa!!.sorted_answers.forEach {
                    rightAnswers += "$it,"
                }
                findViewById<XizhiSortedView>(R.id.qa_sort).setRightAnswer(rightAnswers.substring(0, rightAnswers.length - 1))

                //用户作答处理
                findViewById<XizhiSortedView>(R.id.qa_sort).setUserAnswer(findViewById<XizhiSortedView>(R.id.qa_sort).getSimpleAnswer() ?: "")
                //后台解析返回
                val qaResult = java.util.ArrayList<Boolean>().apply {
                    // A code of 1 becomes true and any other value false: [1, 0, 1] gives [true,
                    // false, true].
                    qaResults.forEach {
                        add(it == 1)
                    }
                }
                findViewById<XizhiSortedView>(R.id.qa_sort).setResult(qaResult)
                findViewById<XizhiSortedView>(R.id.qa_sort).showAnswer()
            }
        }
    }

    fun setQaHistoryData(qaHistoryData: QaHistoryData?) {
        // With null history data, setQA returns early, the hint, topic list and method line are
        // hidden, and the answer and result steps return at once.
        setQA(qaHistoryData?.qa)
        setHint(qaHistoryData?.qa?.question_hints)
        setQATopicData(qaHistoryData?.qa?.important_topics)
        setQaMethod(qaHistoryData?.qa?.method)
        setUserAnswers(qaHistoryData?.answers)
        setQaResponse(qaHistoryData?.results)
    }


    /**
     * 根据当前的答案类型判断OptionView是否可见
     */
    private fun getQaOptionsViewVisibility(qa_answer_type: Int): Boolean {
        // True only for types 0 and 3, the two that use the option list.
        if (qa_answer_type == 0
            || qa_answer_type == 3
        ) {
            return true
        } else {
            return false
        }
    }

    /**
     * 知识点点击
     */
    internal fun onTopicClick(topic: TopicBean) {
        // Reached only through the debounced clicks on views made by createTopicView.
        mListener?.onTopicClick(topic)
    }

    fun setListener(listener: Listener) {
        // Replaces any earlier listener. The widget callbacks read mListener when they fire, so a
        // listener set after setQA still gets their events.
        mListener = listener
    }

    interface Listener {
        /**
         * Receives the full current answer list each time, not just what changed.
         */
        fun onAnswerChange(answers: ArrayList<String>)
        fun onFull(yes: Boolean)
        fun onTopicClick(topic: TopicBean)
        fun onMethodClick(method: TopicBean)
    }
}
