/*
 * Shows one plan step as a row. It has a content slot filled through setContentView, a progress
 * bar whose drawable is chosen by a theme number, a status view, and a tag shown only while the
 * step is processing. Two styled attributes set the height of a padding view and the tag text.
 * setStatus remembers the last status and updates the status view and progress bar only when the
 * status changes. When a step leaves the locked state, the bar animates from empty to full.
 */
package com.lantara.aixizhi.business.plan

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantara.aixizhi.R

class PlanItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    private val mView =
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_plan_item, this, true)
    private var mTip: String? = ""
    private var mCurrentStatus: String = ""

    /**
     * Attribute index 0 is read as the padding height in pixels, defaulting to 0. Index 1 is the
     * tag text, which may be null.
     */
    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.PlanItemView)
        findViewById<View>(R.id.xizhi_app_plan_item_content_padding).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                typeArray.getDimension(0, 0F).toInt()
            )
        mTip = typeArray.getString(1)
        typeArray.recycle()
    }

    fun setContentView(view: View) {
        // Any earlier content is removed first, so the slot holds at most one view.
        findViewById<FrameLayout>(R.id.xizhi_app_plan_item_content_view).apply {
            removeAllViews()
            addView(view)
        }
    }

    fun setThemeType(type: Int) {
        findViewById<ProgressBar>(R.id.xizhi_app_plan_progress).setProgressDrawable(
            resources.getDrawable(
                when (type) {
                    1 -> R.drawable.xizhi_app_bg_plan_progress_1

                    2 -> R.drawable.xizhi_app_bg_plan_progress_2

                    3 -> R.drawable.xizhi_app_bg_plan_progress_3

                    4 -> R.drawable.xizhi_app_bg_plan_progress_4

                    else -> 0
                }, null
            )
        )
    }

    fun setStatus(newStatus: String) {
        // The tag is refreshed on every call, even when the status has not changed.
        if (newStatus == "processing") {
            findViewById<TextView>(R.id.xizhi_app_plan_tag).apply {
                visibility = View.VISIBLE
                text = mTip
            }
        } else {
            findViewById<TextView>(R.id.xizhi_app_plan_tag).apply {
                visibility = View.GONE
            }
        }
        // The stored status starts empty, so the first call always applies. For example,
        // setStatus("locked") sets progress to 0. A later setStatus("processing") then animates
        // the bar from 0 to 100 over 450 ms, after a 200 ms delay.
        if (mCurrentStatus != newStatus) {
            mView.findViewById<PlanStatusView>(R.id.xizhi_app_plan_status).setStatus(newStatus)
            when {
                mCurrentStatus == "locked" -> {
                    ValueAnimator.ofInt(0, 100).apply {
                        addUpdateListener {
                            findViewById<ProgressBar>(R.id.xizhi_app_plan_progress).progress =
                                it.animatedValue as? Int ?: 0
                        }
                        duration = 450L
                        startDelay = 200L
                    }.start()
                }
                newStatus == "locked" -> {
                    findViewById<ProgressBar>(R.id.xizhi_app_plan_progress).progress = 0
                }
                else -> {
                    findViewById<ProgressBar>(R.id.xizhi_app_plan_progress).progress = 100
                }
            }
            mCurrentStatus = newStatus
        }
    }
}
