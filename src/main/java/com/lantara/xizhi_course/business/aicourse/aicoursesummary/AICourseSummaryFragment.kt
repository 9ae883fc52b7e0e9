/*
 * Shows the summary of one AI course session: a fragment created with a course id asks its view
 * model for summary data, then fills time, count, rate, grade labels and two point lists from the
 * observed result. The view model is set up in onAttach, so its observers exist before initData
 * starts the request. Request state drives the loading dialog and the error toast. Both lists use
 * one inner adapter class that reads rows directly from the view model's current result and shows
 * at most five until the matching "more" view is tapped. A dashed divider decoration and the grade
 * and mastery styling helpers finish each row.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursesummary

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.aicourse.AICourseReportWebViewActivity

import java.util.Locale

import kotlin.math.roundToInt

/**
 *《AI课总结信息》
 */
class AICourseSummaryFragment : BaseFragment() {

    companion object {
        /** 掌握情况：薄弱点 */
        private const val MASTERY_WEAK = "weak"

        /** 掌握情况：基本掌握 */
        private const val MASTERY_ALMOST = "almost"

        /** 掌握情况：完美掌握 */
        private const val MASTERY_PERFECT = "perfect"

        /** 评级：S */
        private const val GRADE_S = "S"

        /** 评级：A */
        private const val GRADE_A = "A"

        /** 评级：B */
        private const val GRADE_B = "B"

        /**
         * Adapter type keys: TYPE_BASIC_POINT makes an adapter read topic_list, and
         * TYPE_OTHER_POINT makes it read kaodian_list.
         */
        private const val TYPE_BASIC_POINT = "TYPE_BASIC_POINT"
        private const val TYPE_OTHER_POINT = "TYPE_OTHER_POINT"

        /**
         * Arguments key that newInstance writes and initData reads back.
         */
        private const val USER_AI_COURSE_ID = "USER_AI_COURSE_ID"

        /**
         * Creating the fragment here puts the course id in the arguments bundle, which the
         * fragment framework restores when it recreates the fragment.
         */
        fun newInstance(userAiCourseId: String): AICourseSummaryFragment {
            val fragment = AICourseSummaryFragment()
            val bundle = Bundle()
            bundle.putString(USER_AI_COURSE_ID, userAiCourseId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in initObserve, which runs from onAttach. initData depends on that order, because
     * reading a lateinit before assignment throws.
     */
    private lateinit var mViewModel: AiCourseSummaryViewModel
    /**
     * Stays empty until initData reads the argument. The report button builds its URL from this
     * value.
     */
    private var mCourseId = ""

    override fun getContentViewId() = R.layout.xizhi_course_layout_fragment_aicourse_summary

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initObserve()
    }

    /**
     * Stops any speech playback while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        SpeakManager.pause()
    }

    override fun initView() {
        // This is the first access to the lazy adapters, so they are created here with their type
        // keys.
        requireView().findViewById<RecyclerView>(R.id.xizhi_course_aicourse_summary_basic_point_rv).apply {
            adapter = mBasicPointAdapter
            addItemDecoration(PointItemDecoration())
        }

        requireView().findViewById<RecyclerView>(R.id.xizhi_course_aicourse_summary_other_point_rv).apply {
            adapter = mOtherPointAdapter
            addItemDecoration(PointItemDecoration())
        }

        // The adapter's setter refreshes the list to full length. The tapped view is then hidden,
        // and later results keep it hidden because needShowMore returns false once isShowAll is
        // set.
        requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_basic_point_more).setOnClickListener {
            mBasicPointAdapter.isShowAll = true
            it.visible(false)
        }

        requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_other_point_more).setOnClickListener {
            mOtherPointAdapter.isShowAll = true
            it.visible(false)
        }

        requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_exit_button).setOnClickListener {
            activity?.finish()
        }

        // Passes the current course id in the report URL, opens the report activity and finishes
        // this screen.
        requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_report_button).setOnClickListener {
            val url = "http://report-host.example/#/CourseReport?id=$mCourseId&app=1"
            AICourseReportWebViewActivity.start(url = url)
            activity?.finish()
        }
    }

    override fun initData() {
        // A missing argument becomes an empty id, which is still sent to the view model.
        mCourseId = arguments?.getString(USER_AI_COURSE_ID) ?: ""
        mViewModel.getSummaryData(mCourseId)
    }

    private fun initObserve() {
        mViewModel = ViewModelProviders.of(this)[AiCourseSummaryViewModel::class.java]
        // Observers use the fragment as lifecycle owner because they are registered from onAttach.
        // "loading" and "ok" toggle the dialog, and any other state string is shown in the toast
        // as the error text.
        mViewModel.requestState.observe(this, Observer {
            when (it) {
                "loading" -> {
                    showLoading()
                }
                "ok" -> {
                    dismissLoading()
                }
                else -> {
                    dismissLoading()
                    ToastUtils.showShort("发生错误: $it")
                }
            }
        })

        mViewModel.aiCourseSummaryResult.observe(this, Observer {
            // Each delivered result is written into the current view through requireView, which
            // throws if the fragment has no view at that moment.
            requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_learning_time).text =
                TimeUtil.formatSecondToMinuteInt(it.learning_data.duration.toInt())

            requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_point_count).text =
                it.learning_data.kaodian_count.toString()

            // The rate is shown unchanged with a percent sign appended, so 85 becomes "85%".
            requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_correct_rate).text =
                "${it.learning_data.correct_rate}%"

            setGrade(requireView().findViewById(R.id.xizhi_course_aicourse_summary_learning_time_grade), it.lesson_evaluation.learning_time)

            setGrade(requireView().findViewById(R.id.xizhi_course_aicourse_summary_base_knowledge_grade), it.lesson_evaluation.basic_knowledge)

            setGrade(requireView().findViewById(R.id.xizhi_course_aicourse_summary_pattern_grade), it.lesson_evaluation.application_of_question_pattern)

            setGrade(requireView().findViewById(R.id.xizhi_course_aicourse_summary_lesson_test_grade), it.lesson_evaluation.lesson_test)

            requireView().findViewById<ImageView>(R.id.xizhi_course_aicourse_summary_overview_grade).setImageResource(
                when (it.lesson_evaluation.overview.toUpperCase(Locale.ENGLISH)) {
                    GRADE_S -> R.mipmap.xizhi_course_layout_fragment_aicourse_summary_s
                    GRADE_A -> R.mipmap.xizhi_course_layout_fragment_aicourse_summary_a
                    else -> R.mipmap.xizhi_course_layout_fragment_aicourse_summary_b
                }
            )


            // The adapters keep no list copy, so these refreshes make them reread the new result
            // through getItemCount and onBindViewHolder.
            mBasicPointAdapter.notifyDataSetChanged()
            mOtherPointAdapter.notifyDataSetChanged()

            // Recomputed for every result from the list size and the expanded flag.
            requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_basic_point_more).visible(
                mBasicPointAdapter.needShowMore()
            )

            requireView().findViewById<TextView>(R.id.xizhi_course_aicourse_summary_other_point_more).visible(
                mOtherPointAdapter.needShowMore()
            )
        })
    }

    /**
     * 设置评级
     * @param textView TextView
     * @param grade String 评级 S/A/B
     */
    private fun setGrade(textView: TextView, grade: String) {
        // A fixed English locale makes the upper-casing independent of device language, so "s"
        // always becomes "S".
        textView.text = grade.toUpperCase(Locale.ENGLISH)

        // Only S, A and B change the colour. Any other grade keeps the colour the TextView already
        // had.
        when (grade.toUpperCase(Locale.ENGLISH)) {
            GRADE_S -> textView.setTextColor(Color.parseColor("#FEC12C"))
            GRADE_A -> textView.setTextColor(Color.parseColor("#79A1FF"))
            GRADE_B -> textView.setTextColor(Color.parseColor("#28BDB2"))
        }
    }

    /**
     * Matches the mastery string exactly, with case mattering. An unmatched value leaves the
     * view's earlier text, colours and icon in place.
     */
    private fun setMastery(textView: TextView, mastery: String) {
        when (mastery) {
            MASTERY_PERFECT -> {
                textView.text = "完美掌握"
                val drawable = textView.resources.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_prefect, null)
                // setCompoundDrawables draws with the drawable's own bounds, so the 18dp square
                // bounds must be set first for the icon to appear at that size.
                drawable.setBounds(0, 0, DensityUtil.dp2px(18f), DensityUtil.dp2px(18f))
                textView.setTextColor(Color.parseColor("#FFA30A"))
                textView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF5C5"))
                textView.setCompoundDrawables(drawable, null, null, null)
            }
            MASTERY_ALMOST -> {
                textView.text = "基本掌握"
                val drawable = textView.resources.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_base, null)
                drawable.setBounds(0, 0, DensityUtil.dp2px(18f), DensityUtil.dp2px(18f))
                textView.setTextColor(Color.parseColor("#41AFEB"))
                textView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DFF4FF"))
                textView.setCompoundDrawables(drawable, null, null, null)
            }
            MASTERY_WEAK -> {
                textView.text = " 薄弱点 "
                val drawable = textView.resources.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_weak, null)
                drawable.setBounds(0, 0, DensityUtil.dp2px(18f), DensityUtil.dp2px(18f))
                textView.setTextColor(Color.parseColor("#F67072"))
                textView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFEFEF"))
                textView.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    /**
     * Both null and false give GONE, so the view takes no layout space. Only true shows it.
     */
    private fun View.visible(show: Boolean?) {
        this.visibility = if (show == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Lazy creation lets initView use these even though they are declared below it.
     */
    private val mBasicPointAdapter by lazy {
        PointListAdapter(TYPE_BASIC_POINT)
    }

    private val mOtherPointAdapter by lazy {
        PointListAdapter(TYPE_OTHER_POINT)
    }

    private inner class PointItemDecoration : RecyclerView.ItemDecoration() {
        private val mBounds = Rect()
        private val mPaint by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.style = Paint.Style.STROKE
                this.strokeWidth = DensityUtil.dp2px(1f).toFloat()
                this.color = Color.parseColor("#E9EAF0")
                // The dash lengths are raw pixels, not dp: 10 drawn, then 15 skipped.
                this.pathEffect = DashPathEffect(floatArrayOf(10f, 15f), 0f)
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            // The save and restore pair keeps any canvas state changes from reaching the drawing
            // that follows.
            c.save()

            // The line is inset 16dp from both edges of the RecyclerView.
            val left = DensityUtil.dp2px(16f).toFloat()
            val right = parent.width - DensityUtil.dp2px(16f).toFloat()

            // Subtracting one skips the last attached child, so no divider is drawn under the
            // final visible row. A single child gets no line at all.
            val childCount = parent.childCount - 1
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, mBounds)
                // Adding translationY keeps the line attached to items while they are animating.
                val bottom = mBounds.bottom + child.translationY.roundToInt()

                // The decoration adds no offsets, so the line is drawn on the last pixel rows
                // inside each item's decorated bounds.
                c.drawLine(left, (bottom - 1).toFloat(), right, bottom.toFloat(), mPaint)
            }
            c.restore()
        }
    }

    private inner class PointItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: LaTeXView = itemView.findViewById(R.id.xizhi_course_item_aicourse_summary_point_title)
        val tag1: TextView = itemView.findViewById(R.id.xizhi_course_item_aicourse_summary_point_tag_1)
        val tag2: TextView = itemView.findViewById(R.id.xizhi_course_item_aicourse_summary_point_tag_2)
        val tag3: TextView = itemView.findViewById(R.id.xizhi_course_item_aicourse_summary_point_tag_3)
        val mastery: TextView = itemView.findViewById(R.id.xizhi_course_aicourse_summary_point_mastery)
    }

