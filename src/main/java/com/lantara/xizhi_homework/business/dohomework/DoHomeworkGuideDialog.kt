/*
 * Shows a guide dialog only while a stored flag is unset. The dialog closes only through its
 * button, because touches outside it do not cancel it.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.app.Dialog
import android.content.Context
import android.widget.Button
import com.luck.picture.lib.tools.SPUtils
import com.lantara.xizhi_homework.R

class DoHomeworkGuideDialog(context: Context) :
    Dialog(context, R.style.XizhiDialog){

    init {
        setContentView(R.layout.xizhi_activity_do_homework_guide)
        setCanceledOnTouchOutside(false)
        val btnIKnow = findViewById<Button>(R.id.bt_i_know)
        btnIKnow.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val KEY_SHOW_GUIDE_DIALOG = "DoHomeworkGuideDialog.key_show_guide_dialog"

        fun showIfNeeded(context: Context) {
            if(!SPUtils.getInstance().getBoolean(KEY_SHOW_GUIDE_DIALOG, false)){
                DoHomeworkGuideDialog(context).show()
                // The flag is saved as soon as the dialog is shown, so it is not shown again even
                // if it is never dismissed.
                SPUtils.getInstance().put(KEY_SHOW_GUIDE_DIALOG, true)
            }
        }
    }

}
