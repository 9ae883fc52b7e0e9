package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lantara.xizhi_common.R

/**
 * Bottom panel for the eye protection reminder interval. The options are indices 0..3: no
 * reminder, 20, 30 and 50 minutes; the one stored under "ep_time" (default 2) is highlighted. A
 * tap reports the chosen index to the listener and closes the panel; storing it is up to the
 * listener.
 */
class XizhiEyeProtectDialogFragment(private val listener: EPListener) : DialogFragment() {

    interface EPListener {
        fun setTime(time: Int)
    }

    /**
     * The one the system calls when it re-creates the panel after a rotation or a process
     * restore; the caller's listener is not kept, so onCreate closes the re-created panel.
     */
    constructor() : this(object : EPListener {
        override fun setTime(time: Int) {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    private val mOptionIds = intArrayOf(
        R.id.xizhi_common_eye_protect_dialog_none,
        R.id.xizhi_common_eye_protect_dialog_20,
        R.id.xizhi_common_eye_protect_dialog_30,
        R.id.xizhi_common_eye_protect_dialog_50
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.xizhi_common_layout_dialog_eye_protect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val current = requireContext().getSharedPreferences("ep_time", Context.MODE_PRIVATE)
            .getInt("ep_time", 2)
        mOptionIds.forEachIndexed { index, id ->
            view.findViewById<TextView>(id).apply {
                setTextColor(
                    resources.getColor(if (index == current) R.color.xizhi_2ABDB2 else R.color.xizhi_3B4664)
                )
                setOnClickListener {
                    listener.setTime(index)
                    dismiss()
                }
            }
        }
        view.findViewById<TextView>(R.id.xizhi_common_eye_protect_dialog_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
