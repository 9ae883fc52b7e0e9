/*
 * Shows a question's options in a RecyclerView and records the user's choices as zero-based option
 * indexes, in either single-choice or multiple-choice mode. setOption fills mOptions and picks a
 * layout manager from the screen orientation, whether the first option has images, and mStyle.
 * Clicks go through onItemClick, which updates mUserAnswer, tells the listener and redraws the
 * list. Answers go in and out as comma-joined index strings such as "0,2". showAnswer and
 * chkAnswer sort the indexes into three result lists and switch mOptionStatus to 1, which makes
 * onBindViewHolder draw result states instead of clickable items.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.question.Option
import com.lantara.xizhi_common.views.QuestionInterface

/**
 * 选项类视图,可展示文字图片类的选项.
 * 支持单个选择与多重选择两种模式
 */
class XizhiOptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), QuestionInterface {

    /**
     * Largest number of indexes mUserAnswer may hold. A value of 1 means a click replaces the
     * current choice, and 0 is turned into the option count by setOption.
     */
    private var mMaxSelectedCount = 1
    /**
     * Options shown by the adapter, one row per entry; items that are not an Option are stored as
     * null by setOption.
     */
    var mOptions = ArrayList<Option?>()
    /**
     * Zero-based indexes of the correct options, filled by either setRightAnswer overload.
     */
    private var mRightAnswer = ArrayList<Int>()
    /**
     * Indexes the user has selected; getSimpleAnswer sorts this list in place.
     */
    private var mUserAnswer = ArrayList<Int>()
    /**
     * Indexes that were selected and are correct; onBindViewHolder draws these with status 1.
     */
    private var mPersonalRightAnswer = ArrayList<Int>()
    /**
     * Indexes that were selected but are not correct; drawn with status 2.
     */
    private var mPersonalWrongAnswer = ArrayList<Int>()
    /**
     * Correct indexes the user did not select; drawn with status 3, and only if the index is in
     * neither list above.
     */
    private var mObjectiveRightAnswer = ArrayList<Int>()
    private var mListener: XizhiOptionViewListener? = null

    private val mView: View = LayoutInflater.from(context)
        .inflate(R.layout.xizhi_common_layout_option_view, this, true)
    private var mAdapter: OptionViewAdapter? = null
    /**
     * Passed to every item and to the right-answer view. In landscape with text-only options, 0
     * picks a one-column list and any other value picks the two-column grid.
     */
    private var mStyle: Int = 1
    /**
     * 0 means answering, with clickable items and status 4 on selected ones; 1 means result
     * display, with no clicks.
     */
    private var mOptionStatus = 0
    /**
     * The three layout managers are created once and reused across setOption calls: a horizontal
     * strip, a two-column grid and a vertical list.
     */
    private val layoutManagerX1 = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val layoutManager2X = GridLayoutManager(context, 2)
    private val layoutManager1X = LinearLayoutManager(context)

