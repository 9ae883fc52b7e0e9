/*
 * Shows the options of an ordering question as a list the learner taps in sequence. Picks are kept
 * as option indices and handed out as comma-joined option ids. setOption loads the options and
 * resets the picks, the grading and the status, while setRightAnswer and setResult supply what
 * chkAnswer and showAnswer compare against. Every change to the picks goes through
 * refreshUserAnswer and a full adapter rebind, so the result strip and the rows are redrawn from
 * mUserAnswer. mStatus decides whether rows accept taps; checking or showing the answer sets it to
 * 1 and hides the clear button.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.question.SortOption
import com.lantara.xizhi_common.views.QuestionInterface

/**
 * 排序题视图: 按作答顺序点选选项.
 * 作答以选项 id 按顺序逗号连接保存, 展示时用选项的序号(从1开始)
 */
class XizhiSortedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), QuestionInterface {

    /**
     * inflate with attachToRoot true returns this view itself, so mView.findViewById searches the
     * children inflated into this layout.
     */
    private val mView: View = LayoutInflater.from(context)
        .inflate(R.layout.xizhi_common_layout_sorted_view, this, true)

    /**
     * Entries can be null: setOption stores null for any item that is not a SortOption, and such a
     * row binds without option data and its id never matches.
     */
    private var mOptions = ArrayList<SortOption?>()

    /**
     * 选项下标, 按点选的先后顺序
     */
    private var mUserAnswer = ArrayList<Int>()

    /**
     * 正确顺序的选项 id
     */
    private var mRightAnswer = ArrayList<String>()
    /**
     * Grading from outside via setResult; only the first element is read, and when the list is
     * empty the order is compared locally.
     */
    private var mResult = ArrayList<Boolean>()
    private var mListener: XizhiSortedViewListener? = null
    private var mAdapter: SortedViewAdapter? = null

    /**
     * 0-深色; 1-浅色
     */
    private var mStyle = 1

    /**
     * 0 可以作答; 1 只展示
     */
    private var mStatus = 0

