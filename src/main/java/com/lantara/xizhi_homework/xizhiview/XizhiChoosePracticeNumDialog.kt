/*
 * A centered dialog where the user picks a practice question count of 3, 5 or 10 from a
 * three-column grid and can tick a set-default box. In onCreate, setContentView must run before
 * initData, because initData looks up views. initData reads the saved count and checkbox state,
 * builds the three models, marks the saved count and wires the submit and close buttons. initView
 * then sets the submit label by type and attaches the adapter. Tapping a cell re-marks the
 * selection and redraws every cell. Submit saves both values, reports the count to the listener
 * and dismisses; close only dismisses.
 */
package com.lantara.xizhi_homework.xizhiview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.SPUtils
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_homework.R

class XizhiChoosePracticeNumDialog : Dialog {

    private var mContext: Context? = null
    /**
     * Selects the submit label. A value other than TYPE_START or TYPE_CONFIRM leaves the label
     * from the layout.
     */
    private var mType = TYPE_CONFIRM
    private var mListener: IChoosePracticeNumListener

    interface IChoosePracticeNumListener {
        fun onChooseNumber(number: Int)
    }

    constructor(context: Context, type: Int, listener: IChoosePracticeNumListener) : super(context) {
        mContext = context
        mType = type
        mListener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.xizhi_homework_layout_view_choose_practice_number_dialog)

        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false)

        // The models are filled and marked here before initView attaches the adapter, so the first
        // bind already shows the saved choice.
        initData()

        initView()

    }

    private fun initData() {

        // Falls back to 5 when no count has been saved.
        mSelctedNum = SPUtils.getInstance().getInt(DEFAULT_SELECTED_NUMBER, 5)
        mSetDefault = SPUtils.getInstance().getBoolean(DEFAULT_SELECTED_NORMAL, true)

        findViewById<CheckBox>(R.id.choose_practice_number_dialog_set_default_cb).isChecked = mSetDefault

        // This must run before changeChoosePracticeNumberData, which indexes positions 0 to 2.
        initChoosePracticeNumData()

        // A saved count other than 3, 5 or 10 matches no branch and leaves the preset selection on
        // 5.
        changeChoosePracticeNumberData(mSelctedNum)

        findViewById<TextView>(R.id.choose_practice_number_dialog_submit_tv).setOnClickListener {
            // The count is written whether or not the checkbox is ticked; the checkbox state is
            // stored under its own key.
            SPUtils.getInstance().put(DEFAULT_SELECTED_NUMBER, mSelctedNum)
            SPUtils.getInstance().put(DEFAULT_SELECTED_NORMAL, findViewById<CheckBox>(R.id.choose_practice_number_dialog_set_default_cb).isChecked)
            mListener?.onChooseNumber(mSelctedNum)

            if (isShowing) {
                dismiss()
            }
        }

        // Closing neither saves nor calls the listener.
        findViewById<ImageView>(R.id.choose_practice_number_dialog_close).setOnClickListener() {
            if (isShowing) {
                dismiss()
            }
        }

    }

    private fun initView() {
        if (mType == TYPE_START) {
            findViewById<TextView>(R.id.choose_practice_number_dialog_submit_tv).text =
                    mContext?.resources?.getString(R.string.xizhi_choose_practice_num_dialog_start_practice)
        } else if (mType == TYPE_CONFIRM) {
            findViewById<TextView>(R.id.choose_practice_number_dialog_submit_tv).text =
                mContext?.resources?.getString(R.string.xizhi_choose_practice_num_dialog_confirm)
        }

        // Three columns place all three options on one row.
        findViewById<RecyclerView>(R.id.choose_practice_number_dialog_recyclerview).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.choose_practice_number_dialog_recyclerview).adapter = mAdapter
    }

    /**
     * List position maps to a count: 0 is 3, 1 is 5 and 2 is 10. The initial true on 5 matches the
     * default count.
     */
    private var mChoosePracticeNumData: ArrayList<ChoosePracticeNumberModel> =
        ArrayList<ChoosePracticeNumberModel>()

    private fun initChoosePracticeNumData() {
        mChoosePracticeNumData.add(ChoosePracticeNumberModel(0, "3题", false))
        mChoosePracticeNumData.add(ChoosePracticeNumberModel(1, "5题", true))
        mChoosePracticeNumData.add(ChoosePracticeNumberModel(2, "10题", false))
    }

    /**
     * Takes a question count, not a position. For example, 10 leaves only position 2 selected.
     */
    private fun changeChoosePracticeNumberData(index: Int) {
        when (index) {
            3 -> {
                mChoosePracticeNumData[0].isSelected = true
                mChoosePracticeNumData[1].isSelected = false
                mChoosePracticeNumData[2].isSelected = false
            }
            5 -> {
                mChoosePracticeNumData[0].isSelected = false
                mChoosePracticeNumData[1].isSelected = true
                mChoosePracticeNumData[2].isSelected = false
            }
            10 -> {
                mChoosePracticeNumData[0].isSelected = false
                mChoosePracticeNumData[1].isSelected = false
                mChoosePracticeNumData[2].isSelected = true
            }
        }
    }

    /**
     * Created on first use in initView; the click handler refers back to it to refresh.
     */
    private val mAdapter by lazy { ChoosePracticeNumberAdapter() }

    /**
     * The current choice; initData overwrites the starting 5 with the saved value.
     */
    private var mSelctedNum = 5

    private var mSetDefault = true

    inner class ChoosePracticeNumberAdapter : RecyclerView.Adapter<ChoosePracticeNumberViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoosePracticeNumberViewHolder {
            return ChoosePracticeNumberViewHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.xizhi_homework_layout_view_choose_practice_number_item, null)
            )
        }

        override fun getItemCount(): Int {
            return mChoosePracticeNumData.size
        }

        override fun onBindViewHolder(viewholder: ChoosePracticeNumberViewHolder, position: Int) {

            if (position < mChoosePracticeNumData.size) {
                viewholder.tvChoosePracticeNumText.text = mChoosePracticeNumData[position].text
                // A selected cell gets the selected background and white text; the others get the
                // plain background and grey text.
                if (mChoosePracticeNumData[position].isSelected) {
                    viewholder.tvChoosePracticeNumText.background =
                        mContext?.resources?.getDrawable(R.drawable.xizhi_homework_shape_choose_practice_num_selected_bg)
                    viewholder.tvChoosePracticeNumText.setTextColor(ResourceUtils.getColor(R.color.xizhi_white))
                } else {
                    viewholder.tvChoosePracticeNumText.background =
                        mContext?.resources?.getDrawable(R.drawable.xizhi_homework_shape_choose_practice_num_bg)
                    viewholder.tvChoosePracticeNumText.setTextColor(ResourceUtils.getColor(R.color.xizhi_84889B))
                }

                // Uses the position bound here. For example, tapping position 2 sets 10, updates
                // the models and redraws all cells so the old highlight is cleared.
                viewholder.tvChoosePracticeNumText.setOnClickListener() {
                    when (position) {
                        0 -> {
                            mSelctedNum = 3
                        }
                        1 -> {
                            mSelctedNum = 5
                        }
                        2 -> {
                            mSelctedNum = 10
                        }
                    }
                    changeChoosePracticeNumberData(mSelctedNum)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    inner class ChoosePracticeNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvChoosePracticeNumText: TextView = view.findViewById(R.id.choose_practice_number_item_text_tv)
    }

    /**
     * The adapter reads only text and isSelected; the list position, not index, drives the mapping
     * to a count.
     */
    data class ChoosePracticeNumberModel(var index: Int = 0, var text: String? = null, var isSelected: Boolean = false) {

    }

    companion object {
        const val TYPE_CONFIRM = 0
        const val TYPE_START = 1
        /**
         * Keys under which SPUtils stores the chosen count and the checkbox state across dialogs.
         */
        const val DEFAULT_SELECTED_NUMBER = "default_selected_number"
        const val DEFAULT_SELECTED_NORMAL = "default_selected_normal"
    }
}
