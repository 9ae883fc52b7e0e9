/*
 * A list row for an in-progress practice item, which shows the item's title, its correct count,
 * its correct rate as a percentage, and either a finished label or a label saying how many more
 * correct answers are needed. setData stores the item's id and type for later use. The constructor
 * inflates the layout and adds a debounced click handler that opens PracticeAnalysisActivity with
 * those stored values. When a saved preference is false, a number-choosing dialog is shown first.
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

open class PracticeQuestionListDoingViewHolder : LinearLayout, IPracticeQuestionListItemView {

    /**
     * Set by setData and read by the click listener, so a click before any setData passes a null
     * id and type 0.
     */
    private var homeworkId: String? = null
    private var mType: Int? = 0

    override fun setData(data: PracticeData) {
        homeworkId = data.id
        mType = data.type

        val finishView = findViewById<TextView>(R.id.practice_question_list_doing_item_finish_tv)
        finishView.visibility = View.VISIBLE
        val moreView = findViewById<TextView>(R.id.practice_question_list_doing_item_more_tv)
        moreView.visibility = View.GONE

        val textView = findViewById<TextView>(R.id.practice_question_list_doing_item_title)
        textView.text = data.name

        val finishNumView = findViewById<TextView>(R.id.practice_question_list_doing_item_correct_tv)
        finishNumView.text = data.correct_num.toString()

        val precentView = findViewById<TextView>(R.id.practice_question_list_doing_item_precent_tv)
        // A rate of 0.756 becomes 75.6, which toInt truncates to 75, so the label shows "75%".
        precentView.text = (data.correct_rate * 100).toInt().toString() + "%"


        // With fewer than 10 correct answers, show how many more are needed
        val correctNum = data.correct_num
        // Counts from 0 to 9 take the else branch, and negative counts or counts of 10 and above
        // keep the finished label.
        if (correctNum < 0 || 9 < correctNum) {
            val finishView = findViewById<TextView>(R.id.practice_question_list_doing_item_finish_tv)
            finishView.visibility = View.VISIBLE
            val moreView = findViewById<TextView>(R.id.practice_question_list_doing_item_more_tv)
            moreView.visibility = View.GONE
        } else {
            val finishView = findViewById<TextView>(R.id.practice_question_list_doing_item_finish_tv)
            finishView.visibility = View.GONE
            val moreView = findViewById<TextView>(R.id.practice_question_list_doing_item_more_tv)
            moreView.visibility = View.VISIBLE
            val moreView2 = findViewById<TextView>(R.id.practice_question_list_doing_item_more_tv)
            // The format string gets 10 minus the count, so 3 correct answers shows 7 more.
            moreView2.text = String.format(
                context.getString(R.string.xizhi_homework_practice_question_list_fragment_more),
                10 - data.correct_num
            )
        }

    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(
            R.layout.xizhi_homework_layout_view_practice_question_list_doing_item,
            this,
            true
        )
        setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Clicks less than 800 ms after lastClickTime are dropped unless this view is
            // Checkable, and lastClickTime is updated only when a click passes.
            if (currentTime - lastClickTime > 800 || this is Checkable) {
                lastClickTime = currentTime


                // The preference defaults to true, so the activity opens directly unless false has
                // been saved.
                val isDefaultSelectedNormal = SPUtils.getInstance().getBoolean("default_selected_normal", true)
                if (!isDefaultSelectedNormal) {
                    val dialog = XizhiChoosePracticeNumDialog(context,
                        1,
                        object : XizhiChoosePracticeNumDialog.IChoosePracticeNumListener {
                            // Choosing a number opens the same analysis screen as the direct path
                            // below, with the stored id and type.
                            override fun onChooseNumber(number: Int) {
                                ActivityUtils.startActivity(
                                    PracticeAnalysisActivity.newInstance(context, homeworkId, mType))
                            }
                        })
                    dialog.show()
                } else {
                    ActivityUtils.startActivity(
                        PracticeAnalysisActivity.newInstance(context, homeworkId, mType))
                }
            }
        }
    }
}
