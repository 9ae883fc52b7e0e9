/*
 * A plain dialog that shows the rule layout centred over a transparent window background. Its
 * close icon dismisses it.
 */
package com.lantara.xizhi_common.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import com.lantara.xizhi_common.R

class XizhiPrecentRuleDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_layout_view_precent_rule_dialog)
        window.apply { this?.let { it.setGravity(Gravity.CENTER) } }
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<ImageView>(R.id.precent_rule_dialog_close).setOnClickListener {
            // Checking isShowing makes extra taps during the close do nothing.
            if (this@XizhiPrecentRuleDialog.isShowing) {
                this@XizhiPrecentRuleDialog.dismiss()
            }
        }
    }
}
