/*
 * A DialogFragment that shows the plan rank layout, with a close icon, over a transparent window
 * background. show is guarded: a call is dropped while the dialog is visible or while an earlier
 * show is still pending. The pending flag is cleared in onDetach, so the fragment can be shown
 * again after it has been removed.
 */
package com.lantara.xizhi_common.views.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Nullable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lantara.xizhi_common.R

class XizhiPlanRankDialogFragment : DialogFragment() {
    // Set once a show transaction is committed, cleared when the fragment is detached.
    private var showPending = false

    override fun onDetach() {
        super.onDetach()
        showPending = false
    }
    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog can be null at this point. The safe call then skips this step, and the
        // default window background stays.
        dialog?.window?.run { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
        return inflater.inflate(
            R.layout.xizhi_common_dialog_plan_rank,
            container, false
        ).apply {
            findViewById<ImageView>(R.id.xizhi_app_plan_rank_close).setOnClickListener {
                dismiss()
            }
        }
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        // Blocks a repeat call once the dialog exists and is on screen.
        dialog?.let {
            if (it.isShowing) {
                // 正在显示时不重复显示
                return
            }
        }
        // Covers the gap after the commit, when the dialog may not exist yet or may not be showing
        // yet.
        if (showPending) {
            return
        }
        super.show(manager, tag)
        // Set after super.show, so it only marks a show that was actually requested.
        showPending = true
    }
}
