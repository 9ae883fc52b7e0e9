/*
 * Grades and draws the options of one question in a RecyclerView. Each position is an option
 * index, and answers arrive as lists of those indices written as strings. initData sorts the
 * indices into grade lists and the current selection. onBindViewHolder then asks the subclass for
 * one of five looks, chosen by view type, result flag and list membership. SELECT-mode taps go
 * through doSelectItem; chkUserAnswer, setOnlyResult and showResult move the adapter into SHOW
 * mode or change how SHOW mode draws.
 */
package com.lantara.xizhi_common.views.options

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.Option

abstract class OptionBaseAdapter(
    private val mOptions: List<Option>,
    private var userAnswer: List<String>,
    private val correctResult: List<String>,
    private val alreadySelected: List<String>, //已选
    private var optionViewType: OptionData.OptionViewType,//选择、展示
    private var isShowResult: Boolean,
    private val selectListener: ItemSelectListener?,
    private val clickListener: ItemClickListener?,
    private val maxSelectCount: Int

) : RecyclerView.Adapter<OptionBaseAdapter.VH>() {

    /**
     * Correct answers the user did not pick.
     */
    private val objectiveRightOption = ArrayList<Int>()
    /**
     * User picks that are in correctResult; the next list holds picks that are not.
     */
    private val personalRightOption = ArrayList<Int>()
    private val personalWrongOption = ArrayList<Int>()
    /**
     * Indices chosen now; getResult returns this same list, so callers see later taps.
     */
    private val selectedOption = ArrayList<Int>()
    /**
     * The first image of each option, filled only when the first option has images.
     */
    var imageDataList = arrayListOf<ImageData>()
    private var isImageOptionItem = false
    fun isImageOptionItem() = isImageOptionItem


    init {
        initData()
        if (isImageOptionItem) {
            for (i in mOptions) {
                // Every option must then have a non-null, non-empty image_list, or the !! or [0]
                // throws.
                imageDataList.add(i.image_list!![0])
            }
        }
    }

    fun chkUserAnswer() {
        isShowResult = true
        optionViewType = OptionData.OptionViewType.SHOW
        // Grading now uses whatever is tapped, replacing the constructor's userAnswer.
        userAnswer = selectedOption.map { it.toString() }
        // initData only appends, so the grade lists are emptied first to avoid duplicates.
        objectiveRightOption.clear()
        personalRightOption.clear()
        personalWrongOption.clear()
        // initData appends alreadySelected again, so selectedOption is reset to the graded picks
        // afterwards.
        initData()
        selectedOption.clear()
        userAnswer.forEach { selectedOption.add(it.toInt()) }
    }

    private fun initData() {
        if (mOptions.isNotEmpty()) {
            if (mOptions[0].image_list!!.isNotEmpty()) {
                isImageOptionItem = true
            }
        }
        // Example: correctResult ["0","2"] and userAnswer ["2","3"] give objectiveRight [0],
        // personalRight [2], personalWrong [3]; an entry that is not an integer string throws
        // NumberFormatException.
        correctResult.forEach { item ->
            if (!userAnswer.contains(item)) {
                objectiveRightOption.add(item.toInt())
            }
        }

        userAnswer.forEach { item ->
            if (correctResult.contains(item)) {
                personalRightOption.add(item.toInt())
            } else {
                personalWrongOption.add(item.toInt())
            }
        }

        alreadySelected.forEach { item ->
            selectedOption.add(item.toInt())
        }

        notifyDataSetChanged()

    }

    private fun doSelectItem(position: Int) {
        Log.e("selectPosition", position.toString())
        if (selectedOption.contains(position)) {
            selectedOption.remove(position)
            selectListener?.itemUnselected(position)
        } else {
            // With a limit of one the new tap replaces the old pick, reporting the old one as
            // unselected first.
            if (maxSelectCount == 1) {
                if (selectedOption.isNotEmpty()) {
                    selectListener?.itemUnselected(selectedOption[0])
                }
                selectedOption.clear()
                selectedOption.add(position)
                selectListener?.itemSelected(position)
            } else {
                // Example: maxSelectCount 3 with [0,2,5] chosen makes a tap on 1 report itemFull
                // and change nothing; a limit of 0 or less reports itemFull on every new tap.
                if (selectedOption.size < maxSelectCount) {
                    selectedOption.add(position)
                    selectListener?.itemSelected(position)
                } else {
                    selectListener?.itemFull()
                }
            }
        }
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: VH, position: Int) {
        // 用 View.setOnClickListener 监听
        holder.itemView.setOnClickListener {
            clickListener?.click(position)
            if (optionViewType == OptionData.OptionViewType.SELECT) {
                doSelectItem(position)
            }
        }

        if (optionViewType == OptionData.OptionViewType.SHOW) {
            if (isShowResult) {
                /*客观正确的*/
                if (objectiveRightOption.contains(position)) {
                    showObjectiveRightOption(holder.itemView, position)
                    /*个人正确的*/
                } else if (personalRightOption.contains(position)) {
                    showPersonalRightOption(holder.itemView, position)
                    /*个人错误的*/
                } else if (personalWrongOption.contains(position)) {
                    showPersonalWrongOption(holder.itemView, position)
                    /*普通的*/
                } else {
                    showNormalOption(holder.itemView, position)
                }
            } else {
                // Until showResult is called, SHOW mode draws every option as normal, hiding the
                // grades.
                showNormalOption(holder.itemView, position)
            }

        } else {
            if (selectedOption.contains(position)) {
                showSelectedOption(holder.itemView, position)
            } else {
                showNormalOption(holder.itemView, position)
            }
        }
    }


    abstract fun showObjectiveRightOption(view: View, position: Int)
    abstract fun showPersonalRightOption(view: View, position: Int)
    abstract fun showPersonalWrongOption(view: View, position: Int)
    abstract fun showSelectedOption(view: View, position: Int)
    abstract fun showNormalOption(view: View, position: Int)


    /**
     * 'A' plus the index, so position 2 gives "C".
     */
    fun getLetter(position: Int): String {
        return 'A'.plus(position).toString()
    }

    fun showResult() {
        // Only the flag changes; in SELECT mode it has no visible effect until the type becomes
        // SHOW.
        isShowResult = true
        notifyDataSetChanged()
    }

    //未选择选项时，显示正确的选项 / 当用户选择选项后，未选择正确选项
    fun setOnlyResult(answer: Int, isRight: Boolean) {
        // Replaces all grading with one answer drawn as right or wrong; it shows only if
        // isShowResult is already true.
        objectiveRightOption.clear()
        personalRightOption.clear()
        personalWrongOption.clear()
        selectedOption.clear()
        if (isRight) {
            personalRightOption.add(answer)
        } else {
            personalWrongOption.add(answer)
        }
        notifyDataSetChanged()
        // Binding happens on the next layout pass, so the SHOW type set after the notify still
        // applies.
        optionViewType = OptionData.OptionViewType.SHOW

    }


    fun setType(optionViewType: OptionData.OptionViewType) {
        this.optionViewType = optionViewType
        Log.e("optionViewType11", optionViewType.name)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mOptions.size
    }

    fun getResult(): ArrayList<Int> {
        return selectedOption
    }


    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


    interface ItemSelectListener {
        fun itemSelected(position: Int)

        fun itemUnselected(position: Int)

        fun itemFull()

    }

    interface ItemClickListener {
        fun click(position: Int)

        fun imgClick(position: Int)
    }

}
