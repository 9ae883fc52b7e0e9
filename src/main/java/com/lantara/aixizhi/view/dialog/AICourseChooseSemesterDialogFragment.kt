/*
 * Shows a full-screen dialog that lists semesters in a RecyclerView and lets the user pick one and
 * confirm it. The list and callback come in through the constructor, and the inner adapter reads
 * that same list. A row tap records mCurrentSemester and rewrites isCurrent on every bean in the
 * caller's list, so the next rebind highlights only that row. Submit hands mCurrentSemester to the
 * callback and dismisses, while the close icon only dismisses. The callback can receive null when
 * the list is null or empty.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.aicourse.response.AICourseSemesterDetailBean
import com.lantara.xizhi_common.utils.ResourceUtils

import java.util.ArrayList

class AICourseChooseSemesterDialogFragment(
    private val mSemesters: ArrayList<AICourseSemesterDetailBean>?,
    private val mChooseCallback: AICourseChooseSemesterCallback?
) : DialogFragment() {

    /**
     * Holds the inflated layout. onViewCreated finds its views through this field rather than its
     * view parameter, and it stays null when no dialog exists.
     */
    private var mRootView: View? = null
    /**
     * Defaults to the last semester so that submitting without a tap still reports one; stays null
     * when the list is null or empty.
     */
    private var mCurrentSemester: AICourseSemesterDetailBean? = mSemesters?.lastOrNull()
    /**
     * Built eagerly so that row click handlers can call notifyDataSetChanged on it.
     */
    private var mAdapter: ChooseSemesterAdapter = ChooseSemesterAdapter()

    /**
     * The one the system calls when it re-creates the dialog after a rotation or a process
     * restore; the caller's semesters and callback are not kept, so onCreate closes the re-created
     * dialog.
     */
    constructor() : this(null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog is null when the fragment is not shown as a dialog. Returning null then means
        // no view is created and onViewCreated is not called.
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // This must run before the dialog receives its content, which happens after this
            // method returns the view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // With a null parent the root's own layout params are dropped, so the window
            // attributes below decide the size.
            mRootView = inflater.inflate(R.layout.xizhi_app_layout_aicourse_choose_semester, null)

            val window: Window? = dialog.window
            // Clearing the decor padding and using match-parent width and height lets the layout
            // fill the screen. A ColorDrawable with no color is transparent, so the system dialog
            // frame does not show.
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window?.setBackgroundDrawable(ColorDrawable())

            return mRootView
        } else {
            return null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView?.findViewById<ImageView>(R.id.aicourse_choose_semester_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!isHidden) {
                    dismiss()
                }
            }
        })

        mRootView?.findViewById<RecyclerView>(R.id.aicourse_choose_semester_recyclerview)?.let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(it.context)
        }


        mRootView?.findViewById<TextView>(R.id.aicourse_choose_semester_submit)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // If the user never tapped a row, this is still the last semester, and it is null
                // for a null or empty list.
                mChooseCallback?.chooseSemester(mCurrentSemester)
                if (!isHidden) {
                    dismiss()
                }
            }
        })
    }

    inner class ChooseSemesterAdapter : RecyclerView.Adapter<ChooseSemesterViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseSemesterViewHolder {
            return ChooseSemesterViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.xizhi_app_layout_aicourse_choose_semester_item,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows.
            return mSemesters?.size ?: 0
        }

        override fun onBindViewHolder(holder: ChooseSemesterViewHolder, position: Int) {
            holder.itemView.findViewById<RelativeLayout>(R.id.aicourse_choose_semester_list_item_box)?.let {
                // The highlight follows each bean's isCurrent flag, not mCurrentSemester. Before
                // the first tap, the highlighted row can differ from the default last semester.
                if (mSemesters?.get(position)?.isCurrent == true) {
                    it.setBackgroundColor(ResourceUtils.getColor(R.color.xizhi_F8F8F8))
                } else {
                    it.setBackgroundColor(ResourceUtils.getColor(R.color.xizhi_white))
                }

                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The position is captured at bind time. This holds because the list never
                        // changes while the dialog is open.
                        mCurrentSemester = mSemesters?.get(position)

                        // Only the tapped semester stays marked as current
                        mSemesters?.forEach {
                            // Matching is by id, not by object. With ids "a", "b", "a", tapping
                            // the first row marks both "a" rows. If the tapped bean has a null id,
                            // no row stays marked.
                            it?.isCurrent = it.id != null && TextUtils.equals(it.id, mSemesters?.get(position)?.id)
                        }
                        // A full rebind is needed so that both the previously marked row and the
                        // new one repaint.
                        mAdapter.notifyDataSetChanged()
                    }
                })
            }

            holder.itemView.findViewById<TextView>(R.id.aicourse_choose_semester_list_item_title)?.let {
                it.text = mSemesters?.get(position)?.name
                if (mSemesters?.get(position)?.isCurrent == true) {
                    it.setTextColor(ResourceUtils.getColor(R.color.xizhi_2CBDB2))
                } else {
                    it.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
                }
            }
        }
    }

    /**
     * Holds no view references, so onBindViewHolder looks up the row's views on every bind.
     */
    inner class ChooseSemesterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Implemented by the caller. It is called once per submit, just before the dialog closes.
     */
    interface AICourseChooseSemesterCallback {
        fun chooseSemester(selected: AICourseSemesterDetailBean?)
    }
}
