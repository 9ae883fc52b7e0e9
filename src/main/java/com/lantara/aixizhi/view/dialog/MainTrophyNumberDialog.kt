/*
 * Shows a centered dialog with four counts taken from the TrophyNumberBean given at construction,
 * plus their total. The values are read once, in onCreate, so later changes to the bean are not
 * shown. Touching outside the dialog does not close it; the close icon does.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.TrophyNumberBean

class MainTrophyNumberDialog(context: Context, private val mNumData: TrophyNumberBean) : Dialog(context)
{
    private val mContext:Context = context

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        initContent()
    }

    private fun initContent()
    {
        setContentView(R.layout.xizhi_app_layout_view_trophy_num)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside touches are ignored. The back key is not disabled here, so it can still cancel
        // the dialog.
        setCanceledOnTouchOutside(false)

        mContext?.let { context ->
            findViewById<ImageView>(R.id.trophy_num_dialog_close_iv).setOnClickListener{
                // The check keeps dismiss from being called on a dialog that is not showing.
                if(isShowing)
                    dismiss()
            }

            findViewById<TextView>(R.id.trophy_num_dialog_homework_num_tv).text = mNumData.homework_num.toString()
            findViewById<TextView>(R.id.trophy_num_dialog_practice_num_tv).text = mNumData.exercise_num.toString()
            findViewById<TextView>(R.id.trophy_num_dialog_wrongquestion_num_tv).text = mNumData.wrongquestion_num.toString()
            findViewById<TextView>(R.id.trophy_num_dialog_course_num_tv).text = mNumData.course_num.toString()
            // The total is computed here rather than read from the bean; e.g. 3 + 5 + 2 + 1 shows
            // 11.
            findViewById<TextView>(R.id.trophy_num_dialog_total_num_tv).text = (mNumData.homework_num + mNumData.exercise_num + mNumData.wrongquestion_num + mNumData.course_num).toString()
        }
    }
}
