/*
 * A LinearLayout that inflates the bottom step panel, lists course steps in a RecyclerView through
 * InteractHomeStepAdapter, and shows a finish summary with an exercise count, a correct rate and a
 * mastery badge. Step clicks come back from the adapter through onItemClick and go on to the
 * listener given to setInteractClickListener. interactHomeCourseFinish fills the summary and keeps
 * the previous call's count, rate and mastery values. Once mLastCourseStatus holds something other
 * than -1, later calls animate from those saved values to the new ones. The history popup uses
 * whatever setExerciseListData last stored.
 */
package com.lantara.xizhi_course.business.interacthome.views

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.SpacesItemDecoration
import com.lantara.xizhi_common.views.dialog.XizhiPlanRankDialogFragment
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.CourseDirectoryStepBean
import com.lantara.xizhi_course.bean.interact.result.InteractCourseFinishDetailBean
import com.lantara.xizhi_course.bean.interact.result.InteractInfoQuestionHistoryBaseBean
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_course.business.interacthome.InteractHomeStepAdapter
import com.lantara.xizhi_course.listeners.InteractStepItemClickListener
import com.lantara.xizhi_course.view.popupwindows.InteractExerciseHistoryPopupWindow

/**
 * @Descripstion : 底部课程节视图
 */
class InteractHomeStepView(context: Context, attr: AttributeSet? = null) : LinearLayout(context, attr), InteractHomeStepAdapter.CourseDirectoryStepListener {
    /**
     * Set in init before anything reads it, so lateinit never throws here.
     */
    private lateinit var mContext: Context
    /**
     * Created once in init and reused; setStepData only swaps its data.
     */
    private var mStepAdapter: InteractHomeStepAdapter? = null
    //课程节数据
    private var mStepDate = ArrayList<CourseDirectoryStepBean>()
    //互动答题历史数据
    private var mInteractExerciseHistoryData:InteractInfoQuestionHistoryBaseBean? = null
    //课程结束的状态
    private var mFinishStatus: InteractCourseFinishDetailBean? = null
    //上次的课程完成状态
    private var mLastCourseStatus: Int? = -1
    //上次的做题数量
    private var mLastCourseExerciseNum: Int? = 0
    //上次的做题正确数量
    private var mLastCourseExerciseCorrectNum: Int? = 0
    //上次的正确率
    private var mLastCourseRate: Int? = 0
    /**
     * Inflation with attachToRoot true must come first, because initListener and the RecyclerView
     * setup look up children of this view.
     */
    init {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_view_layout_interact_home_step_view, this, true)
        initListener()
        findViewById<RecyclerView>(R.id.course_directory_step_recyclerview).layoutManager = LinearLayoutManager(mContext)
        // Adds a 12dp gap between step items.
        findViewById<RecyclerView>(R.id.course_directory_step_recyclerview).addItemDecoration(SpacesItemDecoration(DensityUtil.dp2px(12f)))
        // Passing this as the CourseDirectoryStepListener routes item clicks to onItemClick.
        mStepAdapter = InteractHomeStepAdapter(mContext, this)
        findViewById<RecyclerView>(R.id.course_directory_step_recyclerview).adapter = mStepAdapter
    }

    private fun initListener() {
        // The data is read when the tap happens, so a later setExerciseListData is picked up;
        // before any call it passes null.
        findViewById<TextView>(R.id.course_directory_exercise_history_tv).setOnClickListener {
            InteractExerciseHistoryPopupWindow.showPopupWindow(mContext, mInteractExerciseHistoryData)
        }
    }

    /**
     * Gets step clicks from onItemClick; if it is unset, clicks are dropped.
     */
    private var mListener: InteractStepItemClickListener? = null

    fun setInteractClickListener(listener: InteractStepItemClickListener?) {
        mListener = listener
    }

    /**
     * 设置Step数据
     */
    fun setStepData(isShowHistory: Boolean?, stepDatas: ArrayList<CourseDirectoryStepBean>?) {
        // Null or empty input returns early, keeping the previous steps and the current history
        // visibility.
        if (stepDatas.isNullOrEmpty())
            return
        mStepDate.clear()
        mStepDate.addAll(stepDatas)
        mStepAdapter?.setData(mStepDate)

        // A null isShowHistory counts as false and hides the history row.
        if (isShowHistory == true)
            findViewById<LinearLayout>(R.id.course_directory_exercise_history_ll).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.course_directory_exercise_history_ll).visibility = View.GONE
    }

    fun setExerciseListData(interactExerciseHistoryList:InteractInfoQuestionHistoryBaseBean?) {
        // Only stores the data; nothing is redrawn until the history text is tapped.
        this.mInteractExerciseHistoryData = interactExerciseHistoryList
    }

    override fun onItemClick(bean: CourseDirectoryStepBean) {
        // Only the step's type is passed on, not the whole bean.
        mListener?.onInteractStepClick(bean.type)
    }

    fun interactHomeCourseFinish(activity: BaseActivity, courseType: String?, courseStatus: Int?,
                                 finishStatus: InteractCourseFinishDetailBean?) {
        // Saved so that rateAnimator and badgeAnimator can read the new values.
        mFinishStatus = finishStatus
        // Only -1 hides the summary; a null finishStatus also enters this branch, because null !=
        // -1.
        if (finishStatus?.interact_master_status != -1) {
            findViewById<LinearLayout>(R.id.interact_home_cours_complete_anim_ll).visibility = View.VISIBLE
            //如果为题单显示，做题数量，做对数量
            if (TextUtils.equals(courseType, "topic")) {
                // A correct count of 0 shows "-" and a null count shows "0"; the same rule applies
                // to exercise_num below.
                findViewById<TextView>(R.id.interact_home_course_exercise_history_correct_num_tv).text = if (finishStatus?.exercise_correct_num == 0) "-" else (finishStatus?.exercise_correct_num ?: 0).toString()

                findViewById<TextView>(R.id.interact_home_course_exercise_history_correct_title_tv).text = mContext.getString(R.string.xizhi_interact_home_course_exercise_history_correct_num_title)
                findViewById<ImageView>(R.id.interact_home_topic_course_finish_iv).visibility = View.VISIBLE
                // A status of 2 shows the finished icon and title; any other value, including
                // null, shows the paused ones.
                if (courseStatus == 2) {
                    findViewById<ImageView>(R.id.interact_home_topic_course_finish_iv).background = ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_finish)
                    findViewById<TextView>(R.id.interact_home_course_finish_title).text = mContext.getString(R.string.xizhi_interact_home_course_finish)
                } else {
                    findViewById<ImageView>(R.id.interact_home_topic_course_finish_iv).background = ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_pause)
                    findViewById<TextView>(R.id.interact_home_course_finish_title).text = mContext.getString(R.string.xizhi_interact_home_course_pause)
                }

                // Topic courses hide the rate row and use the title for finish or pause instead.
                findViewById<LinearLayout>(R.id.interact_home_course_exercise_history_rate_ll).visibility = View.GONE

            } else {
                findViewById<TextView>(R.id.interact_home_course_exercise_history_correct_num_tv).text = if (finishStatus?.exercise_num == 0) "-" else (finishStatus?.exercise_num ?: 0).toString()

                findViewById<TextView>(R.id.interact_home_course_exercise_history_correct_title_tv).text = mContext.getString(R.string.xizhi_interact_home_course_exercise_history_num_title)
                // Non-topic courses hide the status icon and show the rate row.
                findViewById<ImageView>(R.id.interact_home_topic_course_finish_iv).visibility = View.GONE
                findViewById<LinearLayout>(R.id.interact_home_course_exercise_history_rate_ll).visibility = View.VISIBLE
                // The rate is scaled to a percentage and truncated, e.g. 0.756 → 75.6 → 75.
                findViewById<TextView>(R.id.interact_home_course_exercise_history_rate_tv).text = finishStatus?.exercise_correct_rate?.let {
                    (it * 100).toInt()
                }.toString()
                findViewById<TextView>(R.id.interact_home_course_finish_title).text = mContext.getString(R.string.xizhi_interact_home_exercise_history_rate)
            }

            //判断掌握情况
            when(finishStatus?.interact_master_status) {
                0 ->{
                    findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_master_status_weak)
                    findViewById<TextView>(R.id.interact_home_course_exercise_history_master_status_tv).text = mContext.getString(R.string.xizhi_interact_home_course_master_status_weak)
                }

                1 ->{
                    findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_master_status_base)
                    findViewById<TextView>(R.id.interact_home_course_exercise_history_master_status_tv).text = mContext.getString(R.string.xizhi_interact_home_course_master_status_banse)
                }

                2 ->{
                    findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setImageResource(R.drawable.xizhi_course_icon_interact_subchapter_master_status_prefect)
                    findViewById<TextView>(R.id.interact_home_course_exercise_history_master_status_tv).text = mContext.getString(R.string.xizhi_interact_home_course_master_status_prefect)
                }

                else -> {
                    // INVISIBLE rather than GONE, so the panel keeps its space in the layout.
                    findViewById<LinearLayout>(R.id.interact_home_cours_complete_anim_ll).visibility = View.INVISIBLE
                }
            }

            // 非第一次进入时播放动画
            if (mLastCourseStatus != -1) {
                if (courseType == "topic") {
                    // Animates the same number written above: the correct count for topic courses
                    // and the total count otherwise.
                    countAnimator(mLastCourseExerciseCorrectNum, mFinishStatus?.exercise_correct_num)
                } else {
                    countAnimator(mLastCourseExerciseNum, mFinishStatus?.exercise_num)
                }
                // Both animators read mLast* values, so they must run before those fields are
                // overwritten below.
                rateAnimator()
                badgeAnimator()
            }

            // Saved after the animations so the next call starts from this result.
            mLastCourseStatus = finishStatus?.interact_master_status
            mLastCourseExerciseNum = finishStatus?.exercise_num
            mLastCourseExerciseCorrectNum = finishStatus?.exercise_correct_num
            mLastCourseRate = finishStatus?.exercise_correct_rate?.let {
                (it * 100).toInt()
            }

            // The click listener is set again on each call and opens the rank dialog on the given
            // activity's fragment manager.
            findViewById<TextView>(R.id.interact_home_course_exercise_history_master_status_tv).setOnClickListener {
                //只有一种弹框
                val dialog = XizhiPlanRankDialogFragment()
                val fragmentManager = activity.supportFragmentManager

                dialog.show(fragmentManager, InteractHomeActivity::class.java.simpleName)
            }
        }else{
            findViewById<LinearLayout>(R.id.interact_home_cours_complete_anim_ll).visibility = View.INVISIBLE
        }
    }

    /**
     * A new value of 0 skips the animation, so the "-" already set stays. A null last value starts
     * at 0 and a null new value ends at 1. For example, 3 then 7 counts 3→7 over 400 ms.
     */
    private fun countAnimator(lastNum: Int?, newNum: Int?) {
        if (newNum == 0)
            return

        val animator = ValueAnimator.ofInt(lastNum ?: 0, newNum ?: 1)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Checks that the text view can still be found before each frame writes to it.
                if (findViewById<TextView>(R.id.interact_home_course_exercise_history_correct_num_tv) != null)
                    findViewById<TextView>(R.id.interact_home_course_exercise_history_correct_num_tv).text = ((animation.animatedValue) as Int).toString()
            }

        })
        animator.duration = 400
        // The accelerate interpolator makes the count speed up toward the end.
        animator.interpolator = AccelerateInterpolator()
        animator.start()
    }

    /**
     * Animates only when the rate goes up: last 60 and new 0.8 give 80 > 60, so it counts 60→80.
     * If the rate falls or stays the same, the static text set earlier is left as it is.
     */
    private fun rateAnimator() {
        // Any exception while building or running the animator is printed and swallowed, so the
        // text keeps its static value.
        try {
            if ((mFinishStatus?.exercise_correct_rate ?: 0f) * 100 > (mLastCourseRate ?: 0)) {
                val animator = ValueAnimator.ofInt(mLastCourseRate ?: 0, mFinishStatus?.exercise_correct_rate?.let {
                    (it * 100).toInt()
                } ?: 0)

                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        if (findViewById<TextView>(R.id.interact_home_course_exercise_history_rate_tv) != null)
                            findViewById<TextView>(R.id.interact_home_course_exercise_history_rate_tv)
                            .text = ((animation.animatedValue ?: 0) as Int).toString()

                    }

                })
                animator.duration = 400
                animator.interpolator = AccelerateInterpolator()
                animator.start()
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Plays a Lottie badge only for the three upgrades 0→1, 0→2 and 1→2. Same or lower mastery
     * keeps the drawable set by the when block.
     */
    private fun badgeAnimator() {
        //弱 to 基础
        if (mLastCourseStatus == 0 && mFinishStatus?.interact_master_status == 1) {
            // The image folder is set before setAnimation so the animation's images load from the
            // matching asset folder.
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setImageAssetsFolder("interact_finish_badge_anim_weak_base/images")
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setAnimation("interact_finish_badge_anim_weak_base/anim.json")
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).playAnimation()
            // Sets the status text again so it matches the badge after the upgrade.
            findViewById<TextView>(R.id.interact_home_course_exercise_history_master_status_tv).text = mContext.getString(R.string.xizhi_interact_home_course_master_status_banse)
            //弱 to 完美
        } else if (mLastCourseStatus == 0 && mFinishStatus?.interact_master_status == 2) {
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setImageAssetsFolder("interact_finish_badge_anim_weak_perfect/images")
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setAnimation("interact_finish_badge_anim_weak_perfect/anim.json")
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).playAnimation()
            findViewById<TextView>(R.id.interact_home_course_exercise_history_master_status_tv).text = mContext.getString(R.string.xizhi_interact_home_course_master_status_prefect)
            //基础 to 完美
        } else if (mLastCourseStatus == 1 && mFinishStatus?.interact_master_status == 2) {
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setImageAssetsFolder("interact_finish_badge_anim_base_perfect/images")
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).setAnimation("interact_finish_badge_anim_base_perfect/anim.json")
            findViewById<LottieAnimationView>(R.id.interact_home_course_master_status_iv).playAnimation()
            findViewById<TextView>(R.id.interact_home_course_exercise_history_master_status_tv).text = mContext.getString(R.string.xizhi_interact_home_course_master_status_prefect)

        }
    }
}
