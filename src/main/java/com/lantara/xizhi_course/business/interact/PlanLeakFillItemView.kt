/*
 * A list row view that inflates its layout into itself; setData then fills in a LaTeX title, a
 * status icon, a mastery icon, optional tag chips and a divider, and installs a click handler. A
 * click is routed by status: locked does nothing, unlocked first asks the server to start the
 * course through startPlanLeakFillItem and continues on success, and any other status goes
 * straight to gotoInteractActivity. gotoInteractActivity passes a VipUtils check and, in its
 * positive action, records a statistics event and opens InteractHomeActivity. setData must run
 * before any click, because gotoInteractActivity reads the isLastOne flag and plan id that setData
 * stores.
 */
package com.lantara.xizhi_course.business.interact

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.PlanLeakFillCourseBean
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class PlanLeakFillItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * Status string from the most recent setData call.
     */
    private var mCurrentView: String = ""
    /**
     * Stays null until setData runs; it is forwarded to InteractHomeActivity only when this row is
     * the last one.
     */
    private var mPlanLeakFillId: String? = null
    /**
     * Inflated with attachToRoot true, so the layout's children are added to this LinearLayout and
     * mView refers to this view itself.
     */
    private val mView: View =
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_view_plan_leak_fill_item, this, true)

    /**
     * Written by setData; it hides the divider and decides whether the plan id is passed on.
     */
    private var isLastOne = false
    /**
     * One dialog per row, shown only while a start request is pending.
     */
    private val mLoading = LoadingDialog(context)


    /**
     * Chips are only ever added here and the tags area is only ever made visible, so each call
     * appends to whatever chips the container already holds.
     */
    fun setData(data: PlanLeakFillCourseBean, planLeakFillId: String, isLastOne: Boolean) {
        mView.findViewById<LaTeXView>(R.id.xizhi_app_plan_leak_fill_name)
            .setLatex(data.question_pattern.names)
        mCurrentView = data.status
        mPlanLeakFillId = planLeakFillId

        val courseStatusIcon = mView.findViewById<ImageView>(R.id.xizhi_app_plan_leak_fill_status_icon)
        // Each known status picks its icon, and any other value clears the image with resource 0.
        when (data.status) {
            "locked" -> {
                courseStatusIcon.setImageResource(R.mipmap.xizhi_course_icon_interact_subchapter_status_lock)
            }
            "processing" -> {
                courseStatusIcon.setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_status_pause)
            }
            "unlocked" -> {
                courseStatusIcon.setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_status_new)
            }
            "finished" -> {
                courseStatusIcon.setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_status_finish)
            }
            else -> {
                courseStatusIcon.setImageResource(0)
            }
        }
        val courseMasterStatusIcon = mView.findViewById<ImageView>(R.id.xizhi_app_plan_leak_fill_status_mastery)
        // Mastery drives a second icon independently of status; an unrecognised value also clears
        // it with 0.
        when (data.mastery) {
            "weak" -> {
                courseMasterStatusIcon.setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_master_status_weak)
            }
            "almost" -> {
                courseMasterStatusIcon.setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_master_status_base)
            }
            "perfect" -> {
                courseMasterStatusIcon.setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_master_status_prefect)
            }
            else -> {
                courseMasterStatusIcon.setImageResource(0)
            }
        }
        // Chips are appended in a fixed order: required, then focal/difficult, then weak. With all
        // three flags true, three chips appear, each with a 6dp start margin.
        if (data.point_required) {
            val courseTagsArea = mView.findViewById<LinearLayout>(R.id.xizhi_app_plan_leak_fill_tags_area)
            courseTagsArea.visibility = View.VISIBLE
            val courseTags = mView.findViewById<LinearLayout>(R.id.xizhi_app_plan_leak_fill_tags)
            val tvTag = TextView(mView.context)
            tvTag.background =
                tvTag.resources.getDrawable(R.drawable.xizhi_course_shape_interact_subchapter_content_tags, null)
            // The dp values become pixels, giving 8dp horizontal and 1.5dp vertical padding on
            // each chip.
            tvTag.setPadding(
                DensityUtil.dp2px(8F),
                DensityUtil.dp2px(1.5F),
                DensityUtil.dp2px(8F),
                DensityUtil.dp2px(1.5F)
            )
            tvTag.text = "必考点"
            tvTag.textSize = 12F
            tvTag.setTextColor(Color.parseColor("#A2A6B8"))
            tvTag.gravity = Gravity.CENTER
            val tagsParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tagsParams.marginStart = DensityUtil.dp2px(6F)
            tvTag.layoutParams = tagsParams
            courseTags.addView(tvTag)
        }
        if (data.point_focal_difficult) {
            val courseTagsArea = mView.findViewById<LinearLayout>(R.id.xizhi_app_plan_leak_fill_tags_area)
            courseTagsArea.visibility = View.VISIBLE
            val courseTags = mView.findViewById<LinearLayout>(R.id.xizhi_app_plan_leak_fill_tags)
            val tvTag = TextView(mView.context)
            tvTag.background =
                tvTag.resources.getDrawable(R.drawable.xizhi_course_shape_interact_subchapter_content_tags, null)
            tvTag.setPadding(
                DensityUtil.dp2px(8F),
                DensityUtil.dp2px(1.5F),
                DensityUtil.dp2px(8F),
                DensityUtil.dp2px(1.5F)
            )
            tvTag.text = "重难点"
            tvTag.textSize = 12F
            tvTag.setTextColor(Color.parseColor("#A2A6B8"))
            tvTag.gravity = Gravity.CENTER
            val tagsParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tagsParams.marginStart = DensityUtil.dp2px(6F)
            tvTag.layoutParams = tagsParams
            courseTags.addView(tvTag)
        }
        // A weak mastery value produces both the mastery icon above and a chip here.
        if (data.mastery == "weak") {
            val courseTagsArea = mView.findViewById<LinearLayout>(R.id.xizhi_app_plan_leak_fill_tags_area)
            courseTagsArea.visibility = View.VISIBLE
            val courseTags = mView.findViewById<LinearLayout>(R.id.xizhi_app_plan_leak_fill_tags)
            val tvTag = TextView(mView.context)
            tvTag.background =
                tvTag.resources.getDrawable(R.drawable.xizhi_course_shape_interact_subchapter_content_tags, null)
            tvTag.setPadding(
                DensityUtil.dp2px(8F),
                DensityUtil.dp2px(1.5F),
                DensityUtil.dp2px(8F),
                DensityUtil.dp2px(1.5F)
            )
            tvTag.text = "薄弱点"
            tvTag.textSize = 12F
            tvTag.setTextColor(Color.parseColor("#A2A6B8"))
            tvTag.gravity = Gravity.CENTER
            val tagsParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tagsParams.marginStart = DensityUtil.dp2px(6F)
            tvTag.layoutParams = tagsParams
            courseTags.addView(tvTag)
        }

        this.isLastOne = isLastOne
        val divider = mView.findViewById<View>(R.id.xizhi_app_plan_leak_fill_divider)
        // The last row in the list gets no divider below it.
        divider.visibility = if (isLastOne) View.GONE else View.VISIBLE
        // Debounced click: ignore repeated clicks within 800 ms
        mView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The stored time changes only on accepted clicks. For example, clicks at 1000 ms and
            // 1500 ms differ by 500, which is not above 800, so the second is ignored; a click at
            // 1900 ms differs by 900 and passes.
            if (currentTimeMillis - mView.getLastClickTime() > 800L || mView is Checkable) {
                mView.setLastClickTime(currentTimeMillis)
                // The listener captures the data passed to this setData call, so it routes on that
                // snapshot's status.
                when (data.status) {
                    "locked" -> {
                    }
                    "unlocked" -> {
                        // An unlocked item must be started on the server before it can be entered.
                        startPlanLeakFillItem(data.id, data.question_pattern.id)
                    }
                    else -> {
                        // Processing, finished and unrecognised statuses all enter directly
                        // without a server call.
                        gotoInteractActivity(data.id, data.question_pattern.id)
                    }
                }

            }
        }
    }

    /**
     * The launch sits inside the positive action, so it happens only if VipUtils invokes that
     * action after verify.
     */
    private fun gotoInteractActivity(id: String, pattern_id: String) {
        VipUtils.Builder(context).setType(VipUtils.VipType.HOMEWORK_COURSE)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_COURSE).setPositiveAction {
                val eventData = EventData("interactive_lesson_enter_course_from_homepage")
                // The event is sent with an empty map, so it carries no extra fields.
                val hashMap = HashMap<String, String?>()
                eventData.setData(hashMap)
                StatisticServiceImpl.appUtilRecord(eventData)
                // The type is fixed to "pattern". The plan id is sent only for the last row, and
                // null is sent otherwise.
                ActivityUtils.startActivity(
                    InteractHomeActivity.newInstance(
                        context,
                        pattern_id,
                        "pattern",
                        id,
                        if (isLastOne) mPlanLeakFillId else null
                    )
                )
            }.verify()
    }

    /**
     * Sends the case id as the request body; the request runs on the io scheduler and the
     * callbacks run on the main thread, where the dialog and Toast are handled.
     */
    private fun startPlanLeakFillItem(case_id: String, pattern_id: String) {

        val bean = PlanLeakFillCourseIdBean(case_id)
        CourseHttpServiceManager.mCourseService.startPlanLeakFillCourse(bean)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<Any>>() {
                override fun onSubscribe(d: Disposable) {
                    // The dialog appears as soon as the subscription starts, before any response
                    // arrives.
                    mLoading.show()
                }

                // Any delivered result counts as success and the ResultData contents are not
                // checked. Navigation then goes through the same VIP check as a direct entry.
                override fun onNext(nums: ResultData<Any>) {
                    mLoading.dismiss()
                    Log.e("PlanLeakFillItemView", "开启查漏补缺课程成功");
                    gotoInteractActivity(case_id, pattern_id);
                }

                override fun onError(e: ErrorData) {
                    // On failure the dialog is dismissed and a Toast is shown, with no navigation,
                    // so the item stays in its current state on screen.
                    mLoading.dismiss()
                    Toast.makeText(context, "查漏补缺课程开启失败", Toast.LENGTH_SHORT).show()
                }
            })
    }


}
