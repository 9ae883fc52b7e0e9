/*
 * Binds one chapter row of a custom study plan list to a CustomeStudyPlanChapterResponse. setData
 * is the only entry point. It sets the header, footer and urgent-need markers, and ties the check
 * box to the selection that the ICustomStudyPlanChapterCheckInterface listener keeps. It also
 * fills the score tip, score, core point count and correct rate texts. The holder keeps no
 * selection of its own, and mContext is taken from the row's container on each bind to look up
 * string resources.
 */
package com.lantara.aixizhi.business.customplan

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.customeplan.response.CustomeStudyPlanChapterResponse
import com.lantara.xizhi_common.utils.NumberUtil
import com.lantara.xizhi_common.utils.ktx.isVisible

class CustomStudyPlanChapterItem(view: View) :
    RecyclerView.ViewHolder(view),
    ICustomStudyPlanInterface {

    private val customeStudyPlanChapterItemContainer: LinearLayout =
        view.findViewById(R.id.costome_study_plan_chapter_item_container_ll)
    private val customeStudyPlanChapterItemHeader: View =
        view.findViewById(R.id.costome_study_plan_chapter_item_header)
    private val customeStudyPlanChapterItemFooter: View =
        view.findViewById(R.id.costome_study_plan_chapter_item_footer)
    private val customeStudyPlanChapterItemUrgentNeed: RelativeLayout =
        view.findViewById(R.id.costome_study_plan_chapter_item_urgent_need_rl)
    private val customeStudyPlanChapterItemCheckBox: CheckBox =
        view.findViewById(R.id.costome_study_plan_chapter_item_cb)
    private val customeStudyPlanChapterItemAccountTv: TextView =
        view.findViewById(R.id.costome_study_plan_chapter_item_account_tv)
    private val customeStudyPlanChapterItemAccountTipTv: TextView =
        view.findViewById(R.id.costome_study_plan_chapter_item_account_tip_tv)
    private val customeStudyPlanChapterItemCoreTv: TextView =
        view.findViewById(R.id.costome_study_plan_chapter_item_core_tv)
    private val customeStudyPlanChapterItemCorrectRateTv: TextView =
        view.findViewById(R.id.costome_study_plan_chapter_item_correct_rate_tv)

    private var mContext: Context? = null

    override fun setData(
        bean: CustomeStudyPlanChapterResponse,
        adapter: CustomStudyPlanChapterAdapter,
        isShowHeader: Boolean?,
        isShowFooter: Boolean?,
        listener: ICustomStudyPlanChapterCheckInterface
    ) {
        mContext = customeStudyPlanChapterItemContainer.context

        // Nullable flags are compared with true, so null hides the header or footer just as false
        // does; need_make_up follows the same rule for the urgent-need marker.
        customeStudyPlanChapterItemHeader.isVisible(isShowHeader == true)
        customeStudyPlanChapterItemFooter.isVisible(isShowFooter == true)
        customeStudyPlanChapterItemUrgentNeed.isVisible(bean.need_make_up == true)
        // The box shows the selection the listener keeps; the last bind's listener is dropped
        // first, so setting it reports nothing for the row's previous chapter.
        customeStudyPlanChapterItemCheckBox.setOnCheckedChangeListener(null)
        customeStudyPlanChapterItemCheckBox.isChecked = listener.isChapterSelected(bean)
        // The lambda captures this bind's bean, so a toggle reports the chapter the row currently
        // shows.
        customeStudyPlanChapterItemCheckBox.setOnCheckedChangeListener { _, isChecked ->
            listener.onChapterSelector(bean, isChecked)
        }
        customeStudyPlanChapterItemCheckBox.text = bean.name

        // 根据学段显示对应的分数说明
        customeStudyPlanChapterItemAccountTipTv.text = when(bean.level) {
            // Only level 2 picks the gaokao tip; every other value goes to the else branch's
            // zhongkao string.
            2 -> {
                mContext?.getString(R.string.xizhi_custome_study_plan_chapter_account_gaokao)
            }
            else -> {
                mContext?.getString(R.string.xizhi_custome_study_plan_chapter_account_zhongkao)
            }
        }

        // A null gaokao_score is treated as 0f before NumberUtil.formatRoundInteger formats it,
        // and the 分 suffix is appended, so a missing score still shows a number.
        customeStudyPlanChapterItemAccountTv.text = "${
            NumberUtil.formatRoundInteger(bean.gaokao_score ?: 0f)
        }分"

        customeStudyPlanChapterItemCoreTv.text = "${bean.core_point_count}个"
        when {
            // The dash appears only when correct_percent is 0 and has_question_history is exactly
            // false. With history, or with a null history flag, 0 shows "0%", and a nonzero
            // percent such as 75 shows "75%".
            bean.correct_percent == 0 && bean.has_question_history == false -> {
                customeStudyPlanChapterItemCorrectRateTv.text = "-"
            }
            else -> {
                customeStudyPlanChapterItemCorrectRateTv.text = "${bean.correct_percent}%"
            }
        }
    }
}
