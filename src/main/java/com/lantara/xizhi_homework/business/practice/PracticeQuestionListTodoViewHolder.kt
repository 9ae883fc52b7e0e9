/*
 * A list row view for one subsection. setData stores the row's id and type and shows its title,
 * plus a "未开启" tip when the subsection has no questions. A click opens PracticeAnalysisActivity
 * with the stored id and type. Clicks within 800 ms of the last recorded one are ignored. When the
 * stored preference "default_selected_normal" is false, a number-choice dialog is shown first, and
 * the activity only opens after a number is picked.
 */
package com.lantara.xizhi_homework.business.practice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_course.bean.practice.PracticeData
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.xizhiview.XizhiChoosePracticeNumDialog

open class PracticeQuestionListTodoViewHolder : LinearLayout, IPracticeQuestionListItemView {

    /**
     * Both fields are filled by setData and read in the click handler, so homeworkId is null for a
     * row that was never bound.
     */
    private var mType: Int? = 0
    private var homeworkId :String? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_homework_layout_view_practice_question_list_todo_item, this, true)

        setOnClickListener {
            val now = System.currentTimeMillis()
            // Passes when more than 800 ms have gone by since lastClickTime, or when the view
            // implements Checkable. For example, clicks at 1000 and 1500 ms are 500 ms apart, so
            // the second is ignored.
            if (now - lastClickTime > 800 || this is Checkable) {
                lastClickTime = now
               // A missing preference reads as true, which opens the activity directly.
               val isNotPreSelected = SPUtils.getInstance().getBoolean("default_selected_normal", true)
                if (!isNotPreSelected){
                    val xizhiChoosePracticeNumDialog = XizhiChoosePracticeNumDialog(
                        context,
                        1,
                        object : XizhiChoosePracticeNumDialog.IChoosePracticeNumListener{
                            override fun onChooseNumber(number: Int) {
                                // The chosen number is not passed on; picking any number opens the
                                // same activity.
                                ActivityUtils.startActivity(PracticeAnalysisActivity.newInstance(context, homeworkId, mType))
                            }
                        })
                    xizhiChoosePracticeNumDialog.show()
                }else{
                    ActivityUtils.startActivity(PracticeAnalysisActivity.newInstance(context, homeworkId, mType))
                }

            }
        }
    }

    override fun setData(data: PracticeData) {
        homeworkId = data.id
        mType = data.type

        findViewById<TextView>(R.id.practice_question_list_todo_item_title_tv).text = data.name
        // The tip is hidden when question_count is positive and shown when it is 0 or less.
        if (data.question_count > 0) {
            findViewById<TextView>(R.id.practice_question_list_todo_item_tips).visibility =
                View.GONE
        } else {
            findViewById<TextView>(R.id.practice_question_list_todo_item_tips).text =
                "未开启"
            findViewById<TextView>(R.id.practice_question_list_todo_item_tips).visibility =
                View.VISIBLE
        }
    }
}
