/*
 * A status badge that shows an icon and a label for one of five plan states and animates between
 * them. setStatus drops repeated values and passes new ones to handleAnimation, which reads
 * mCurrentType as the previous state before setStatus overwrites it. The first status is applied
 * at once. Later ones move the old label into a hint view, rewrite the hidden main label, then
 * shrink, swap and regrow the icon while the label fades back in and the hint slides away.
 */
package com.lantara.aixizhi.business.plan

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringDef
import com.lantara.aixizhi.R

class PlanStatusView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet) {

    /**
     * These are the five accepted status strings. The StringDef annotation lets lint flag other
     * strings passed where StatusType is required, but nothing checks them at runtime.
     */
    companion object{
        const val LOCKED = "locked"
        const val UNLOCKED = "unlocked"
        const val PROCESSING = "processing"
        const val FINISHED = "finished"
        const val SHOW = "show"

        @StringDef(value = [LOCKED, UNLOCKED, PROCESSING, FINISHED, SHOW])
        @Retention(value = AnnotationRetention.RUNTIME)
        annotation class StatusType
    }

    /**
     * Holds the status now shown. The empty string means no status has been set yet, which selects
     * the immediate, unanimated path in handleAnimation.
     */
    private var mCurrentType = ""

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_plan_status_view, this, true)
    }

    fun setStatus(@StatusType newType: String) {
        if (mCurrentType != newType) {
            // handleAnimation must run before mCurrentType is updated, because it compares against
            // the old value. If the two lines were swapped, the early return in the animated
            // branch would fire, so the icon animation would be skipped and the new label would
            // stay hidden at alpha 0.
            handleAnimation(newType)
            mCurrentType = newType
        } else {
            // Setting the same status again changes no view and only logs an error.
            Log.e("PlanStatusView", "状态未发生改变，无需调用动画")
        }
    }

    private fun handleAnimation(@StatusType newType: String) {
        // For the first status ever set, the icon, text and color are applied directly with no
        // animation.
        if (mCurrentType.isBlank()) {
            // The hint is hidden and the main label is fully visible, since there is no earlier
            // label to transition from.
            findViewById<TextView>(R.id.xizhi_app_plan_status_view_hint).alpha = 0f
            findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).alpha = 1f
            when (newType) {
                LOCKED -> {
                    findViewById<ImageView>(R.id.xizhi_app_plan_status_view_icon).setImageResource(
                        R.mipmap.xizhi_app_icon_plan_status_locked
                    )
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "待解锁"
                        // LOCKED uses a different text color from the other four states, which all
                        // share one.
                        setTextColor(Color.parseColor("#A2A6B8"))
                    }
                }
                UNLOCKED -> {
                    findViewById<ImageView>(R.id.xizhi_app_plan_status_view_icon).setImageResource(
                        R.mipmap.xizhi_app_icon_plan_status_start
                    )
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "开始"
                        setTextColor(Color.parseColor("#2ABDB2"))
                    }
                }
                PROCESSING -> {
                    findViewById<ImageView>(R.id.xizhi_app_plan_status_view_icon).setImageResource(
                        R.mipmap.xizhi_app_icon_plan_status_pause
                    )
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "进行中"
                        setTextColor(Color.parseColor("#2ABDB2"))
                    }
                }
                FINISHED -> {
                    findViewById<ImageView>(R.id.xizhi_app_plan_status_view_icon).setImageResource(
                        R.mipmap.xizhi_app_icon_plan_status_finished
                    )
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "已结束"
                        setTextColor(Color.parseColor("#2ABDB2"))
                    }
                }
                SHOW -> {
                    findViewById<ImageView>(R.id.xizhi_app_plan_status_view_icon).setImageResource(
                        R.mipmap.xizhi_app_icon_plan_status_see
                    )
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "可查看"
                        setTextColor(Color.parseColor("#2ABDB2"))
                    }
                }
            }
        } else {
            // The old label is copied into the hint and shown in place of the main label, so the
            // main label can be rewritten while the previous wording stays on screen.
            findViewById<TextView>(R.id.xizhi_app_plan_status_view_hint).text =
                findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).text
            findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).alpha = 0f
            findViewById<TextView>(R.id.xizhi_app_plan_status_view_hint).alpha = 1f
            // Only the label text and color change here. The icon keeps its old image until the
            // shrink animation below finishes.
            when (newType) {
                LOCKED -> {
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "待解锁"
                        setTextColor(Color.parseColor("#A2A6B8"))
                    }
                }
                UNLOCKED -> {
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "开始"
                        setTextColor(Color.parseColor("#2ABDB2"))
                    }
                }
                PROCESSING -> {
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "进行中"
                        setTextColor(Color.parseColor("#2ABDB2"))
                    }
                }
                FINISHED -> {
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "已结束"
                        setTextColor(Color.parseColor("#2ABDB2"))
                    }
                }
                SHOW -> {
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).apply {
                        text = "可查看"
                        setTextColor(Color.parseColor("#2ABDB2"))
                    }
                }
            }
            if (mCurrentType == "" || mCurrentType == newType){
                return
            }
            // Timeline from this call: the icon shrinks over 0–200 ms. Its end action then regrows
            // the icon over 200–800 ms, while the label fades in and the hint slides out over
            // 600–800 ms after their 400 ms delay.
            findViewById<ImageView>(R.id.xizhi_app_plan_status_view_icon).animate()
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200)
                .withEndAction {
                    // The image is swapped inside the end action, while the icon is at scale zero.
                    // A string outside the five states maps to resource id 0.
                    findViewById<ImageView>(R.id.xizhi_app_plan_status_view_icon).setImageResource(
                        when (newType) {
                            LOCKED -> {
                                R.mipmap.xizhi_app_icon_plan_status_locked
                            }
                            UNLOCKED -> {
                                R.mipmap.xizhi_app_icon_plan_status_start
                            }
                            PROCESSING -> {
                                R.mipmap.xizhi_app_icon_plan_status_pause
                            }
                            FINISHED -> {
                                R.mipmap.xizhi_app_icon_plan_status_finished
                            }
                            SHOW -> {
                                R.mipmap.xizhi_app_icon_plan_status_see
                            }
                            else -> 0
                        }
                    )
                    findViewById<ImageView>(R.id.xizhi_app_plan_status_view_icon).animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(600)
                        .start()
                    // The main label was set to alpha 0 above, so it fades back in here carrying
                    // the new text.
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_text).animate()
                        .setDuration(200)
                        .alpha(1f)
                        .setStartDelay(400)
                        .start()
                    // The hint moves 171 px right of its layout position while fading out, which
                    // uncovers the new label.
                    findViewById<TextView>(R.id.xizhi_app_plan_status_view_hint).animate()
                        .setDuration(200)
                        .setStartDelay(400)
                        .translationX(171f)
                        .alpha(0f)
                        .withEndAction {
                            // After the slide, the hint is placed 171 px to the left and kept
                            // transparent. This happens instantly (duration 0) after a 400 ms
                            // delay, about 1200 ms into the sequence.
                            findViewById<TextView>(R.id.xizhi_app_plan_status_view_hint).animate()
                                .setDuration(0)
                                .setStartDelay(400)
                                .translationX((-171f))
                                .alpha(0f)
                                .start()
                        }
                        .start()
                }
                .start()
        }
    }
}