    /**
     * Wires the clear button to clearAll(true), so the listener hears that nothing is selected.
     * Also installs the adapter and the default spacing for the vertical list.
     */
    init {
        mView?.let { view ->
            view.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.setOnClickListener {
                clearAll(true)
            }
        }
        mView?.let { view ->
            view.findViewById<RecyclerView>(R.id.xizhi_common_option_view_recycler_view)?.let { recyclerView ->
                mAdapter = OptionViewAdapter()
                recyclerView.adapter = mAdapter
                // 除最后一项外,每项底部留 12dp 间距
                recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        // The position is compared with mOptions.size - 1 at layout time, so only
                        // the current last item gets no bottom gap.
                        if (parent.getChildAdapterPosition(view) != mOptions.size - 1) {
                            // Converts 12dp to pixels and rounds; for example, a density of 2.75
                            // gives 33.5, which becomes 33.
                            outRect.bottom = (context.resources.displayMetrics.density * 12 + 0.5).toInt()
                        }
                    }
                })
            }
        }
    }

    /**
     * onAnswerChanged receives a one-element list holding the comma-joined answer, and
     * onAnswerReady reports whether at least one option is selected.
     */
    interface XizhiOptionViewListener {
        fun onAnswerChanged(userAnswer: ArrayList<String>)
        fun onAnswerReady(isReady: Boolean)
    }

    /**
     * Stores the style for later binds and for the next setOption; it does not refresh the adapter
     * by itself.
     */
    fun setItemStyle(style: Int) {
        mStyle = style
        val rightAnswerView =
            findViewById<XizhiRightAnswerView>(R.id.xizhi_common_option_view_right_answer_view)
        rightAnswerView.setStyle(style)
    }

    fun setMaxSelectCount(count: Int) {
        // A count of 1 means single choice, so the clear button is hidden.
        if (1 == count) {
            mMaxSelectedCount = 1
            mView?.let { view ->
                view.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.let {
                    it.visibility = View.GONE
                }
            }
        } else if (0 == count || count in 2..Int.MAX_VALUE) {
            // Clamps to the option count, so a count of 3 with 2 options gives 2. With no options
            // yet it stores 0, and setOption then replaces that with the option count. Negative
            // counts match neither branch and change nothing.
            mMaxSelectedCount =
                if (mOptions.size == 0) 0 else Math.min(mOptions.size, count)
            mView?.let { view ->
                view.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.let {
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only the first option is checked, and its result decides the layout and item width for every
     * option.
     */
    private fun isOptionHasImage(): Boolean {
        if (mOptions.isNotEmpty()) {
            val item = mOptions[0]
            return item?.image_list != null && item?.image_list!!.isNotEmpty()
        }
        return false
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    inner class OptionViewAdapter : RecyclerView.Adapter<OptionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val optionItem = XizhiOptionItemView(context)
            // In landscape, image options wrap their width so they sit side by side in the
            // horizontal layoutManagerX1; every other case fills the row width.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isOptionHasImage()) {
                    optionItem.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    optionItem.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            } else {
                optionItem.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            return OptionViewHolder(optionItem)
        }

        override fun getItemCount(): Int {
            return mOptions.size
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val view = holder.itemView
            val item = view as XizhiOptionItemView

            item.setOptionData(position, mOptions[position], mStyle)
            // In result mode the click listener is removed. A selected correct index wins over
            // wrong, and wrong wins over missed-correct; anything else gets status 0.
            if (mOptionStatus == 1) {
                item.itemClickView?.setOnClickListener(null)
                if (mPersonalRightAnswer.contains(position)) {
                    item.setStatus(1)
                } else if (mPersonalWrongAnswer.contains(position)) {
                    item.setStatus(2)
                } else if (mObjectiveRightAnswer.contains(position)) {
                    item.setStatus(3)
                } else {
                    item.setStatus(0)
                }
            } else {
                // Both the click view and the item's action callback go to onItemClick with the
                // position captured at bind time.
                item.itemClickView?.setOnClickListener {
                    onItemClick(position)
                }
                item.setAction {
                    onItemClick(position)
                }
                if (mUserAnswer.contains(position)) {
                    item.setStatus(4)
                } else {
                    item.setStatus(0)
                }
            }
        }

    }

    internal fun onItemClick(position: Int) {
        // In single-choice mode the new index replaces any earlier one.
        if (1 == mMaxSelectedCount) {
            mUserAnswer.clear()
            mUserAnswer.add(position)
        } else {
            // In multiple-choice mode a click toggles the index. A click that would add beyond the
            // limit is ignored; for example, with a limit of 2 and {0,1} selected, clicking 2
            // changes nothing.
            if (mUserAnswer.contains(position)) {
                mUserAnswer.remove(position)
            } else {
                if (mMaxSelectedCount > mUserAnswer.size) {
                    mUserAnswer.add(position)
                }
            }
        }
        // The listener is told whether the answer is ready first, then the list is redrawn, then
        // the new comma-joined answer is sent.
        mListener?.onAnswerReady(mUserAnswer.isNotEmpty())
        mAdapter?.notifyDataSetChanged()
        mListener?.onAnswerChanged((getUserAnswer()?: ArrayList()))
    }

    fun setListener(listener: XizhiOptionViewListener) {
        mListener = listener
    }

    override fun setOption(obj: ArrayList<*>) {
        mOptions.clear()
        // Returns to answering mode before the list is rebuilt, so old result states are not drawn
        // on the new options.
        setStatus(0)
        for (item in obj) {
            mOptions.add(item as? Option)
        }
        // A limit of 0 becomes the option count, which lets the user select every option.
        if (mMaxSelectedCount == 0) {
            mMaxSelectedCount = mOptions.size
        }
        mAdapter?.notifyDataSetChanged()
        mView.findViewById<RecyclerView>(R.id.xizhi_common_option_view_recycler_view).let {
            // In portrait, image options use the grid and text options use the list. In landscape,
            // image options use the horizontal strip and text options use mStyle to choose between
            // the list and the grid.
            val layoutManager =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (isOptionHasImage()) {
                        layoutManager2X
                    } else {
                        layoutManager1X
                    }
                } else {
                    if (isOptionHasImage()) {
                        layoutManagerX1
                    } else {
                        if (mStyle == 0) {
                            // Existing decorations are removed before adding new ones, so repeated
                            // setOption calls do not stack spacing.
                            mView.findViewById<RecyclerView>(R.id.xizhi_common_option_view_recycler_view)
                                .let { recyclerView ->
                                    for (index in 0 until recyclerView.itemDecorationCount) {
                                        recyclerView.removeItemDecorationAt(index)
                                    }
                                    // 纵向列表:除最后一项外底部留间距
                                    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                                        override fun getItemOffsets(
                                            outRect: Rect,
                                            view: View,
                                            parent: RecyclerView,
                                            state: RecyclerView.State
                                        ) {
                                            super.getItemOffsets(outRect, view, parent, state)
                                            if (parent.getChildAdapterPosition(view) != mOptions.size - 1) {
                                                outRect.bottom =
                                                    (recyclerView.resources.displayMetrics.density * 12 + 0.5).toInt()
                                            }
                                        }
                                    })
                                }
                            layoutManager1X
                        } else {
                            mView.findViewById<RecyclerView>(R.id.xizhi_common_option_view_recycler_view)
                                .let { recyclerView ->
                                    for (index in 0 until recyclerView.itemDecorationCount) {
                                        recyclerView.removeItemDecorationAt(index)
                                    }
                                    // 两列网格:左列右侧与每项底部留间距
                                    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                                        override fun getItemOffsets(
                                            outRect: Rect,
                                            view: View,
                                            parent: RecyclerView,
                                            state: RecyclerView.State
                                        ) {
                                            super.getItemOffsets(outRect, view, parent, state)
                                            val space =
                                                (recyclerView.resources.displayMetrics.density * 12 + 0.5).toInt()
                                            // In a two-span grid the even positions are the left
                                            // column, so position 2 gets a right gap and position
                                            // 3 does not.
                                            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                                outRect.right = space
                                            }
                                            outRect.bottom = space
                                        }
                                    })
                                }
                            layoutManager2X
                        }
                    }
                }
            it.layoutManager = layoutManager
        }
        // Hides any result output left from an earlier showAnswer.
        mView.findViewById<XizhiRightAnswerView>(R.id.xizhi_common_option_view_right_answer_view).let {
            it.visibility = View.GONE
        }
        mView.findViewById<TextView>(R.id.xizhi_common_layout_option_empty_warning).let {
            it.visibility = View.GONE
        }
    }

    override fun getUserAnswer(): ArrayList<String> {
        // Wraps the comma string in a list, so an empty selection gives a list holding "".
        return arrayListOf(getSimpleAnswer())
    }

    override fun setUserAnswer(userAnswer: ArrayList<String>, img: ArrayList<String>) {
        try {
            mUserAnswer.clear()
            // Only the first element is read, so "0,2" gives [0,2]. A parse failure is logged and
            // keeps the indexes parsed before it. The list is not redrawn here.
            if (userAnswer.isNotEmpty() && userAnswer[0] != "") {
                for (item in userAnswer[0].split(",")) {
                    mUserAnswer.add(item.toInt())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setRightAnswer(rightAnswer: ArrayList<*>) {
        mRightAnswer.clear()
        for (item in rightAnswer) {
            // Each element must be an Int; any other type makes the cast throw.
            mRightAnswer.add(item as Int)
        }
    }

    /**
     * Example: right [0,2] and user [0,1] give personal right [0], missed correct [2] and wrong
     * [1]. The empty-answer warning appears when nothing was selected.
     */
    override fun showAnswer() {
        mPersonalRightAnswer.clear()
        mPersonalWrongAnswer.clear()
        mObjectiveRightAnswer.clear()

        if (mUserAnswer.isEmpty()) {
            findViewById<TextView>(R.id.xizhi_common_layout_option_empty_warning).visibility =
                View.VISIBLE
        }

        mRightAnswer.forEach {
            if (mUserAnswer.contains(it)) {
                mPersonalRightAnswer.add(it)
            } else {
                mObjectiveRightAnswer.add(it)
            }
        }
        mUserAnswer.forEach {
            if (!mRightAnswer.contains(it)) {
                mPersonalWrongAnswer.add(it)
            }
        }
        setStatus(1)

        var rightAnswerSb = StringBuilder()
        mRightAnswer.forEach {
            // Turns each index into a letter, so 0 becomes A and 2 becomes C; [0,2] gives "A C "
            // with a trailing space.
            rightAnswerSb.append('A'.toInt().plus(it).toChar().toString() + " ")
        }
        var rightAnswerView =
            findViewById<XizhiRightAnswerView>(R.id.xizhi_common_option_view_right_answer_view)
        rightAnswerView.visibility = View.VISIBLE
        rightAnswerView.setRightAnswers(arrayListOf(rightAnswerSb.toString()))
        mAdapter?.notifyDataSetChanged()
    }

    override fun chkAnswer() {
        mPersonalRightAnswer.clear()
        mPersonalWrongAnswer.clear()
        mObjectiveRightAnswer.clear()
        // In single-choice mode only the user's own choice is classified, so a correct option the
        // user did not pick gets no status 3. Unlike showAnswer, this method shows no right-answer
        // view and no empty warning.
        if (mMaxSelectedCount == 1) {
            mUserAnswer.forEach {
                if (!mRightAnswer.contains(it)) {
                    mPersonalWrongAnswer.add(it)
                } else {
                    mPersonalRightAnswer.add(it)
                }
            }
        } else {
            mRightAnswer.forEach {
                if (mUserAnswer.contains(it)) {
                    mPersonalRightAnswer.add(it)
                } else {
                    mObjectiveRightAnswer.add(it)
                }
            }
            mUserAnswer.forEach {
                if (!mRightAnswer.contains(it)) {
                    mPersonalWrongAnswer.add(it)
                }
            }
        }
        setStatus(1)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 清空已选项
     *
     */
    fun clearAll(isActiveClick: Boolean = false) {
        // Only a click on the clear button notifies the listener that nothing is selected;
        // onAnswerChanged is not called in either case.
        mUserAnswer.clear()
        if (isActiveClick) {
            mListener?.onAnswerReady(false)
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun setStatus(status: Int) {
        mOptionStatus = status



        // Entering result mode hides the clear button; going back to status 0 does not show it
        // again.
        if (status == 1) {
            mView?.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.let {
                it.visibility = View.GONE
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun clearAllAnswer() {
    }

    override fun getSimpleAnswer(): String {
        var sb = ""

        // Sorting in place means the stored selection is also sorted, so [2,0] is stored and
        // returned as "0,2".
        mUserAnswer.sort()

        if (mUserAnswer.isNotEmpty()) {
            StringBuilder().also { builder ->
                mUserAnswer.forEach {
                    builder.append("$it,")
                }
                // Drops the trailing comma; an empty selection returns "".
                sb = builder.substring(0, builder.length - 1)
            }
        }
        return sb
    }

    override fun setUserAnswer(userAnswer: String) {
        mUserAnswer.clear()

        if (userAnswer != "") {
            // Unlike the list overload, a non-numeric part here throws, and the exception reaches
            // the caller.
            for (item in userAnswer.split(",")) {
                mUserAnswer.add(item.toInt())
            }
        }
    }

    override fun setRightAnswer(rightAnswer: String) {
        mRightAnswer.clear()
        if (rightAnswer != "") {
            for (item in rightAnswer.split(",")) {
                mRightAnswer.add(item.toInt())
            }
        }
    }

    override fun getImages(): ArrayList<String> {
        return arrayListOf()
    }

    override fun setAnswerType(type: ArrayList<Int>) {}
    override fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>) {
        mUserAnswer.clear()
        // The first element must be a String for the check to pass. Unlike setUserAnswer, this
        // method redraws the list afterwards.
        if (answer.isNotEmpty() && !((answer[0] as String).isBlank())) {
            for (item in (answer[0] as? String)?.split(",") ?: ArrayList()) {
                mUserAnswer.add(item.toInt())
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>) {

    }

    override fun setResult(result: ArrayList<Boolean>) {
    }

    fun showOnly() {
        // Switches to result display without classifying any answers, so items show status 0
        // unless earlier result lists are still filled.
        setStatus(1)
        mView?.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.let {
            it.visibility = View.GONE
        }
    }
}
