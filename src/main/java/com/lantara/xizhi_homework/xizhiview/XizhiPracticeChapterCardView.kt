/*
 * Card showing a percent score, a trophy count written as earned/total, a title and a tip text.
 * The tip text opens a rule dialog that is created on the first tap and reused after that. Callers
 * fill the card through setData and setTitle, which rewrite the inflated child views on each call.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.views.XizhiPrecentView
import com.lantara.xizhi_common.views.dialog.XizhiPrecentRuleDialog
import com.lantara.xizhi_homework.R

class XizhiPracticeChapterCardView(context: Context, attr: AttributeSet) :
        LinearLayout(context, attr) {
    /**
     * Lazy creation means the dialog is only built if the tip is tapped, and the same instance is
     * shown each time.
     */
    private val mPracticeSiteRuleDialog: XizhiPrecentRuleDialog by lazy {
        XizhiPrecentRuleDialog(context)
    }

    private  var mContext: Context? = null

    init {
        mContext = context
        LayoutInflater.from(context)
                .inflate(R.layout.xizhi_app_layout_view_practice_chapter_card, this, true)

        findViewById<TextView>(R.id.practice_chapter_card_tip_tv).setOnClickListener {
            // The isShowing check stops a second tap from reopening a dialog that is already
            // visible.
            if (!mPracticeSiteRuleDialog.isShowing) {
                mPracticeSiteRuleDialog.show()
            }
        }
    }

    fun setData(precent: Float, trophy: IntArray) {
        findViewById<XizhiPrecentView>(R.id.practice_chapter_card_score_view).setData(precent)
        // Arrays with fewer than two entries leave the trophy text and its color as they were.
        if (trophy.size >= 2) {
            findViewById<TextView>(R.id.practice_chapter_card_score_view_trophy_tv).text =
                    "${trophy[0]}/${trophy[1]}"
            // For [3,3] the text is 3/3 in the FFD300 color. [2,3] shows 2/3 in A2A6B8, and [0,0]
            // also uses A2A6B8 because zero is excluded.
            if (trophy[0] == trophy[1] && trophy[0] != 0) {
                findViewById<TextView>(R.id.practice_chapter_card_score_view_trophy_tv).setTextColor(
                        ResourceUtils.getColor(
                                R.color.xizhi_FFD300
                        )
                )
            } else {
                findViewById<TextView>(R.id.practice_chapter_card_score_view_trophy_tv).setTextColor(
                        ResourceUtils.getColor(
                                R.color.xizhi_A2A6B8
                        )
                )
            }
        }
    }

    fun setTitle(type: Int, title: String?) {
        findViewById<TextView>(R.id.practice_chapter_card_view_title).text = title
        findViewById<TextView>(R.id.practice_chapter_card_tip_tv).text =
                when (type) {
                    // Only 0 selects the chapter text, and every other value, including negatives,
                    // selects the topic text.
                    0 -> context.getString(R.string.xizhi_homework_practice_chapter_text)
                    else -> context.getString(R.string.xizhi_homework_practice_topic_text)
                }

    }
}
