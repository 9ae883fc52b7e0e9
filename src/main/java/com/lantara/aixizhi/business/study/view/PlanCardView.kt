/*
 * Shows a study-plan card in one of three layouts, chosen by setData from the plan bean: no plan,
 * a locked plan, or an unlocked or finished plan. For the no-plan and locked layouts it cycles a
 * short list of motivational lines. Each step runs a Runnable on a main-thread Handler that fades
 * the text out and in, and then schedules the next step. The cycle is paused while the view is
 * detached from its window and resumed when it is attached again. Button taps are forwarded to the
 * Listener set through setListener.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.study.bean.StudyPlanBean
import com.lantara.xizhi_common.utils.DensityUtil
import kotlin.math.ceil

class PlanCardView(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /**
     * Shown in the no-plan layout. The rotation runnables pick an entry with index % 3, so this
     * list must keep at least three entries.
     */
    private val mNoPlanCorpus = arrayListOf(
        "要考试，却不知道复习哪里？",
        "书本成堆，怎样复习更有针对性？",
        "还在刷题？你不缺努力，缺方法。"
    )

    /**
     * Shown in the locked layout and chosen with the same index % 3 rule as the no-plan list.
     */
    private val mLockedCorpus = arrayListOf(
        "完成计划，冲刺考试！",
        "专属提分攻略，助力备战考试！",
        "考试在即，快来学习！"
    )

    companion object {
        private const val UNLOCKED = "unlocked"
        private const val FINISHED = "finished"
        private const val LOCKED = "locked"
    }

    /**
     * Counts rotation steps and only grows; the % 3 in each runnable turns it into a list
     * position. For example, 4 selects entry 1.
     */
    private var mCorpusIndex = 0

    /**
     * Tracks whether a rotation has been started, so onAttachedToWindow knows whether to restart
     * it. setData clears it for plans with a status, and handleCorpus sets it.
     */
    private var mCorpusActive = false

    /**
     * Handler on the main looper, so the posted callbacks touch views on the UI thread.
     */
    private val mHandler: Handler

    private var mListener: Listener? = null

    init {
        // The layout is inflated before initView, because initView looks up child views by id.
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_plan_card_view, this, true)
        initView()
        mHandler = Handler(Looper.getMainLooper())
    }

    constructor(context: Context) : this(context, null)

    // Default corpus rotation: swaps the locked-plan text, then advances the index
    private var callback = Runnable {
        // The first entry is shown by setData, so this default runnable uses the index before
        // incrementing it. The runnables assigned in setData increment it first.
        findViewById<TextView>(R.id.xizhi_app_plan_card_view_locked_corpus).replace(
            mLockedCorpus[mCorpusIndex % 3],
            { handleCorpus() })
        mCorpusIndex++
    }

    /**
     * Wires the buttons to the listener. makePlan gets 0 from the no-plan area and 1 from the
     * new-plan button in the finished area.
     */
    private fun initView() {
        findViewById<RelativeLayout>(R.id.xizhi_app_plan_card_view_go_make_plan).setOnClickListener {
            mListener?.makePlan(0)
        }
        findViewById<TextView>(R.id.xizhi_app_plan_card_view_see_plan).setOnClickListener { mListener?.gotoPlan() }
        findViewById<TextView>(R.id.xizhi_app_plan_card_view_go_on).setOnClickListener {
            mListener?.gotoPlan()
        }
        findViewById<TextView>(R.id.xizhi_app_plan_card_view_go_report).setOnClickListener {
            mListener?.gotoReport()
        }
        findViewById<TextView>(R.id.xizhi_app_plan_card_view_go_new_plan).setOnClickListener {
            mListener?.makePlan(1)
        }
    }

    fun setData(studyPlanBean: StudyPlanBean?) {
        if (studyPlanBean != null) {
            // 有计划
            mHandler.removeCallbacks(callback)
            mCorpusActive = false
            mCorpusIndex = 0
            findViewById<TextView>(R.id.xizhi_app_plan_card_view_title).apply {
                text = studyPlanBean.name
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // A status outside the three constants matches no branch, so only the title is
            // updated.
            when (studyPlanBean.status) {
                UNLOCKED, FINISHED -> {
                    findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_no_plan_area).visibility =
                        GONE
                    findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_inactive_area).visibility =
                        GONE
                    findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_active_finish_area).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.xizhi_app_study_plan_card_score).text =
                        studyPlanBean.target_score.toString()
                    findViewById<TextView>(R.id.xizhi_app_study_plan_card_time).text =
                        ceil((studyPlanBean.full_duration ?: 0) / 60f).toInt().toString()
                    findViewById<TextView>(R.id.xizhi_app_study_plan_card_step).text =
                        studyPlanBean.completed_task_count.toString()
                    findViewById<TextView>(R.id.xizhi_app_study_plan_card_step_total).text =
                        "/${studyPlanBean.task_count}"
                    // In a finished plan the step count gets one color when every task is done,
                    // and the unlocked color otherwise. Only a finished plan shows the report and
                    // new-plan buttons instead of the continue button.
                    if (studyPlanBean.status == FINISHED) {
                        if (studyPlanBean.completed_task_count == studyPlanBean.task_count) {
                            findViewById<TextView>(R.id.xizhi_app_study_plan_card_step).setTextColor(
                                Color.parseColor(
                                    "#FEBA1A"
                                )
                            )
                            findViewById<TextView>(R.id.xizhi_app_study_plan_card_step_total).setTextColor(
                                Color.parseColor("#FEBA1A")
                            )
                        } else {
                            findViewById<TextView>(R.id.xizhi_app_study_plan_card_step).setTextColor(
                                Color.parseColor("#2ABDB2")
                            )
                            findViewById<TextView>(R.id.xizhi_app_study_plan_card_step_total).setTextColor(
                                Color.parseColor("#2ABDB2")
                            )
                        }
                        findViewById<TextView>(R.id.xizhi_app_study_plan_card_step_status).text =
                            "特训完毕"
                        findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_finished_button_area).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.xizhi_app_plan_card_view_go_on).visibility =
                            GONE
                    } else {
                        findViewById<TextView>(R.id.xizhi_app_study_plan_card_step).setTextColor(
                            Color.parseColor("#2ABDB2")
                        )
                        findViewById<TextView>(R.id.xizhi_app_study_plan_card_step_total).setTextColor(
                            Color.parseColor("#2ABDB2")
                        )
                        findViewById<TextView>(R.id.xizhi_app_plan_card_view_go_on).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_finished_button_area).visibility =
                            GONE
                        findViewById<TextView>(R.id.xizhi_app_study_plan_card_step_status).text =
                            "完成进度"
                    }
                }
                LOCKED -> {
                    findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_no_plan_area).visibility =
                        GONE
                    findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_active_finish_area).visibility =
                        GONE
                    findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_inactive_area).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.xizhi_app_plan_card_view_locked_corpus).text =
                        mLockedCorpus[0]
                    findViewById<TextView>(R.id.xizhi_app_plan_card_view_goal).text =
                        "目标：${studyPlanBean.target_score}分"
                    // This replaces the callback field, so later removeCallbacks, attach and
                    // detach calls act on this locked-text rotation.
                    callback = Runnable {
                        mCorpusIndex++
                        findViewById<TextView>(R.id.xizhi_app_plan_card_view_locked_corpus).replace(
                            mLockedCorpus[mCorpusIndex % 3],
                            { handleCorpus() })
                    }
                    // Starts the rotation. The first change happens about 3 seconds later, after
                    // which each step ends by scheduling the next one.
                    handleCorpus()
                }
            }
        } else {
            // With no plan, the title shows a fixed label with an icon on its right, 4dp away from
            // the text.
            findViewById<TextView>(R.id.xizhi_app_plan_card_view_title).apply {
                text = "学习计划"
                compoundDrawablePadding = DensityUtil.dp2px(4f)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xizhi_common_icon_vip, 0)
            }
            findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_active_finish_area).visibility =
                GONE
            findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_inactive_area).visibility =
                GONE
            findViewById<LinearLayout>(R.id.xizhi_app_plan_card_view_no_plan_area).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.xizhi_app_plan_card_view_noplan_corpus).text =
                mNoPlanCorpus[0]
            // The pending step must be removed while callback still refers to the old runnable.
            // After the reassignment below, that runnable could no longer be cancelled.
            mHandler.removeCallbacks(callback)
            callback = Runnable {
                mCorpusIndex++
                findViewById<TextView>(R.id.xizhi_app_plan_card_view_noplan_corpus).replace(
                    mNoPlanCorpus[mCorpusIndex % 3],
                    { handleCorpus() })
            }
            handleCorpus()
        }
    }

    /**
     * Marks the rotation as active even when the view is detached. In that case nothing is posted,
     * and onAttachedToWindow calls this again. Removing the callback first keeps only one pending
     * step.
     */
    private fun handleCorpus() {
        mCorpusActive = true
        if (isAttachedToWindow) {
            mHandler.removeCallbacks(callback)
            mHandler.postDelayed(callback, 3000)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes a rotation that was started earlier or cut off by onDetachedFromWindow.
        if (mCorpusActive) handleCorpus()
    }

    override fun onDetachedFromWindow() {
        // Drops the pending step so that no rotation runs while the card is off screen.
        // mCorpusActive stays set so the rotation can resume on attach.
        mHandler.removeCallbacks(callback)
        super.onDetachedFromWindow()
    }

    /**
     * Fades the text to transparent over duration milliseconds, swaps the text in the end action,
     * then fades it back in. A full rotation cycle is therefore the 3-second delay plus one
     * fade-out.
     */
    private fun TextView.replace(newText: String, action: ((TextView) -> Unit)? = null, duration: Long = 300) {
        this.animate().alpha(0f).setDuration(duration).withEndAction {
            this.text = newText
            this.animate().alpha(1f).setDuration(duration).start()
            // The action runs when the fade-in starts, not when it finishes. The rotation uses it
            // to schedule the next step.
            action?.invoke(this)
        }.start()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        /**
         * type is 0 for the no-plan entry point and 1 for the new-plan button, as set in initView.
         */
        fun makePlan(type: Int?)
        fun gotoPlan()
        fun gotoReport()
    }
}
