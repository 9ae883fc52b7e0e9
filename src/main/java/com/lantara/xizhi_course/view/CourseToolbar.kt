/*
 * Custom toolbar for a course screen: it inflates its layout, reads styled attributes and wires
 * clicks to a draft popup, a back-confirm popup, a problem-list popup and a host Listener.
 * bindData shows the stage name and turns on tool icons by code. If the timer icon ends up
 * visible, bindData creates one TimerUtil that reports back through the TimerWork callbacks work
 * and ifCondition. When the left toggle arrow is shown, initUtilsAnimation prepares a shared level
 * animator and a template AnimatorSet; each click copies that set to slide and fade the menu group
 * in or out, and the arrow's tag holds the open state. On teardown the host should call
 * onUtilsDestroy, which dismisses the draft popup, ends a running animation and destroys the
 * timer.
 */
package com.lantara.xizhi_course.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import cc.ibooker.richtext.DensityUtil

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.listeners.NoFastClickListener
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.common.utils.TimerUtil
import com.lantara.xizhi_course.view.popupwindows.ProblemsPopupWindow
import com.lantara.xizhi_course.view.popupwindows.ZBackConfirmPopupWindow
import com.lantara.xizhi_course.view.popupwindows.ZDraftPopuwindow

import kotlinx.android.synthetic.main.xizhi_course_course_toolbar.view.*

class CourseToolbar constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet), TimerUtil.TimerWork {
    // Drives the arrow drawable's level from 0 to 10000 and is played inside each new AnimatorSet;
    // it stays null until showLeftToggleArrow(true) runs, and while null a toggle click does
    // nothing.
    private var utilsStretchValueAnimator: ValueAnimator? = null
    private var screenWidth = 0f
    // Starts as the template with 150 ms accelerate timing; startStretchAnimator replaces it with
    // a copy of that timing, so it also refers to the last run that endUtilsAnimator may end.
    private var animatorSet0: AnimatorSet? = null

    var question: QuestionBean? = null

    private var zDraftPopuwindow: ZDraftPopuwindow? = null
    // Built on the first back tap; confirming it only calls the listener's onPauseCourse.
    private val zBackConfirmPopupWindow by lazy {
        ZBackConfirmPopupWindow(context).apply {
            setOnBackConfirmListener {
                mListener?.onPauseCourse()
            }
        }
    }
    private var problemsPopupWindow: ProblemsPopupWindow? = null

    interface Listener {
        fun onPauseCourse()
        fun onGiveUpCourse()
        fun onPatternClick()
    }

    // Lets the host gate the timer; ifCondition below is true only when this returns true and the
    // timer text is visible.
    interface TimerToggle {
        fun ifCondition(): Boolean
    }

    private var timerUtil: TimerUtil? = null
    var timerToggle: TimerToggle? = null
    private var mListener: Listener? = null