    private inner class PointListAdapter(private val type: String) : RecyclerView.Adapter<PointItemViewHolder>() {

        /**
         * The setter notifies the adapter so that getItemCount's cap is applied again at once.
         */
        var isShowAll = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointItemViewHolder {
            val view = LayoutInflater.from(requireActivity())
                .inflate(R.layout.xizhi_course_layout_item_aicourse_summary_point, parent, false)
            return PointItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: PointItemViewHolder, position: Int) {
            // The list is looked up again on every bind. An unknown type gives null and leaves the
            // holder unbound.
            val list = when (type) {
                TYPE_BASIC_POINT -> {
                    mViewModel.aiCourseSummaryResult.value?.topic_list
                }
                TYPE_OTHER_POINT -> {
                    mViewModel.aiCourseSummaryResult.value?.kaodian_list
                }
                else -> {
                    null
                }
            }

            // getOrNull leaves the row unbound instead of throwing when the position is past the
            // end of the list.
            list?.getOrNull(position)?.apply {
                holder.title.setLatex(this.names)
                holder.tag1.visible(this.point_require)
                holder.tag2.visible(this.point_focal_difficult)
                holder.tag3.apply {
                    // The label text is set even while tag3 is hidden for a null or blank name.
                    this.visible(!topic_label_name.isNullOrBlank())
                    this.text = topic_label_name
                }
                setMastery(holder.mastery, this.mastery)
            }
        }

        override fun getItemCount(): Int {
            return when (type) {
                TYPE_BASIC_POINT -> {
                    mViewModel.aiCourseSummaryResult.value?.topic_list?.size ?: 0
                }
                TYPE_OTHER_POINT -> {
                    mViewModel.aiCourseSummaryResult.value?.kaodian_list?.size ?: 0
                }
                else -> {
                    0
                }
            }.let {
                // With 8 topics the adapter reports 5 rows until isShowAll is set, then 8. With 3
                // topics it reports 3 either way.
                if (isShowAll) {
                    it
                } else {
                    5.coerceAtMost(it)
                }
            }
        }

        /**
         * Returns true only when the list is not expanded and has more than five entries, so 6
         * gives true and 5 gives false.
         */
        fun needShowMore() = if (isShowAll) {
            false
        } else {
            when (type) {
                TYPE_BASIC_POINT -> {
                    mViewModel.aiCourseSummaryResult.value?.topic_list?.size ?: 0
                }
                TYPE_OTHER_POINT -> {
                    mViewModel.aiCourseSummaryResult.value?.kaodian_list?.size ?: 0
                }
                else -> {
                    0
                }
            } > 5
        }
    }
}
