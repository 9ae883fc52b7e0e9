/*
 * Lists exercise history in a full-screen, focusable popup with a back button. showPopupWindow is
 * the entry point: it builds the window and passes the data to setExerciseHistoryData. That method
 * rebuilds the list adapter and the button through validateView. showPopupWindow then shows the
 * window at the bottom centre of the activity's decor view. Tapping a list item or the back button
 * closes the window.
 */
package com.lantara.xizhi_course.view.popupwindows

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.interact.result.InteractInfoQuestionHistoryBaseBean
import com.lantara.xizhi_course.business.courseexercis.InteractExerciseHistoryAdapter
import com.lantara.xizhi_course.listeners.InteractExerciseListItemClickListener
import com.lantara.xizhi_course.view.CourseButtonView

/**
 * 作业记录PopupWindow
 */
class InteractExerciseHistoryPopupWindow(context: Context) : PopupWindow() {

    /**
     * The no-argument PopupWindow constructor is used, so this stored context is what inflates the
     * views and builds the layout manager and adapter.
     */
    private val mContext = context
    private var mAdapter: InteractExerciseHistoryAdapter? = null
    private var mInteractExerciseHistoryData: InteractInfoQuestionHistoryBaseBean? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.xizhi_course_interact_exercise_history_popupwindow, null)
        contentView = view
        height = LinearLayout.LayoutParams.MATCH_PARENT
        width = LinearLayout.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
    }

    fun setExerciseHistoryData(data: InteractInfoQuestionHistoryBaseBean?) {
        mInteractExerciseHistoryData = data
        validateView()
    }

    private fun validateView() {
        val exerciseListView = contentView.findViewById<RecyclerView>(R.id.course_exercise_list_rv)
        exerciseListView.visibility = View.VISIBLE
        exerciseListView.layoutManager = LinearLayoutManager(mContext)
        // A new adapter is created on every call. When the data is null, a null exercise_list is
        // passed to the adapter.
        mAdapter = InteractExerciseHistoryAdapter(mContext, mInteractExerciseHistoryData?.exercise_list, object :InteractExerciseListItemClickListener {
            override fun onInteractExerciseListItemClick() {
                if (isShowing) {
                    dismiss()
                }
            }
        })
        exerciseListView.adapter = mAdapter
        val exerciseListButton = contentView.findViewById<CourseButtonView>(R.id.course_exercise_list_bottom_quit_button)
        // The tag FALLBACK set here must match the check in onButtonClick below, or the back
        // button stops closing the window.
        exerciseListButton.setButtons(listOf(ButtonBean(30, "返回", 30, -1, "FALLBACK")))
        exerciseListButton.setListener(object : CourseButtonView.OnButtonClickListener {
            override fun onButtonClick(button: ButtonBean) {
                if (button.tag == "FALLBACK") {
                    if (isShowing)
                        dismiss()
                }
            }

        })
        exerciseListButton.visibility = View.VISIBLE
    }

    public companion object {
        fun showPopupWindow(context: Context, data: InteractInfoQuestionHistoryBaseBean?) {
            val window = InteractExerciseHistoryPopupWindow(context)
            window.setExerciseHistoryData(data)
            // The context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            val activityWindow = (context as Activity).window
            window.showAtLocation(activityWindow.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }
}