    fun setPatternVisiable(isVisiable: Boolean) {
        tvCourseToolbarPattern.visibility = if (isVisiable) VISIBLE else GONE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_course_toolbar, this, true)
        // Defaults when unset: left toggle arrow hidden, expand-question arrow shown, and the
        // default expand button background.
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CourseToolbar)
        val isShowLeftToggleArrow =
            typeArray.getBoolean(R.styleable.CourseToolbar_show_left_toggle_arrow, false)
        val showExpendQuestionArrow =
            typeArray.getBoolean(R.styleable.CourseToolbar_show_expend_question_arrow, true)
        val expendButtonBg = typeArray.getResourceId(
            R.styleable.CourseToolbar_expend_button_bg, R.drawable.xizhi_course_bg_course_toolbar_expend
        )
        typeArray.recycle()

        layout_img_draft.setOnClickListener {
            showDraftPopupWindow()
        }
        layout_back.setOnClickListener {
            zBackConfirmPopupWindow.showTop()
        }
        showLeftToggleArrow(isShowLeftToggleArrow)
        // getResourceId yields 0 when the attribute resolves to no resource, and in that case the
        // layout's own background is kept.
        if (expendButtonBg != 0) {
            course_toolbar_iv_expand_question.background =
                resources.getDrawable(expendButtonBg, null)
        }
        course_toolbar_iv_expand_question.isVisible(showExpendQuestionArrow)
        course_toolbar_iv_expand_question.setOnClickListener {
            showProblemsPopupWindow()
        }
        tvCourseToolbarPattern.setOnClickListener {
            mListener?.onPatternClick()
        }

        // Without the left arrow the menu group gets 16dp side margins and a rounded background;
        // with it, zero margins and a background without radius.
        course_toolbar_menus_vg.run {
            val params = layoutParams as FrameLayout.LayoutParams
            if (!isShowLeftToggleArrow) {
                params.marginEnd = DensityUtil.dp2px(context, 16f)
                params.marginStart = DensityUtil.dp2px(context, 16f)
                setBackgroundResource(R.drawable.xizhi_course_course_toolbar_menu_bg)
            } else {
                params.marginEnd = DensityUtil.dp2px(context, 0f)
                params.marginStart = DensityUtil.dp2px(context, 0f)
                setBackgroundResource(R.drawable.xizhi_course_course_toolbar_menu_bg_noradius)
            }
            layoutParams = params
        }
    }

    // Each call with true resets the arrow to the closed state (tag 0), rebinds the container
    // click and rebuilds the animators, which also hides the menu group again.
    fun showLeftToggleArrow(show: Boolean) {
        iv_utils_stretch.isVisible(show)
        if (show) {
            iv_utils_stretch.run {
                setImageResource(R.drawable.xizhi_topic_src_rotate_triangle_f_0_t_180)
                tag = 0
            }
            ct_left_icon_container.setOnClickListener(object : NoFastClickListener() {
                override fun onNoFastClick(view: View?) {
                    startStretchAnimator()
                }
            })
            initUtilsAnimation()
        }
    }

    // A null argument or a null tool_box changes nothing beyond the stage name; the timer is only
    // considered after all tool codes are applied.
    fun bindData(courseToolbarData: CourseToolbarData?) {
        courseToolbarData?.run {
            showCurrentStage(this.stage_name ?: "")
            this.tool_box?.run {
                for (item in this) {
                    showToolsIconsVisibility(item)
                }
                if (tv_timer.visibility == View.VISIBLE) {
                    // Creating the TimerUtil only once keeps repeated bindData calls from starting
                    // a second timer.
                    if (timerUtil == null) {
                        timerUtil = TimerUtil().apply {
                            setTimerWork(this@CourseToolbar)
                        }
                        timerUtil?.initTimer()
                    }
                }
            }
        }
    }

    private fun showToolsIconsVisibility(toolName: String) {
        if (!TextUtils.isEmpty(toolName)) {
            // Codes other than 1, 2, 4 and 5 are ignored, and nothing is hidden here, so icons
            // shown by an earlier bindData stay visible.
            when (toolName) {
                "1" -> tv_timer.visibility = View.VISIBLE
                "2" -> layout_img_draft.visibility = View.VISIBLE
                "4" -> layout_back.visibility = View.VISIBLE
                "5" -> tvCourseToolbarPattern.visibility = View.VISIBLE
            }
        }
    }

    // An empty stage name leaves the previous text and visibility untouched.
    private fun showCurrentStage(current_stage: String) {
        if (!TextUtils.isEmpty(current_stage)) {
            tv_link_name.text = current_stage
            tv_link_name.visibility = View.VISIBLE
        }
    }


    private fun startStretchAnimator() {
        if (null == utilsStretchValueAnimator) {
            return
        }
        // Tag 0 means collapsed and 1 expanded; the tag flips only in onAnimationEnd, so it
        // reflects the last finished run.
        val isExpand = iv_utils_stretch.tag as Int
        // Copies duration and interpolator from the previous set; the null check above ensures
        // initUtilsAnimation has already created one.
        animatorSet0 = AnimatorSet().apply { duration = animatorSet0!!.duration; interpolator = animatorSet0!!.interpolator }

        // Opening disables the expand-question button, slides the menus in from one screen width
        // left (on a 1080 px screen translationX goes -1080 to 0) and fades alpha from 0 to 1.
        if (isExpand == 0) {
            //展开
            course_toolbar_iv_expand_question.isClickable = false
            iv_utils_stretch.setImageResource(R.drawable.xizhi_topic_src_rotate_triangle_f_0_t_180)
            val translationLeftOpenAnimator =
                ObjectAnimator.ofFloat(course_toolbar_menus_vg, "translationX", -screenWidth, 0F)
            translationLeftOpenAnimator.repeatMode = ValueAnimator.RESTART
            val translationMenusOpenAnimator =
                ObjectAnimator.ofFloat(course_toolbar_menus_vg, "alpha", 0F, 1F)
            translationMenusOpenAnimator.repeatMode = ValueAnimator.RESTART
            // A fresh AnimatorSet is built on every toggle, so only this direction's animators run
            // with the shared stretch animator.
            animatorSet0!!.play(utilsStretchValueAnimator).with(translationLeftOpenAnimator)
                .with(translationMenusOpenAnimator)
        } else {
            //收起
            course_toolbar_iv_expand_question.isClickable = true
            // Closing re-enables the expand-question button and reverses both animations; the
            // group stays VISIBLE but ends transparent and off screen.
            iv_utils_stretch.setImageResource(R.drawable.xizhi_topic_src_rotate_triangle_f_180_t_0)
            val translationLeftHideAnimator =
                ObjectAnimator.ofFloat(course_toolbar_menus_vg, "alpha", 1F, 0F)
            translationLeftHideAnimator.repeatMode = ValueAnimator.RESTART
            val translationMenusHideAnimator =
                ObjectAnimator.ofFloat(course_toolbar_menus_vg, "translationX", 0F, -screenWidth)
            translationMenusHideAnimator.repeatMode = ValueAnimator.RESTART
            animatorSet0!!.play(utilsStretchValueAnimator).with(translationMenusHideAnimator)
                .with(translationLeftHideAnimator)
        }
        animatorSet0!!.start()
    }

    // end() jumps the running set to its final values, so an interrupted toggle still reaches
    // onAnimationEnd and flips the tag.
    private fun endUtilsAnimator() {
        animatorSet0?.run {
            if (isRunning) {
                end()
                cancel()
            }
        }
    }

    /**
     * 初始化工具栏展开/收起动画
     */
    private fun initUtilsAnimation() {
        animatorSet0 = AnimatorSet()
        animatorSet0?.duration = 150
        val interpolator =  AccelerateInterpolator()
        animatorSet0?.interpolator = interpolator

        // Measured once here and used as the slide distance in both directions.
        screenWidth = DensityUtil.getScreenWidth(context).toFloat()
        // Starts hidden and only becomes visible when a stretch animation starts.
        course_toolbar_menus_vg.visibility = View.GONE
        utilsStretchValueAnimator = ValueAnimator.ofInt(0, 10000)
        utilsStretchValueAnimator?.run {
            repeatMode = ValueAnimator.RESTART
            this.interpolator = interpolator
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                iv_utils_stretch.setImageLevel(value)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // Re-enables the toggle and flips the tag so the next click runs the opposite
                // direction.
                override fun onAnimationEnd(animation: Animator) {
                    ct_left_icon_container.isClickable = true
                    val isExpand = iv_utils_stretch.tag as Int
                    if (isExpand == 0) {
                        iv_utils_stretch.tag = 1
                    } else {
                        iv_utils_stretch.tag = 0
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                // Keeping the container unclickable during the run stops a second toggle from
                // starting mid-animation.
                override fun onAnimationStart(animation: Animator) {
                    course_toolbar_menus_vg.visibility = View.VISIBLE
                    ct_left_icon_container.isClickable = false
                }
            })
        }
    }

    private fun showDraftPopupWindow() {
        if (zDraftPopuwindow == null) {
            zDraftPopuwindow = ZDraftPopuwindow(context)
        }
        // One draft popup is reused and shown only when not already showing, so repeated taps
        // don't stack it.
        if (!zDraftPopuwindow!!.isShowing) {
            zDraftPopuwindow?.showTop()
        }
    }

    private fun closeDraftPopupWindow() {
        if (null != zDraftPopuwindow && zDraftPopuwindow!!.isShowing) {
            zDraftPopuwindow?.dismiss()
        }
    }

    private fun onDestroyTimer() {
        timerUtil?.onDestroy()
    }

    private fun closeAllUtilsWindows() {
        closeDraftPopupWindow()
    }

    // Only the draft popup is dismissed here; the back-confirm and problem-list popups are left as
    // they are.
    fun onUtilsDestroy() {
        closeAllUtilsWindows()
        endUtilsAnimator()
        onDestroyTimer()
    }

    // TimerWork callback that writes the time text supplied by the timer into the timer view.
    override fun work(showTime: String) {
        tv_timer?.run {
            tv_timer.setText(showTime)
        }
    }

    // False when the timer text is hidden, no toggle is set, or the toggle returns false.
    override fun ifCondition(): Boolean {
        return if (tv_timer.visibility == View.VISIBLE && timerToggle?.ifCondition() == true) true else false
    }

    fun onTimerResume() {
        timerUtil?.onTimerResume()
    }

    fun onTimerPause() {
        timerUtil?.onTimerPause()
    }

    fun initTimer() {
        timerUtil?.initTimer()
    }

    // Returns 0 when bindData never created a timer.
    fun timerTime(): Int {
        if (timerUtil != null) {
            return timerUtil!!.timerTime()
        }
        return 0
    }

    // Replaces the click listener set in init, so this button no longer opens the problem-list
    // popup.
    fun setOnRightArrowClickListener(block: () -> Unit) {
        course_toolbar_iv_expand_question.setOnClickListener {
            block()
        }
    }

    /**
     * true 显示，false隐藏 menu
     */
    fun toggleMenuView(show: Boolean) {
        course_toolbar_menus_vg.isVisible(show)
    }

    /**
     * true 显示，false隐藏 题目
     */
    fun toggleQuestionView(show: Boolean) {
        course_toolbar_question_layout.isVisible(show)
    }

    fun getQuestionTv(): LaTeXView? = course_toolbar_tv_question

    // Stores the question for showProblemsPopupWindow and renders its stem texts as LaTeX.
    fun setQuestionData(question: QuestionBean?) {
        this.question = question
        course_toolbar_tv_question.setLatex(question?.stem?.texts)
    }

    /**
     * 展示 问题列表弹窗
     */
    fun showProblemsPopupWindow() {
        // Without a question set by setQuestionData, only a toast is shown.
        if (question == null) {
            ToastUtils.showShort("question is null, set question first!")
            return
        }
        if (problemsPopupWindow == null) {
            // Created once against the current top activity; later calls only pass in the current
            // question before showing it.
            problemsPopupWindow = ProblemsPopupWindow(ActivityUtils.getTopActivity())
        }
        problemsPopupWindow?.setCourseQuestionBean(question!!)
        if (problemsPopupWindow?.isShowing == false) {
            problemsPopupWindow?.showTop()
        }
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    // Limits how many lines the question text may take.
    fun setMaxLine(maxLines: Int) {
        course_toolbar_tv_question.maxLines = maxLines
    }
}