    init {
        orientation = VERTICAL
        // The clear button counts as the learner's own action, so it also tells the listener the
        // answer is no longer ready.
        mView.findViewById<TextView>(R.id.xizhi_common_sorted_view_clear).setOnClickListener {
            clearAll(true)
        }
        // The adapter is created once here, and every later refresh is a full
        // notifyDataSetChanged.
        mView.findViewById<RecyclerView>(R.id.xizhi_common_sorted_view_recycler_view).let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            mAdapter = SortedViewAdapter()
            recyclerView.adapter = mAdapter
        }
    }

    interface XizhiSortedViewListener {
        fun onAnswerReady(isReady: Boolean)
        /**
         * The empty default lets listeners implement only onAnswerReady.
         */
        fun onAnswerChanged(userAnswer: ArrayList<String>) {}
    }

    fun setListener(listener: XizhiSortedViewListener) {
        mListener = listener
    }

    fun setStyle(style: Int) {
        // The style reaches the result and right-answer views directly; rows read mStyle only when
        // rebound, hence the notify.
        mStyle = style
        mView.findViewById<XizhiSortedResultView>(R.id.xizhi_common_sorted_view_result).setStyle(style)
        mView.findViewById<XizhiRightAnswerView>(R.id.xizhi_common_sorted_view_right_answer_view).setStyle(style)
        mAdapter?.notifyDataSetChanged()
    }

    inner class SortedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class SortedViewAdapter : RecyclerView.Adapter<SortedViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortedViewHolder {
            // Each row is a fresh XizhiSortedItemView; viewType is ignored since there is only one
            // row kind.
            return SortedViewHolder(XizhiSortedItemView(context))
        }

        override fun getItemCount(): Int {
            return mOptions.size
        }

        override fun onBindViewHolder(holder: SortedViewHolder, position: Int) {
            val item = holder.itemView as XizhiSortedItemView
            mOptions[position]?.let { item.setOptionData(position, it, mStyle) }
            // Row state 1 marks an option already placed in the order, 0 one still free.
            item.setStatus(if (mUserAnswer.contains(position)) 1 else 0)
            // Taps are wired only while answering; in display status the listener is removed, so
            // rebound rows stop reacting.
            if (mStatus == 0) {
                item.setOnClickListener { onItemClick(position) }
            } else {
                item.setOnClickListener(null)
            }
        }
    }

    /**
     * 未选的选项接到顺序末尾, 已选的再点一次取消
     */
    private fun onItemClick(position: Int) {
        // remove takes the value here, not the index: with picks [2, 0, 1], a tap on option 0
        // gives [2, 1], so the later picks close the gap.
        if (mUserAnswer.contains(position)) {
            mUserAnswer.remove(position)
        } else {
            mUserAnswer.add(position)
        }
        refreshUserAnswer()
        // 所有选项都排好后才算作答完成
        mListener?.onAnswerReady(mUserAnswer.isNotEmpty() && mUserAnswer.size == mOptions.size)
        mAdapter?.notifyDataSetChanged()
        // The listener gets the comma-joined ids after the rows are redrawn.
        mListener?.onAnswerChanged(getUserAnswer())
    }

    private fun refreshUserAnswer() {
        mView.findViewById<XizhiSortedResultView>(R.id.xizhi_common_sorted_view_result).let {
            // The strip is hidden when nothing is picked, so clearing or restoring an empty answer
            // collapses it.
            it.visibility = if (mUserAnswer.isEmpty()) View.GONE else View.VISIBLE
            it.setAnswer(mUserAnswer)
        }
    }

    /**
     * id 转成选项下标, 找不到的 id 跳过
     */
    private fun toIndices(ids: String): ArrayList<Int> {
        val indices = ArrayList<Int>()
        // An empty string gives no picks. With ids a, b, c at indices 0, 1, 2, "c,x,a" gives [2,
        // 0], since x matches nothing.
        if (ids != "") {
            for (id in ids.split(",")) {
                val index = mOptions.indexOfFirst { it?.id == id }
                if (index >= 0) {
                    indices.add(index)
                }
            }
        }
        return indices
    }

    private fun isUserAnswerRight(): Boolean {
        // 有批改结果时以批改结果为准, 否则比较作答顺序与正确顺序
        return if (mResult.isNotEmpty()) {
            // Only the first grading value is read.
            mResult[0]
        } else {
            // Compares strings: picks giving "b,a,c" match only a right answer of exactly b, a, c,
            // and no picks equal an empty right answer.
            getSimpleAnswer() == mRightAnswer.joinToString(",")
        }
    }

    /**
     * 清空已排的顺序
     */
    fun clearAll(isActiveClick: Boolean = false) {
        mUserAnswer.clear()
        // Only a tap on the clear button reports not-ready; clearAllAnswer clears without telling
        // the listener.
        if (isActiveClick) {
            mListener?.onAnswerReady(false)
        }
        refreshUserAnswer()
        mAdapter?.notifyDataSetChanged()
    }

    fun showOnly() {
        setStatus(1)
    }

    override fun chkAnswer() {
        // Locks the rows before showing the verdict.
        setStatus(1)
        mView.findViewById<XizhiSortedResultView>(R.id.xizhi_common_sorted_view_result).setResult(isUserAnswerRight())
    }

    override fun showAnswer() {
        // With nothing picked, the empty warning replaces grading, and the right order is still
        // shown below.
        if (mUserAnswer.isEmpty()) {
            mView.findViewById<TextView>(R.id.xizhi_common_sorted_view_empty_warning).visibility = View.VISIBLE
        } else {
            chkAnswer()
        }
        setStatus(1)
        // 正确顺序以选项序号展示, 如 "3 1 2 "
        val rightAnswerSb = StringBuilder()
        mRightAnswer.forEach {
            // indexOfFirst gives -1 for an id not among the options, which prints as 0.
            rightAnswerSb.append("${mOptions.indexOfFirst { option -> option?.id == it } + 1} ")
        }
        mView.findViewById<XizhiRightAnswerView>(R.id.xizhi_common_sorted_view_right_answer_view).let {
            it.visibility = View.VISIBLE
            // The whole order goes in as one string.
            it.setRightAnswers(arrayListOf(rightAnswerSb.toString()))
        }
    }

    override fun clearAllAnswer() {
        clearAll(false)
    }

    override fun setOption(obj: ArrayList<*>) {
        // A new question: picks and grading are cleared and answering is reopened before the
        // options are replaced.
        mOptions.clear()
        mUserAnswer.clear()
        mResult.clear()
        setStatus(0)
        for (item in obj) {
            // as? keeps the list as long as obj, storing null for other item types so positions
            // stay aligned.
            mOptions.add(item as? SortOption)
        }
        refreshUserAnswer()
        // Hides the answer display and the empty warning left from a previous question.
        mView.findViewById<XizhiRightAnswerView>(R.id.xizhi_common_sorted_view_right_answer_view).visibility = View.GONE
        mView.findViewById<TextView>(R.id.xizhi_common_sorted_view_empty_warning).visibility = View.GONE
        mAdapter?.notifyDataSetChanged()
    }

    override fun setRightAnswer(rightAnswer: ArrayList<*>) {
        mRightAnswer.clear()
        for (item in rightAnswer) {
            // Each item must be a String; any other type throws ClassCastException.
            mRightAnswer.add(item as String)
        }
    }

    override fun setRightAnswer(rightAnswer: String) {
        mRightAnswer.clear()
        // An empty string means no right order; otherwise "c,a,b" gives c, a, b.
        if (rightAnswer != "") {
            mRightAnswer.addAll(rightAnswer.split(","))
        }
    }

    override fun setAnswerType(type: ArrayList<Int>) {}

    override fun setResult(result: ArrayList<Boolean>) {
        // Stored as given, read by isUserAnswerRight at check time, and cleared by the next
        // setOption.
        mResult = result
    }

    override fun setStatus(status: Int) {
        mStatus = status
        // 只有作答时可以重新排序
        mView.findViewById<TextView>(R.id.xizhi_common_sorted_view_clear).visibility =
            if (status == 0) View.VISIBLE else View.GONE
        // Rebind so the rows pick up the new click wiring.
        mAdapter?.notifyDataSetChanged()
    }

    override fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>) {}

    /**
     * 选项 id 按作答顺序逗号连接, 如 "c,a,b"
     */
    override fun getSimpleAnswer(): String {
        // A null option writes an empty id in its slot.
        return mUserAnswer.joinToString(",") { mOptions[it]?.id ?: "" }
    }

    override fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>) {
        // Only the first entry is read, as a comma-joined id string, and it must be a String;
        // unknown ids are dropped and the listener is not called.
        mUserAnswer = if (answer.isNotEmpty()) toIndices(answer[0] as String) else ArrayList()
        refreshUserAnswer()
        mAdapter?.notifyDataSetChanged()
    }

    override fun setUserAnswer(userAnswer: String) {
        // Restores picks from ids, dropping unknown ones, without calling the listener.
        mUserAnswer = toIndices(userAnswer)
        refreshUserAnswer()
        mAdapter?.notifyDataSetChanged()
    }

    override fun setUserAnswer(userAnswer: ArrayList<String>, img: ArrayList<String>) {
        // Only the first entry is read.
        mUserAnswer = if (userAnswer.isNotEmpty()) toIndices(userAnswer[0]) else ArrayList()
        refreshUserAnswer()
        mAdapter?.notifyDataSetChanged()
    }

    override fun getUserAnswer(): ArrayList<String> {
        // A one-element list holding the same string as getSimpleAnswer.
        return arrayListOf(getSimpleAnswer())
    }

    override fun getImages(): ArrayList<String> {
        return arrayListOf()
    }
}
