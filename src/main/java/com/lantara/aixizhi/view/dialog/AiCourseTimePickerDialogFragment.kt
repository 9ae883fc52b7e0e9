/*
 * Builds a full-screen picker for a weekly time slot: a row of seven weekday tabs plus hour and
 * minute wheels. newInstance stores a 1-based weekday, an hour and a minute in the arguments.
 * onCreateDialog turns these into zero-based indices, builds the views and wires each one to
 * update its index field. Submit turns the indices back into values, sends them to the callback
 * and marks the dismissal so the dismiss action is skipped. Closing the dialog any other way runs
 * the dismiss action instead.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.lantara.aixizhi.R
import java.util.Locale

class AiCourseTimePickerDialogFragment : DialogFragment() {
    /**
     * Zero-based into mWeekDayArray, so 0 is 周一 and 6 is 周日.
     */
    var mCurrentWeekDayIndex = 0
    var mCurrentHourIndex = 0
    var mCurrentMinuteIndex = 0
    private var mCallback: ((weekDay: Int, hour: Int, min: Int) -> Unit)? = null
    /**
     * Only submit clears this, so closing by the close icon or by cancelling still runs
     * mDismissAction.
     */
    private var isNeedDismissAction = true

    private var mDismissAction: (() -> Unit)? = null
    private val mWeekDayArray = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    private val mHourArray = (0 until 24).map { convertString(it) }
    /**
     * The minute wheel moves in 5-minute steps: 60 / 5 = 12 entries, "00" through "55".
     */
    private val mMinuteArray = (0 until (60 / MINUTE_DIVIDER)).map { convertString(it * MINUTE_DIVIDER) }

    companion object {
        private const val TAG_WEEKDAY = "TAG_WEEKDAY"
        private const val TAG_HOUR = "TAG_HOUR"
        private const val TAG_MINUTE = "TAG_MINUTE"
        private const val MINUTE_DIVIDER = 5

        @JvmStatic
        fun newInstance(weekday: Int, hour: Int, min: Int): AiCourseTimePickerDialogFragment {
            val dialog = AiCourseTimePickerDialogFragment()
            val bundle = Bundle().apply {
                putInt(TAG_WEEKDAY, weekday)
                putInt(TAG_HOUR, hour)
                putInt(TAG_MINUTE, min)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        initArgumentData()
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.xizhi_app_layout_aicourse_choose_study_time)

        dialog.findViewById<RecyclerView>(R.id.xizhi_app_aicourse_choose_time_weekdays).let {
            it.adapter = WeekDaysAdapter()
        }

        dialog.findViewById<WheelView>(R.id.xizhi_app_aicourse_choose_time_hours).let {
            initWith(it, mHourArray, mCurrentHourIndex) { index ->
                mCurrentHourIndex = index
            }
        }
        dialog.findViewById<WheelView>(R.id.xizhi_app_aicourse_choose_time_minutes).let {
            initWith(it, mMinuteArray, mCurrentMinuteIndex) { index ->
                mCurrentMinuteIndex = index
            }
        }

        dialog.findViewById<ImageView>(R.id.xizhi_app_aicourse_choose_time_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.xizhi_app_aicourse_choose_time_submit).setOnClickListener {
            // Indices are turned back into values, e.g. weekday 2, hour 9, minute 6 gives
            // callback(3, 9, 30).
            mCallback?.invoke(mCurrentWeekDayIndex + 1, mCurrentHourIndex, mCurrentMinuteIndex * MINUTE_DIVIDER)
            // This is cleared before dismiss() so that onDismiss sees false.
            isNeedDismissAction = false
            dialog.dismiss()
        }
        // full screen
        dialog.window?.let {
            it.statusBarColor = Color.TRANSPARENT
            it.decorView.setPadding(0, 0, 0, 0)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            // A ColorDrawable with no argument has color 0, which is fully transparent.
            it.setBackgroundDrawable(ColorDrawable())
        }
        return dialog
    }

    private fun initArgumentData() {
        arguments?.let {
            val weekday = it.getInt(TAG_WEEKDAY)
            // Without arguments all three indices stay 0, which is 周一 at 00:00.
            mCurrentWeekDayIndex = weekday - 1
            mCurrentHourIndex = it.getInt(TAG_HOUR)
            // Integer division snaps the minute down to a wheel step, so 37 / 5 = 7, which selects
            // "35".
            mCurrentMinuteIndex = it.getInt(TAG_MINUTE) / MINUTE_DIVIDER
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The dismiss action runs on every close except submit.
        if (isNeedDismissAction) {
            mDismissAction?.invoke()
        }
        super.onDismiss(dialog)
    }

    private fun convertString(i: Int): String {
        // Locale.ENGLISH keeps ASCII digits on any device locale and zero-pads the value, so 7
        // becomes "07".
        return String.format(Locale.ENGLISH, "%02d", i)
    }

    private fun initWith(wheelView: WheelView, items: List<String>, currentIndex: Int, onDataChanged: (Int) -> Unit) {
        wheelView.let {
            it.setTextSize(32f)
            it.setDividerColor(Color.TRANSPARENT)
            val arrayWheelAdapter = ArrayWheelAdapter(items)
            it.adapter = arrayWheelAdapter
            // The wheel reports only an index; the caller's lambda stores it in the matching
            // field.
            it.setOnItemSelectedListener { index: Int ->
                onDataChanged(index)
            }
            it.currentItem = currentIndex
        }
    }

    fun setCallback(callback: (Int, Int, Int) -> Unit) {
        mCallback = callback
    }

    fun setDismissAction(action: () -> Unit) {
        mDismissAction = action
    }

    inner class WeekDaysAdapter : RecyclerView.Adapter<WeekDaysAdapter.WeekDayHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekDayHolder {
            val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.xizhi_app_item_aicourse_choose_time_weekdays, parent, false)
            return WeekDayHolder(view)
        }

        override fun onBindViewHolder(holder: WeekDayHolder, position: Int) {
            holder.weekDay.let {
                it.text = mWeekDayArray[position]
                // The selected weekday is drawn in the accent color and shows its indicator; every
                // other weekday is grey.
                it.setTextColor(Color.parseColor(if (position == mCurrentWeekDayIndex) "#2CBDB2" else "#A2A6B8"))
            }
            holder.indicator.visibility = if (position == mCurrentWeekDayIndex) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                mCurrentWeekDayIndex = position
                // Rebinding every row removes the highlight from the previously selected day.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return mWeekDayArray.size
        }

        inner class WeekDayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val weekDay: TextView = itemView.findViewById(R.id.xizhi_app_item_aicourse_choose_time_weekdays)
            val indicator: View = itemView.findViewById(R.id.xizhi_app_item_aicourse_choose_time_weekdays_indicator)
        }
    }

}
