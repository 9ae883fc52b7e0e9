/*
 * Shows a list of option strings in a dialog pinned to the bottom of the screen and reports the
 * index the user taps. newInstance stores the list in the arguments bundle under the "option" key.
 * onCreateView reads the list back, builds a DoHomeworkOptionAdapter for it and forwards the
 * adapter's row clicks to the listener set through setOptionSelectedListener. A tap that arrives
 * while no listener is set is dropped. Tapping an option does not close the dialog, but the exit
 * text view does.
 */
package com.lantara.xizhi_common.views.options

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.R

/**
 * 用户调整选项
 */
class BottomOptionDialogFragment : DialogFragment() {

    companion object {
        /**
         * Passing the list through arguments rather than a field lets the fragment read it again
         * when the framework recreates it.
         */
        @JvmStatic
        fun newInstance(options: ArrayList<String>): BottomOptionDialogFragment {
            val args = Bundle()
            args.putStringArrayList("option", options)
            val fragment = BottomOptionDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The orientation is read once, on first access. In landscape the list gets a two-column
     * GridLayoutManager, and otherwise a single-column LinearLayoutManager. If the context is
     * null, the comparison is false and the linear manager is used.
     */
    private val layoutManager: RecyclerView.LayoutManager by lazy {
        // 横屏时两列显示
        if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager(context, 2)
        } else {
            LinearLayoutManager(context)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built only when a dialog exists. Without one, the method falls through and
        // returns null.
        dialog?.let { dialog ->

            // 无标题
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            // The layout is inflated with a null root, so the size comes from the window
            // attributes set further down rather than from layout params.
            mView =
                inflater.inflate(
                    R.layout.xizhi_homework_popupwindow_do_homework_bottom_option_layout,
                    null
                )


            val context = dialog.context
            // If the "option" list is missing, the adapter receives null and shows no rows.
            val adapter =
                DoHomeworkOptionAdapter(
                    context,
                    arguments?.getStringArrayList("option")
                )


            adapter.setListener(object : DoHomeworkOptionAdapter.DoHomeworkBottomOptionsClickListener {
                override fun onClick(position: Int) {
                    // The listener is read at click time, so a listener set after the view is
                    // built still receives taps.
                    listener?.selected(position)
                }

            })

            // 退出按钮
            mView?.findViewById<TextView>(R.id.xizhi_homework_do_homework_bottom_popupwindow_exit)
                ?.let { textView ->
                    textView.setOnClickListener {
                        dialog.dismiss()
                    }
                }

            mView?.findViewById<RecyclerView>(R.id.xizhi_homework_do_homework_bottom_option_recycler_view)?.let {
                it.adapter = adapter
            }

            mView?.findViewById<RecyclerView>(R.id.xizhi_homework_do_homework_bottom_option_recycler_view)?.let {
                it.layoutManager = layoutManager
            }


            // Clearing the decor view's padding and using a full-width, wrap-height window with
            // bottom gravity makes the dialog span edge to edge along the bottom.
            val window = dialog.window
            window?.decorView?.setPadding(0, 0, 0, 0)
            val layoutParams = dialog.window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.BOTTOM

            // The minimum height is in pixels.
            mView?.minimumHeight = 250
            dialog.window.attributes = layoutParams
            // A ColorDrawable with no argument has color 0, which makes the default window
            // background transparent.
            dialog.window.setBackgroundDrawable(ColorDrawable())
            return mView
        }
        return null
    }

    /**
     * Set from outside and may stay null.
     */
    private var listener: OptionSelectedListener? = null

    interface OptionSelectedListener{
        fun selected(position: Int)
    }

    fun setOptionSelectedListener(listener: OptionSelectedListener){
        this.listener = listener
    }

    /**
     * Holds the inflated root between inflation and return, and is null until onCreateView runs
     * with a dialog.
     */
    private var mView: View? = null

}
