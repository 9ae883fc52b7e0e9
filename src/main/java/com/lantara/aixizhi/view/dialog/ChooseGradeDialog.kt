/*
 * Lets the user pick one grade from two radio groups (junior buttons mean 7–9, senior buttons mean
 * 10–12) and passes it to a callback when the confirm button is tapped. The caller sets the
 * starting grade and the callback before the dialog is first shown, because initView reads
 * mCurrentGrade only once, in onCreate. After that, onCheckedChanged keeps mCurrentGrade in step
 * with the checked button and clears the other group, so only one button across both groups stays
 * checked.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.lantara.aixizhi.R

class ChooseGradeDialog(context: Context) : Dialog(context), RadioGroup.OnCheckedChangeListener
{
    // -1 means no grade chosen; 7 to 12 each match one radio button.
    private var mCurrentGrade = -1
    // Null means the confirm button only dismisses.
    private var mAction: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.xizhi_app_layout_dialog_choose_grade)
        initView()
    }

    // Only initView reads this to check a button, so a call after the first show changes the value
    // sent to the action but not the checked button; e.g. 10 checks senior button 1.
    fun setCurrentGrade(grade: Int)
    {
        mCurrentGrade = grade
    }

    fun setAction(action: (Int) -> Unit)
    {
        mAction = action
    }

    private fun initView()
    {
        this.findViewById<ImageView>(R.id.xizhi_app_dialog_choose_grade_close).setOnClickListener {
            this.dismiss()
        }

        // 回显年级的设置
        val radioButton = when (mCurrentGrade)
        {
            7 -> this.findViewById<RadioButton>(R.id.xizhi_app_dialog_choose_grade_junior_radio_button_1)
            8 -> this.findViewById<RadioButton>(R.id.xizhi_app_dialog_choose_grade_junior_radio_button_2)
            9 -> this.findViewById<RadioButton>(R.id.xizhi_app_dialog_choose_grade_junior_radio_button_3)
            10 -> this.findViewById<RadioButton>(R.id.xizhi_app_dialog_choose_grade_senior_radio_button_1)
            11 -> this.findViewById<RadioButton>(R.id.xizhi_app_dialog_choose_grade_senior_radio_button_2)
            12 -> this.findViewById<RadioButton>(R.id.xizhi_app_dialog_choose_grade_senior_radio_button_3)
            else -> null
        }
        // Any grade outside 7–12 leaves both groups unchecked. The listeners are attached only
        // below, so this check does not run onCheckedChanged.
        radioButton?.isChecked = true

        // 如果当前有数据，说明是设置过年制的，此时按钮亮起
        if (mCurrentGrade != -1) this.findViewById<TextView>(R.id.xizhi_app_dialog_choose_grade_button).isEnabled = true

        // Both groups report to this dialog, which is how a choice in one group clears the other.
        this.findViewById<RadioGroup>(R.id.xizhi_app_dialog_choose_grade_junior_radio_group).setOnCheckedChangeListener(this)
        this.findViewById<RadioGroup>(R.id.xizhi_app_dialog_choose_grade_senior_radio_group).setOnCheckedChangeListener(this)

        this.findViewById<TextView>(R.id.xizhi_app_dialog_choose_grade_button).setOnClickListener {
            // The action gets the grade before the dialog closes.
            mAction?.invoke(mCurrentGrade)
            dismiss()
        }
    }

    // 注意 onClick 的时候，需要取消监听，去掉之前的对勾对号，之后再重新进行监听
    override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int)
    {
        // Any id not listed maps to -1.
        mCurrentGrade = when (checkedId)
        {
            R.id.xizhi_app_dialog_choose_grade_junior_radio_button_1 -> 7
            R.id.xizhi_app_dialog_choose_grade_junior_radio_button_2 -> 8
            R.id.xizhi_app_dialog_choose_grade_junior_radio_button_3 -> 9
            R.id.xizhi_app_dialog_choose_grade_senior_radio_button_1 -> 10
            R.id.xizhi_app_dialog_choose_grade_senior_radio_button_2 -> 11
            R.id.xizhi_app_dialog_choose_grade_senior_radio_button_3 -> 12
            else -> -1
        }

        // Example: with 11 checked, tapping junior button 1 sets mCurrentGrade to 7 and then
        // clears the senior group. The listener is detached during clearCheck, so the cleared
        // group's callback cannot reset the grade to -1.
        if (radioGroup == this.findViewById<RadioGroup>(R.id.xizhi_app_dialog_choose_grade_junior_radio_group) && checkedId != -1)
        {
            this.findViewById<RadioGroup>(R.id.xizhi_app_dialog_choose_grade_senior_radio_group).run {
                setOnCheckedChangeListener(null)
                clearCheck()
                setOnCheckedChangeListener(this@ChooseGradeDialog)
            }
            // A real choice in either group enables confirm, even when no grade was preset.
            this.findViewById<TextView>(R.id.xizhi_app_dialog_choose_grade_button).isEnabled = true
        }
        else if (radioGroup == this.findViewById<RadioGroup>(R.id.xizhi_app_dialog_choose_grade_senior_radio_group) && checkedId != -1)
        {
            // Mirrors the junior branch: a senior choice silently clears the junior group.
            this.findViewById<RadioGroup>(R.id.xizhi_app_dialog_choose_grade_junior_radio_group).run {
                setOnCheckedChangeListener(null)
                clearCheck()
                setOnCheckedChangeListener(this@ChooseGradeDialog)
            }
            this.findViewById<TextView>(R.id.xizhi_app_dialog_choose_grade_button).isEnabled = true
        }
    }
}
