/*
 * A report row for one knowledge point on an answer-sheet result screen. It shows the point's
 * LaTeX name with course-status and mastery icons, an optional recommendation banner, and a
 * numbered strip of related questions tinted by result. Callers fill it through setters.
 * setCourseInfo, setHolidayTest and setIsRecommend store the fields that the click handler from
 * init reads only at tap time, so they must be set before the user taps the header. Header taps go
 * through a VipUtils check, and its positive action opens InteractHomeActivity. Taps on question
 * numbers go to the callback from setItemIndexClickAction.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.RecyclerViewCommonAdapter
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_course.bean.ReportHistoryBean
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_homework.R

class XizhiAnswerSheetResultReportPointItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    /**
     * With attachToRoot true, inflate returns the root, so mView is this view itself and the
     * layout's children become its children.
     */
    private val mView: View = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_answer_sheet_result_report_point, this, true)
    /**
     * Both counters are reset in setHistoryList, but the error count only grows inside the item
     * binder, so it reflects items as they are bound rather than the whole list.
     */
    private var mRelativeQuestionTotalCount: Int = 0
    private var mRelativeQuestionErrorCount: Int = 0
    private var mItemIndexClickAction: ((Int) -> Unit)? = null
    private var mModuleContent: String = ""
    private var mHomeworkCourseHistoryId: String = ""
    private var mQuestionPointId: String = ""
    private var mIsRecommend: Boolean? = false
    private var mHolidayType: String? = null
    private var mHolidayTestId: String? = null
    private var mType: Int? = 0
    private var mInteractStatus: Int? = 0

    init {
        val introLayout: RelativeLayout = findViewById(R.id.xizhi_hw_answer_sheet_result_report_point_ll)
        introLayout.setOnClickListener {
            VipUtils.Builder(context)
                .setType(VipUtils.VipType.HOMEWORK_COURSE)
                .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_COURSE)
                .setPositiveAction {
                    // The holiday-test branch runs only when the type is exactly "HOLIDAY_TEST"
                    // and the recommend flag is true, not null. It also passes the test id and
                    // flag and records a click event. Example: type "HOLIDAY_TEST", recommend true
                    // and history id "" opens by point id and module content.
                    if (TextUtils.equals(mHolidayType, "HOLIDAY_TEST") && mIsRecommend == true) {
                        // A non-empty history id wins over the point id. Empty means unset,
                        // because setCourseInfo turns null into "".
                        if (mHomeworkCourseHistoryId.isNotEmpty()) {
                            context.startActivity(InteractHomeActivity.newInstance(getContext(), mHomeworkCourseHistoryId, "course", mHolidayTestId, mIsRecommend))
                        } else {
                            context.startActivity(InteractHomeActivity.newInstance(getContext(), mQuestionPointId, mModuleContent, mHolidayTestId, mIsRecommend))
                        }
                        StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_test_report_recommend_course"))
                    } else {
                        // For every other case, the same history-id-first choice is made without
                        // the holiday extras and without a statistic event.
                        if (mHomeworkCourseHistoryId.isNotEmpty()) {
                            context.startActivity(InteractHomeActivity.newInstance(getContext(), mHomeworkCourseHistoryId, "course"))
                        } else {
                            context.startActivity(InteractHomeActivity.newInstance(getContext(), mQuestionPointId, mModuleContent))
                        }
                    }
                }.verify()
        }
    }

    /**
     * Nulls are stored as "" so the click handler can decide with isNotEmpty alone.
     */
    fun setCourseInfo(historyId: String?, pointId: String?, moduleContent: String?) {
        mModuleContent = moduleContent ?: ""
        mHomeworkCourseHistoryId = historyId ?: ""
        mQuestionPointId = pointId ?: ""
    }

    fun setHolidayTest(type: String?, testId: String?) {
        mHolidayType = type
        mHolidayTestId = testId
    }

    /**
     * A null flag is treated like false. When the banner is shown, the history area's drawable
     * background is removed, and the else branch restores it.
     */
    fun setIsRecommend(isRecommend: Boolean?, corpus: String?) {
        mIsRecommend = isRecommend
        if (isRecommend == true) {
            mView.findViewById<RelativeLayout>(R.id.xizhi_hw_answer_sheet_result_report_point_recommend_area).visibility =
                View.VISIBLE
            mView.findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_report_point_recommend_corpus).text = corpus
            mView.findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_report_history_area).background = null
        } else {
            mView.findViewById<RelativeLayout>(R.id.xizhi_hw_answer_sheet_result_report_point_recommend_area).visibility =
                View.GONE
            mView.findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_report_history_area).background = ResourceUtils.getDrawable(R.drawable.xizhi_hw_bg_answer_sheet_result_report_relative_question_layout)
        }
    }

    /**
     * The item count comes from relatedHistory, while each item's result is read from history at
     * the same position. Example: relatedHistory of 5 and history of 3 shows numbers 1 to 5, and
     * items 4 and 5 get no tint.
     */
    fun setHistoryList(relatedHistory: ArrayList<Int>?, history: ArrayList<ReportHistoryBean>) {
        mRelativeQuestionTotalCount = 0
        mRelativeQuestionErrorCount = 0
        // A null or empty list hides the whole history area and leaves no adapter change.
        if (relatedHistory.isNullOrEmpty()) {
            mView.findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_report_history_area).visibility = View.GONE
        } else {
            mRelativeQuestionTotalCount = relatedHistory.size
            mView.findViewById<LinearLayout>(R.id.xizhi_hw_answer_sheet_result_report_history_area).visibility = View.VISIBLE
            val recycleView = mView.findViewById<RecyclerView>(R.id.xizhi_hw_answer_sheet_result_report_history_rv)
            recycleView.adapter = RecyclerViewCommonAdapter(
                recycleView.context,
                R.layout.xizhi_hw_layout_answer_sheet_result_other_question_item,
                relatedHistory
            ) { itemView, _, position ->
                val index = itemView.findViewById<TextView>(R.id.xizhi_hw_answer_sheet_result_other_question_index)
                // Labels are one-based, while the click callback receives the zero-based position.
                index.text = (position + 1).toString()
                // Results 1 and 3 tint green. Results 0 and 2 tint red and add to the error count.
                // Any other value or a missing entry leaves the tint unchanged.
                if (history.getOrNull(position)?.result == 1 ||
                    history.getOrNull(position)?.result == 3
                ) {
                    index.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#6BC3A3"))
                } else if (history.getOrNull(position)?.result == 0 ||
                    history.getOrNull(position)?.result == 2
                ) {
                    index.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF7676"))
                    mRelativeQuestionErrorCount++
                }
                // Result 3 additionally shows the extra icon on that item.
                if (history.getOrNull(position)?.result == 3) {
                    itemView.findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_other_question_analysised_icon).visibility =
                        View.VISIBLE
                }
                itemView.setOnClickListener {
                    mItemIndexClickAction?.invoke(position)
                }
            }
            recycleView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        }
    }

    /**
     * The name view also carries the course-status drawable set by setCourseStatus.
     */
    fun setName(name: ArrayList<LaTeXElementBean>?) {
        mView.findViewById<LaTeXView>(R.id.xizhi_hw_answer_sheet_result_report_point_name).setLatex(name)
    }

    /**
     * Only one callback is kept, and a later call replaces it. Items already bound read the field
     * at click time, so they use the newest action.
     */
    fun setItemIndexClickAction(action: (Int) -> Unit) {
        this.mItemIndexClickAction = action
    }

    fun setCourseType(type: Int? = 0) {
        mType = type
    }

    fun setCourseStatus(courseStatus: Int) {
        // Any status other than 0, 1 or 2 falls back to the same drawable as 0.
        var drawable = when(courseStatus) {
            0 -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_new)
            1 -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_pause)
            2 -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_finish)
            else -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_new)
        }
        // setCompoundDrawables uses the drawable's own bounds, so without this step the icon would
        // have empty bounds and not appear.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mView.findViewById<LaTeXView>(R.id.xizhi_hw_answer_sheet_result_report_point_name)
            .setCompoundDrawables(drawable, null, null, null)

    }

    /**
     * The status is stored even when it falls outside the cases below.
     */
    fun setMasterStatus(status: Int) {
        mInteractStatus = status
        var iv: ImageView = mView.findViewById<ImageView>(R.id.xizhi_hw_answer_sheet_result_report_point_master_status_iv)
        when (status) {
            // 0-薄弱 1-及格 2-精通
            0 -> {
                iv.visibility = VISIBLE
                iv.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_weak))
            }
            1 -> {
                iv.visibility = VISIBLE
                iv.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_base))
            }
            2 -> {
                iv.visibility = VISIBLE
                iv.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_prefect))
            }
            else -> {
                // Any status other than 0, 1 or 2 hides the mastery icon instead of showing a
                // default.
                iv.visibility = GONE
            }
        }
    }
}
