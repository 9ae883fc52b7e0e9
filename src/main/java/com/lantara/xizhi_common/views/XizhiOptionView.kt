/*
 * A choice-question view that lists options in a RecyclerView, lets the user pick one or several
 * by zero-based position, and later marks them against a correct answer. Taps go through
 * onItemClick into mSelectedAnswer, and the adapter redraws every item from that list and
 * mOptionStatus. chkAnswer and showAnswer sort positions into three result lists that the adapter
 * turns into item states once status is 1. Answers cross the QuestionInterface as comma-separated
 * position strings such as "0,2". The right and user answers must be set before showAnswer or
 * chkAnswer, and options should be set before setMaxSelectCount so the cap can be clamped.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.Option

class XizhiOptionView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), QuestionInterface {
    /**
     * Inflating with attachToRoot true returns the root, so mView is this view and lookups through
     * it search the inflated children.
     */
    private var mView = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_option_view, this, true)
    /**
     * 0 means options accept taps; 1 means results are shown and taps are disabled.
     */
    private var mOptionStatus = 0
    /**
     * 1 is single choice; 0 stands for "as many as there are options" and is resolved in
     * setOption.
     */
    private var mMaxSelectedCount = 1
    /**
     * Zero-based positions the user has currently tapped, as opposed to mUserAnswer, which is
     * loaded from outside.
     */
    private var mSelectedAnswer = ArrayList<Int>()
    private var mOptions = ArrayList<Option>()
    private var mRightAnswer = ArrayList<Int>()
    private var mUserAnswer = ArrayList<Int>()
    /**
     * Filled by showAnswer or chkAnswer: correct positions the user chose, wrong positions the
     * user chose, and correct positions the user missed.
     */
    private var mPersonalRightAnswer = ArrayList<Int>()
    private var mPersonalWrongAnswer = ArrayList<Int>()
    private var mObjectiveRightAnswer = ArrayList<Int>()
    /**
     * Passed to every item and to the right-answer view; in landscape without images, 0 selects a
     * single column and any other value a two-column grid.
     */
    private var mStyle = 1
    private var layoutManagerX1: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private var layoutManager2X: GridLayoutManager = GridLayoutManager(context, 2)
    private var layoutManager1X: LinearLayoutManager = LinearLayoutManager(context)
    /**
     * One entry per option, holding the first image or an empty placeholder, so an adapter
     * position indexes straight into it for the preview dialog.
     */
    private var mImageList = ArrayList<ImageData>()
    lateinit var imagePreviewDialog: ImagePreviewDialog

    private var mListener: XizhiOptionViewListener? = null
    private var mAdapter: OptionViewAdapter? = null


    /**
     * The new style reaches the items on the next rebind, but the layout manager choice only
     * changes on the next setOption.
     */
    fun setItemStyle(style: Int) {
        mStyle = style
        findViewById<XizhiRightAnswerView>(R.id.xizhi_common_option_view_right_answer_view).setStyle(style)
    }

    init {
        //设置清除按钮点击事件
        mView?.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.apply {
            setOnClickListener {
                clearAll()
            }
        }

        //RecyclerView
        mView?.findViewById<RecyclerView>(R.id.xizhi_common_option_view_recycler_view)?.apply {
            mAdapter = OptionViewAdapter()
            adapter = mAdapter
            // Adds a 12dp gap under every item but the last; at density 2.0 that is (24 +
            // 0.5).toInt() = 24 px.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    if (parent.getChildAdapterPosition(view) != mOptions.size - 1) {
                        outRect.bottom = (12 * context.resources.displayMetrics.density + 0.5).toInt()
                    }
                }
            })
        }
    }

    /**
     * A count of 5 with 4 options gives a cap of 4; with no options loaded the cap becomes 0,
     * which setOption then replaces with the option count. Negative counts change nothing.
     */
    fun setMaxSelectCount(count: Int) {
        if (count == 1) {
            mMaxSelectedCount = 1
            mView?.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.apply {
                visibility = View.GONE
            }
        } else if (count == 0 || (2 <= count && count <= Int.MAX_VALUE)) {
            mMaxSelectedCount = if (mOptions.size == 0) 0 else minOf(mOptions.size, count)
            mView?.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only the first option is checked, so a list where some options have images is treated as
     * all-image or no-image by that one entry.
     */
    private fun isOptionHasImage(): Boolean {
        return if (mOptions.isEmpty()) {
            false
        } else {
            val list = mOptions[0].image_list
            !(list?.isEmpty() ?: true)
        }
    }

    /**
     * In single mode a tap replaces the selection; in multi mode a tap toggles, and additions stop
     * at the cap. For example, with cap 2 and [0, 2] selected, tapping 3 is ignored.
     */
    fun onItemClick(position: Int) {
        if (mMaxSelectedCount == 1) {
            mSelectedAnswer.clear()
            mSelectedAnswer.add(position)
        } else if (mSelectedAnswer.contains(position)) {
            mSelectedAnswer.remove(position)
        } else if (mMaxSelectedCount > mSelectedAnswer.size) {
            mSelectedAnswer.add(position)
        }

        // The listener hears true whenever at least one option is selected, so the host can enable
        // its submit control.
        mListener?.onAnswerReady(!mSelectedAnswer.isEmpty())
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Every element must be an Option, or the cast throws. The status is reset to 0 so the new
     * list is tappable again.
     */
    override fun setOption(obj: ArrayList<*>) {
        mOptions.clear()
        setStatus(0)
        for (item in obj) {
            mOptions.add(item as Option)
        }
        if (mMaxSelectedCount == 0) {
            this.mMaxSelectedCount = mOptions.size
        }
        mAdapter?.notifyDataSetChanged()

        // The image list is rebuilt only when the first option has images, keeping it aligned
        // one-to-one with option positions.
        if (isOptionHasImage()) {
            mImageList.clear()
            for (item in obj) {
                val option = item as Option
                if (option.image_list != null && option.image_list!!.isNotEmpty()) {
                    mImageList.add(option.image_list!![0])
                } else {
                    //没有图片也加空URL
                    mImageList.add(ImageData("",""))
                }
            }
        }
        mView.findViewById<RecyclerView>(R.id.xizhi_common_option_view_recycler_view).apply {
            // In landscape: image options go in one horizontal row; text options use a single
            // column for style 0, otherwise a two-column grid. In portrait: images use a
            // two-column grid and text uses one column. Both landscape text branches replace the
            // decorations before choosing a manager.
            val y = if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                if (isOptionHasImage()) {
                    layoutManagerX1
                } else {
                    if (mStyle == 0) {
                        this.apply {
                            for (x in 0..itemDecorationCount-1) {
                                removeItemDecorationAt(x)
                            }
                            addItemDecoration(object : RecyclerView.ItemDecoration() {
                                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                    super.getItemOffsets(outRect, view, parent, state)
                                    if (parent.getChildAdapterPosition(view) != mOptions.size - 1) {
                                        outRect.bottom = (12 * context.resources.displayMetrics.density + 0.5).toInt()
                                    }
                                }
                            })
                        }
                        layoutManager1X
                    } else {
                        this.apply {
                            for (x in 0..itemDecorationCount-1) {
                                removeItemDecorationAt(x)
                            }
                            addItemDecoration(object : RecyclerView.ItemDecoration() {
                                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                    super.getItemOffsets(outRect, view, parent, state)
                                    // In the grid the last item shares a row with another, so the
                                    // gap goes under every item rather than skipping the last.
                                    outRect.bottom = (12 * context.resources.displayMetrics.density + 0.5).toInt()
                                }
                            })
                        }
                        layoutManager2X
                    }
                }
            } else {
                if (isOptionHasImage()) {
                    layoutManager2X
                } else {
                    layoutManager1X
                }
            }
            this.layoutManager = y
        }
        // Hides the right-answer view, so a reused view does not keep showing the previous
        // question's answer.
        findViewById<XizhiRightAnswerView>(R.id.xizhi_common_option_view_right_answer_view).apply {
            visibility = View.GONE
        }
    }

    /**
     * Wraps the sorted selection string in a single-element list, e.g. ["0,2"].
     */
    override fun getUserAnswer(): ArrayList<String> {
        var lstAnswer = ArrayList<String>()
        lstAnswer.add(getSimpleAnswer())
        return lstAnswer;
    }

    /**
     * Only the first string is parsed: "0,2" gives [0, 2]. Any part that is not an integer throws
     * NumberFormatException.
     */
    override fun setUserAnswer(userAnswer: ArrayList<String>, img: ArrayList<String>) {
        mUserAnswer.clear()
        if (userAnswer.isNotEmpty() && userAnswer[0] != "") {
            var splits = userAnswer[0].split(",")
            for (s in splits) {
                mUserAnswer.add(s.toInt())
            }
        }
    }

    /**
     * Each element must be an Int position, or the cast throws.
     */
    override fun setRightAnswer(rightAnswer: ArrayList<*>) {
        mRightAnswer.clear()
        for (item in rightAnswer) {
            mRightAnswer.add(item as Int)
        }
    }

    /**
     * Compares the loaded user answer, not the live selection, and clears the selection so only
     * result states show. Right [0, 2] against user [0, 1] gives personal right [0], missed [2]
     * and wrong [1].
     */
    override fun showAnswer() {
        mPersonalRightAnswer.clear()
        mPersonalWrongAnswer.clear()
        mObjectiveRightAnswer.clear()

        mSelectedAnswer.clear()

        for (item in mRightAnswer) {
            if (mUserAnswer.contains(item)) {
                mPersonalRightAnswer.add(item)
            } else {
                mObjectiveRightAnswer.add(item)
            }
        }

        for (item in mUserAnswer) {
            if (!mRightAnswer.contains(item)) {
                mPersonalWrongAnswer.add(item)
            }
        }
        setStatus(1)

        var rightAnswer = ""
        for (item in mRightAnswer) {
            // Positions become letters by adding 65 to the character code, so [0, 2] produces "A C
            // " with a trailing space.
            rightAnswer = "$rightAnswer${(item+65).toChar()} "

        }
        findViewById<XizhiRightAnswerView>(R.id.xizhi_common_option_view_right_answer_view).apply {
            visibility = View.VISIBLE
            setRightAnswers(kotlin.collections.arrayListOf(rightAnswer))
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * In single mode the live selection is graded, and a correct option that was not chosen gets
     * no mark. In multi mode the loaded mUserAnswer is graded, as in showAnswer. The selection is
     * kept and the right-answer view stays as it was.
     */
    override fun chkAnswer() {
        mPersonalRightAnswer.clear()
        mPersonalWrongAnswer.clear()
        mObjectiveRightAnswer.clear()
        if (mMaxSelectedCount == 1) {
            for (item in mSelectedAnswer) {
                if (!mRightAnswer.contains(item)) {
                    mPersonalWrongAnswer.add(item)
                } else {
                    mPersonalRightAnswer.add(item)
                }
            }
        } else {
            for (item in mRightAnswer) {
                if (mUserAnswer.contains(item)) {
                    mPersonalRightAnswer.add(item)
                } else {
                    mObjectiveRightAnswer.add(item)
                }
            }

            for (item in mUserAnswer) {
                if (!mRightAnswer.contains(item)) {
                    mPersonalWrongAnswer.add(item)
                }
            }
        }

        setStatus(1)

        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Notifies the listener with false, so the host treats the question as unanswered.
     */
    fun clearAll() {
        mSelectedAnswer.clear()
        mListener?.onAnswerReady(false)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Status 1 hides the clear button, but status 0 does not show it again; setMaxSelectCount
     * controls that.
     */
    override fun setStatus(status: Int) {
        mOptionStatus = status
        if (status == 1) {
            mView?.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.apply {
                visibility = View.GONE
            }
        }
        mAdapter?.notifyDataSetChanged()
    }


    /**
     * Sorts the selection in place, so [2, 0] gives "0,2" and the stored order changes too. An
     * empty selection gives "".
     */
    override fun getSimpleAnswer(): String {
        var strAnswer = ""
        mSelectedAnswer.sort()
        if (!mSelectedAnswer.isEmpty()) {
            for (item in mSelectedAnswer) {
                strAnswer = "$strAnswer${item},"
            }
            strAnswer = strAnswer.substring(0, strAnswer.length - 1)
        }

        return strAnswer
    }

    /**
     * Same format as the list overload: "1,3" gives [1, 3], and "" leaves the list empty.
     */
    override fun setUserAnswer(userAnswer: String) {
        mUserAnswer.clear()
        if (userAnswer != "") {
            var splits = userAnswer.split(",")
            for (s in splits) {
                mUserAnswer.add(s.toInt())
            }
        }
    }

    /**
     * Parsed the same way as the user answer; these positions are what results and the letter
     * label use.
     */
    override fun setRightAnswer(rightAnswer: String) {
        mRightAnswer.clear()
        if (rightAnswer != "") {
            var splits = rightAnswer.split(",")
            for (s in splits) {
                mRightAnswer.add(s.toInt())
            }
        }
    }

    /**
     * Restores a saved selection from the first element, which must be a String for the blank
     * check, or the cast throws. The listener is not notified here.
     */
    override fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>) {
        mSelectedAnswer.clear()
        if (answer.isNotEmpty() && !(answer[0] as String).isBlank()) {
            var splits = (answer[0] as? String)?.split(",")
            if (splits != null) {
                for (s in splits) {
                    mSelectedAnswer.add(s.toInt())
                }
            }
        }

        mAdapter?.notifyDataSetChanged()
    }

    fun showOnly() {
        setStatus(1)
        mView?.findViewById<TextView>(R.id.xizhi_common_option_view_clear)?.apply {
            visibility = View.GONE
        }
    }

    override fun getImages(): ArrayList<String> {
        return arrayListOf()
    }

    override fun clearAllAnswer() {
        clearAll()
    }

    override fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>) {
    }

    override fun setAnswerType(type: ArrayList<Int>) {
    }


    override fun setResult(result: ArrayList<Boolean>) {
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    inner class OptionViewAdapter : RecyclerView.Adapter<OptionViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            var itemView = XizhiOptionItemView(context)
            // Orientation 2 is ORIENTATION_LANDSCAPE; image options there sit in a horizontal row,
            // so items wrap their width instead of filling it.
            if(context.resources.configuration.orientation == 2 && isOptionHasImage()) {
                itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }else{
                itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return OptionViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return mOptions.size
        }

        /**
         * Every bind sets the click behaviour again, because holders are recycled between
         * positions.
         */
        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            (holder.itemView as XizhiOptionItemView).apply {
                val option = mOptions[position]

                setOptionData(position, option, mStyle)
                if (imageView != null) {
                    // Opens the preview at this option's index in mImageList, which matches
                    // because that list has one entry per option.
                    imageView?.setOnClickListener {
                        imagePreviewDialog = ImagePreviewDialog(context, mImageList, position)
                        imagePreviewDialog.show()
                    }
                }
                // In result mode taps are removed, and the state code follows a fixed order: 1 own
                // correct, 2 own wrong, 3 missed correct, 0 untouched.
                if (mOptionStatus == 1) {

                    itemClickView?.setOnClickListener(null)

                    if (mPersonalRightAnswer.contains(position)) {
                        setStatus(1)
                    } else if (mPersonalWrongAnswer.contains(position)) {
                        setStatus(2)
                    } else if (mObjectiveRightAnswer.contains(position)) {
                        setStatus(3)
                    } else {
                        setStatus(0)
                    }
                } else {
                    // In answer mode each tap goes to onItemClick with this position, and selected
                    // items get code 4.
                    itemClickView?.setOnClickListener {
                        onItemClick(position)
                    }
                    if (mSelectedAnswer.contains(position)) {
                         setStatus(4)
                    } else {
                        setStatus(0)
                    }
                }
            }
        }
    }

    /**
     * Callers implement this to learn whether the question currently has any selection; it is
     * fired by taps and by clearAll.
     */
    interface XizhiOptionViewListener {
        fun onAnswerReady(isReady: Boolean)
    }

    fun setListener(listener: XizhiOptionViewListener) {
        this.mListener = listener
    }

}
