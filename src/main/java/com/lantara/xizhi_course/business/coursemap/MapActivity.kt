/*
 * Shows a full-screen course map for the current question type, then moves the learner on to the
 * next teaching activity. On creation it requests the next teaching data and wraps its course_map
 * in a CourseMapData. updateChooseFlView then picks one of two map patterns, draws the road-trace
 * image and creates one tip view per stage. Tip views, lock icons and the blinking current-stage
 * dot are placed by turning fixed coordinates on a 571 by 375 reference grid into fractions of
 * layout_content's measured size, always inside posted runnables. Whether the load succeeds or
 * fails, a 5 second timer is armed; the timer or a debounced tap calls launchNextActivity, which
 * cancels the timer and is blocked while loading is shown.
 */
package com.lantara.xizhi_course.business.coursemap

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.latex.nullOr
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.CourseBaseActivity
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.coursemap.CourseMapBean
import com.lantara.xizhi_course.bean.coursemap.CourseMapData
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.business.CourseManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.xizhi_topic_activity_map.*
import com.lantara.xizhi_course.business.constants.TYPE_NEXT

/**
 * The map data is not kept in fields: the CourseMapData built for each load is passed down through
 * the layout helpers. The only shared mutable state is the cached inflater, the reusable
 * animation, the start timestamp and the handler with its pending runnable.
 */
@Deprecated("deprecated")
class MapActivity : CourseBaseActivity() {

    /**
     * Reference width that every hard-coded x coordinate here is divided by, so a point becomes a
     * fraction of layout_content's width; for example 222 / 571 is about 0.389, which on a 1142 px
     * wide content area gives 444 px.
     */
    private val width1 = 571
    /**
     * Reference height for y coordinates, used the same way: 254 / 375 is about 0.677, so on a 750
     * px tall content area the top margin is 508 px.
     */
    private val height1 = 375

    /**
     * Created on the first getTipsView call and reused for every later tip view.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Built once by startChoosenDotAnim and reused on later calls; onDestroy cancels it so the
     * infinite repeat does not outlive the screen.
     */
    private var alphaAnimation: AlphaAnimation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar while the map is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.xizhi_topic_activity_map)

        // Only a non-null title overwrites the companion value, so a title left by an earlier
        // instance stays when CourseManager has none.
        if (CourseManager.mMapTitle != null) mapTitle = CourseManager.mMapTitle

        initView()

        // Loading starts after initView, so the tap listener already exists while the request
        // runs.
        loadData()
    }

    /**
     * Timestamp of the latest onStart; onStop measures the visible period from it.
     */
    var mStartTime: Long = 0
    override fun onStart() {
        super.onStart()
        mStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Integer division drops the remainder: 65,400 ms since onStart is reported as 65 seconds.
        // Each start/stop pair is reported on its own, so coming back to the screen starts a new
        // interval.
        CourseManager.report_learn_duration(((System.currentTimeMillis() - mStartTime) / 1000).toInt())
    }

    /**
     * Requests the next teaching step with TYPE_NEXT and renders its course map. Loading is
     * dismissed on both outcomes, and both outcomes arm the automatic advance.
     */
    fun loadData() {
        showLoading()
        CourseManager.teach(TYPE_NEXT, null)
            .subscribe(object : BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>() {
                override fun onSubscribe(d: Disposable) {
                    // Adding the subscription to the base class's composite lets it be disposed
                    // together with the screen's other requests.
                    mCompositeDisposable.add(d)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                    // On failure the toast is followed by the same 5 second move-on as a
                    // successful load, so a failed map load does not keep the learner on this
                    // screen.
                    launchNextActivityDelay()
                }

                override fun onNext(resultBeanResultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                    dismissLoading()
                    // Only course_map is taken from the response; the rest of the teaching data is
                    // not used here.
                    val course_map = resultBeanResultData.data.data.course_map
                    // The wrapper lets the layout helpers also store the per-stage index, style
                    // and stageIndex on the same object while iterating.
                    val data = CourseMapData().apply {
                        cqtCourseMapBean = course_map
                    }
                    updateChooseFlView(data)
                    // Armed after drawing, so the map is visible for the full 5 seconds unless the
                    // learner taps first.
                    launchNextActivityDelay()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable keeps the 5 second timer from starting a request after the
        // screen is gone. The animation is cancelled for the same reason.
        mHandler.removeCallbacks(mLaunchNextActivityRunnable)
        dismissLoading()
        alphaAnimation?.cancel()
    }

    private fun initView() {
        findViewById<ConstraintLayout>(R.id.layout_map).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Taps within 800 ms of the last accepted one are ignored; for example, a second tap
            // 500 ms after the first does nothing. The timestamp is stored per view through the
            // lastClickTime extension, and Checkable views skip the time check.
            if (currentTimeMillis - it.lastClickTime > 800 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                ((it as? ConstraintLayout))?.let {
                    launchNextActivity()
                }
            }
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread creating the activity,
     * the main thread, so the runnable runs on the UI thread.
     */
    private val mHandler = Handler()
    /**
     * launchNextActivityDelay, launchNextActivity and onDestroy all share this one instance, so
     * removeCallbacks can find the posted entry.
     */
    private val mLaunchNextActivityRunnable = Runnable {
        launchNextActivity()
    }

    /**
     * Does nothing for a null argument. pattern_index 0 and 1 each choose a title fallback,
     * background color, island image, road-trace method and positioning method; any other value,
     * including null, leaves the layout unchanged.
     */
    fun updateChooseFlView(courseMapData: CourseMapData?) {
        courseMapData?.run {
            val patternIndex = cqtCourseMapBean?.pattern_index
            // Shadows the companion's mapTitle; here it holds all_stages, which is only iterated
            // to count positions.
            val mapTitle = cqtCourseMapBean?.all_stages
            val titleList = cqtCourseMapBean?.names
            when (patternIndex) {
                0 -> {
                    // The names are passed through nullOr with a fixed label for this pattern.
                    tv_topic_title.setLatex(titleList.nullOr("题型一"))
                    layout_map.setBackgroundResource(R.color.xizhi_5ED0C3)
                    map_container.setImageResource(R.mipmap.xizhi_topic_img_island_one)
                    // The road trace is set before any tip view is created.
                    updatePattern1ll_road_trace(cqtCourseMapBean)

                    // The counter, not the list element, drives each pass: setting this.index
                    // before getTipsView lets getTipsItemStyle look up the stage at that position.
                    var index = 0
                    mapTitle?.forEach {
                        this.index = index
                        // Argument order matters: getTipsView(this) runs first and, through
                        // getTipsItemStyle, writes style and stageIndex onto the data object, so
                        // the next two arguments read this stage's values rather than the previous
                        // one's. A null view (style code 0) skips positioning.
                        updateContentLayout1Location(getTipsView(this), style, stageIndex)
                        index ++
                    }
                }
                1 -> {
                    tv_topic_title.setLatex(titleList.nullOr("题型二"))
                    layout_map.setBackgroundResource(R.color.xizhi_82CEE5)
                    map_container.setImageResource(R.mipmap.xizhi_topic_img_island_two)
                    updatePattern2ll_road_trace(cqtCourseMapBean)

                    // Same per-stage loop as pattern_index 0, but positioned with the
                    // pattern_index 1 coordinates.
                    var index = 0
                    mapTitle?.forEach {
                        this.index = index
                        updateContentLayout2Location(getTipsView(this), style, stageIndex)
                        index ++
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Positions one pattern_index 0 tip view and its stage's lock icon, plus the blinking dot for
     * the stage in progress. The work is posted to layout_map so that layout_content has been
     * measured; run before layout, its width and height would be 0 and every margin would be 0. It
     * handles example, error and exercise, and any other stageIndex leaves x and y at 0.
     */
    private fun updateContentLayout1Location(view: View?, style: Int? = 0, stageIndex: String? = null) {
        if (view != null) {
            layout_map.post {
                // Measured sizes read inside the posted runnable; every fraction below is scaled
                // by these values.
                val contentWidth = layout_content.width
                val contentHeight = layout_content.height
                var x = 0f
                var y = 0f
                when (stageIndex) {
                    "example" -> {
                        // Lock icon position for the example stage. It is set for every style;
                        // style only decides whether the icon shows and with which image.
                        val lockX = 222f / width1
                        val lockY = 254f / height1

                        // The tip position differs between big_screen resource variants: 185 / 571
                        // is about 0.324 of the width on big screens, and 150 / 571 about 0.263
                        // otherwise.
                        x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            185f / width1
                        } else {
                            150f / width1
                        }

                        y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            225f / height1
                        } else {
                            200f / height1
                        }

                        // Truncated to Int: 222 / 571 times a 1142 px width gives a 444 px left
                        // margin for the lock.
                        val xLeft = (lockX * contentWidth).toInt()
                        val yTop = (lockY * contentHeight).toInt()
                        val iv_lock = findViewById<ImageView>(R.id.iv_lock_2)

                        // The cast requires the lock icon's parent to use
                        // FrameLayout.LayoutParams. The margins then act as offsets from the
                        // content's top-left corner.
                        val lp: FrameLayout.LayoutParams = iv_lock.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = xLeft
                        lp.topMargin = yTop
                        iv_lock.layoutParams = lp
                        // Style 1 shows the done icon, 2 hides the lock and moves the tip and dot,
                        // and 3 shows the locked icon. Any other style leaves the icon's
                        // visibility and image as they were.
                        when (style) {
                             1 -> {//已完成
                                findViewById<ImageView>(R.id.iv_lock_2).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_2).setImageResource(R.mipmap.xizhi_topic_icon_map_done)
                            }
                            2 -> {//进行中
                                // The in-progress stage overrides the tip position chosen above,
                                // so the tip sits by the dot instead of the lock.
                                x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    168f / width1
                                } else {
                                    128f / width1
                                }

                                y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    215f / height1
                                } else {
                                    180f / height1
                                }
                                // Dot coordinates are passed in reference units; on big screens
                                // the dot goes to 219, 251, which on a 1142 by 750 content area is
                                // 438, 502 px.
                                if (ResourceUtils.getBoolean(R.bool.big_screen)) { //大屏、小屏
                                    updateChoosenDotPattern1Location(219,251, stageIndex)
                                } else {
                                    updateChoosenDotPattern1Location(209,241, stageIndex)
                                }

                                findViewById<ImageView>(R.id.iv_lock_2).visibility = View.GONE
                            }
                            3 -> { // 未学习
                                findViewById<ImageView>(R.id.iv_lock_2).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_2).setImageResource(R.mipmap.xizhi_topic_icon_map_locked)
                            }
                        }
                    }
                    "error" -> {
                        // Same steps as example, with the error stage's coordinates and iv_lock_1.
                        val lockX = 372f / width1
                        val lockY = 228f / height1

                        x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            335f / width1
                        } else {
                            305f / width1
                        }

                        y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            248f / height1
                        } else {
                            268f / height1
                        }

                        val xLeft = (lockX * contentWidth).toInt()
                        val yTop = (lockY * contentHeight).toInt()
                        val iv_lock = findViewById<ImageView>(R.id.iv_lock_1)

                        val lp: FrameLayout.LayoutParams = iv_lock.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = xLeft
                        lp.topMargin = yTop
                        iv_lock.layoutParams = lp
                        when (style) {
                            1 -> {//已完成
                                findViewById<ImageView>(R.id.iv_lock_1).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_1).setImageResource(R.mipmap.xizhi_topic_icon_map_done)
                            }
                            2 -> {//进行中
                                x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    305f / width1
                                } else {
                                    277f / width1
                                }

                                y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    247f / height1
                                } else {
                                    255f / height1
                                }

                                findViewById<ImageView>(R.id.iv_lock_1).visibility = View.GONE
                                // Unlike the other two stages, the error dot uses one position for
                                // both screen sizes.
                                updateChoosenDotPattern1Location(359,215, stageIndex)
                            }
                            3 -> { // 未学习
                                findViewById<ImageView>(R.id.iv_lock_1).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_1).setImageResource(R.mipmap.xizhi_topic_icon_map_locked)
                            }
                        }
                    }
                    "exercise" -> { //相似练习
                        // Same steps for the exercise stage, using iv_lock_3.
                        val lockX = 246f / width1
                        val lockY = 140f / height1

                        x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            240f / width1
                        } else {
                            238f / width1
                        }

                        y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            110f / height1
                        } else {
                            90f / height1
                        }

                        val xLeft = (lockX * contentWidth).toInt()
                        val yTop = (lockY * contentHeight).toInt()
                        val iv_lock = findViewById<ImageView>(R.id.iv_lock_3)

                        val lp: FrameLayout.LayoutParams = iv_lock.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = xLeft
                        lp.topMargin = yTop
                        iv_lock.layoutParams = lp
                        when (style) {
                            1 -> {//已完成
                                findViewById<ImageView>(R.id.iv_lock_3).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_3).setImageResource(R.mipmap.xizhi_topic_icon_map_done)
                            }
                            2 -> {//进行中
                                x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    240f / width1
                                } else {
                                    232f / width1
                                }

                                y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    106f / height1
                                } else {
                                    76f / height1
                                }
                                if (ResourceUtils.getBoolean(R.bool.big_screen)) { //大屏、小屏
                                    updateChoosenDotPattern1Location(243,140, stageIndex)
                                } else {
                                    updateChoosenDotPattern1Location(233,130, stageIndex)
                                }

                                findViewById<ImageView>(R.id.iv_lock_3).visibility = View.GONE
                            }
                            3 -> { // 未学习
                                findViewById<ImageView>(R.id.iv_lock_3).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_3).setImageResource(R.mipmap.xizhi_topic_icon_map_locked)
                            }
                        }
                    }
                }
                // Both fractions must be positive before the tip moves, so a stage not handled
                // above keeps its inflated position. For example, 185 / 571 on a 1142 px width
                // gives a left margin of 370.
                if (x > 0 && y > 0) {
                    val left = (x * contentWidth).toInt()
                    val top = (y * contentHeight).toInt()
                    val lp: FrameLayout.LayoutParams =
                        view.layoutParams as FrameLayout.LayoutParams
                    lp.leftMargin = left
                    lp.topMargin = top
                    view.layoutParams = lp
                }
            }
        }
    }

    /**
     * pattern_index 1 counterpart of updateContentLayout1Location, with the same post, lock, style
     * and margin steps but different coordinates. It adds a summary stage using iv_lock_4, because
     * under pattern_index 1 getTipsItemStyle gives summary a tip too.
     */
    private fun updateContentLayout2Location(view: View?, style: Int? = 0, stageIndex: String? = null) {
        if (view != null) {
            layout_map.post {
                val contentWidth = layout_content.width
                val contentHeight = layout_content.height
                var x = 0f
                var y = 0f
                when (stageIndex) {
                    "summary" -> {
                        // The summary lock sits at 418, 143 reference units, and its in-progress
                        // dot goes to 405, 135 on both screen sizes.
                        val lockX = 418f / width1
                        val lockY = 143f / height1

                        x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            383f / width1
                        } else {
                            355f / width1
                        }

                        y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            165f / height1
                        } else {
                            175f / height1
                        }

                        val xLeft = (lockX * contentWidth).toInt()
                        val yTop = (lockY * contentHeight).toInt()
                        val iv_lock = findViewById<ImageView>(R.id.iv_lock_4)

                        val lp: FrameLayout.LayoutParams = iv_lock.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = xLeft
                        lp.topMargin = yTop
                        iv_lock.layoutParams = lp
                        when (style) {
                            1 -> {//已完成
                                findViewById<ImageView>(R.id.iv_lock_4).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_4).setImageResource(R.mipmap.xizhi_topic_icon_map_done)
                            }
                            2 -> {//进行中
                                x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    357f / width1
                                } else {
                                    337f / width1
                                }
                                y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    165f / height1
                                } else {
                                    180f / height1
                                }

                                findViewById<ImageView>(R.id.iv_lock_4).visibility = View.GONE
                                updateChoosenDotPattern2Location(405,135, stageIndex)
                            }
                            3 -> { // 未学习
                                findViewById<ImageView>(R.id.iv_lock_4).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_4).setImageResource(R.mipmap.xizhi_topic_icon_map_locked)
                            }
                        }
                    }
                    "example" -> { //例题
                        val lockX = 325f / width1
                        val lockY = 257f / height1

                        x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            288f / width1
                        } else {
                            260f / width1
                        }

                        y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            279f / height1
                        } else {
                            289f / height1
                        }

                        val xLeft = (lockX * contentWidth).toInt()
                        val yTop = (lockY * contentHeight).toInt()
                        val iv_lock = findViewById<ImageView>(R.id.iv_lock_2)

                        val lp: FrameLayout.LayoutParams = iv_lock.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = xLeft
                        lp.topMargin = yTop
                        iv_lock.layoutParams = lp
                        when (style) {
                            1 -> {//已完成
                                findViewById<ImageView>(R.id.iv_lock_2).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_2).setImageResource(R.mipmap.xizhi_topic_icon_map_done)
                            }
                            2 -> {//进行中
                                x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    270f / width1
                                } else {
                                    260f / width1
                                }

                                y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    290f / height1
                                } else {
                                    292f / height1
                                }

                                if (ResourceUtils.getBoolean(R.bool.big_screen)) { //大屏、小屏
                                    updateChoosenDotPattern2Location(315,254, stageIndex)
                                } else {
                                    updateChoosenDotPattern2Location(300,244, stageIndex)
                                }

                                findViewById<ImageView>(R.id.iv_lock_2).visibility = View.GONE
                            }
                            3 -> { // 未学习
                                findViewById<ImageView>(R.id.iv_lock_2).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_2).setImageResource(R.mipmap.xizhi_topic_icon_map_locked)
                            }
                        }
                    }
                    "error" -> {
                        val lockX = 137f / width1
                        val lockY = 193f / height1

                        // Both screen sizes give the same value here, so big_screen has no effect
                        // on the error tip.
                        x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            82f / width1
                        } else {
                            82f / width1
                        }

                        y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            225f / height1
                        } else {
                            225f / height1
                        }

                        val xLeft = (lockX * contentWidth).toInt()
                        val yTop = (lockY * contentHeight).toInt()
                        val iv_lock = findViewById<ImageView>(R.id.iv_lock_1)

                        val lp: FrameLayout.LayoutParams = iv_lock.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = xLeft
                        lp.topMargin = yTop
                        iv_lock.layoutParams = lp
                        when (style) {
                            1 -> {//已完成
                                findViewById<ImageView>(R.id.iv_lock_1).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_1).setImageResource(R.mipmap.xizhi_topic_icon_map_done)
                            }
                            2 -> {//进行中
                                x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    53f / width1
                                } else {
                                    53f / width1
                                }

                                y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    228f / height1
                                } else {
                                    228f / height1
                                }

                                findViewById<ImageView>(R.id.iv_lock_1).visibility = View.GONE
                                updateChoosenDotPattern2Location(124,180, stageIndex)
                            }
                            3 -> { // 未学习
                                findViewById<ImageView>(R.id.iv_lock_1).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_1).setImageResource(R.mipmap.xizhi_topic_icon_map_locked)
                            }
                        }
                    }
                    "exercise" -> { //相似练习
                        val lockX = 272f / width1
                        val lockY = 95f / height1

                        x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            235f / width1
                        } else {
                            205f / width1
                        }

                        y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                            110f / height1
                        } else {
                            128f / height1
                        }

                        val xLeft = (lockX * contentWidth).toInt()
                        val yTop = (lockY * contentHeight).toInt()
                        val iv_lock = findViewById<ImageView>(R.id.iv_lock_3)

                        val lp: FrameLayout.LayoutParams = iv_lock.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = xLeft
                        lp.topMargin = yTop
                        iv_lock.layoutParams = lp
                        when (style) {
                            1 -> {//已完成
                                findViewById<ImageView>(R.id.iv_lock_3).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_3).setImageResource(R.mipmap.xizhi_topic_icon_map_done)
                            }
                            2 -> {//进行中
                                x = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    208f / width1
                                } else {
                                    185f / width1
                                }

                                y = if (ResourceUtils.getBoolean(R.bool.big_screen)) {
                                    112f / height1
                                } else {
                                    136f / height1
                                }

                                findViewById<ImageView>(R.id.iv_lock_3).visibility = View.GONE
                                updateChoosenDotPattern2Location(259,84, stageIndex)
                            }
                            3 -> { // 未学习
                                findViewById<ImageView>(R.id.iv_lock_3).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_lock_3).setImageResource(R.mipmap.xizhi_topic_icon_map_locked)
                            }
                        }
                    }
                }
                // Same positivity check as the pattern_index 0 method: unmatched stages keep their
                // inflated position.
                if (x > 0 && y > 0) {
                    val left = (x * contentWidth).toInt()
                    val top = (y * contentHeight).toInt()
                    val lp: FrameLayout.LayoutParams =
                        view.layoutParams as FrameLayout.LayoutParams
                    lp.leftMargin = left
                    lp.topMargin = top
                    view.layoutParams = lp
                }
            }
        }
    }

    /**
     * Moves fl_choosen, the container of the blinking dot, to a reference-grid point and starts
     * the dot animation. Each stageIndex branch repeats the first division, so the result depends
     * only on mapX and mapY; for example, 209, 241 on a 571 by 375 content area lands exactly at
     * 209, 241 px. Posting again from inside the caller's posted runnable queues this after it.
     */
    private fun updateChoosenDotPattern1Location(mapX: Int, mapY: Int, stageIndex: String) {
        layout_map.post {
            val contentWidth = layout_content.width
            val contentHeight = layout_content.height
            var x: Float = mapX.toFloat() / width1
            var y: Float = mapY.toFloat() / height1
            when (stageIndex) {
                "example" -> {
                    x = mapX.toFloat() / width1
                    y = mapY.toFloat() / height1
                }
                "error" -> {
                    x = mapX.toFloat() / width1
                    y = mapY.toFloat() / height1
                }
                "exercise" -> {
                    x = mapX.toFloat() / width1
                    y = mapY.toFloat() / height1
                }
            }
            val left = (x * contentWidth).toInt()
            val top = (y * contentHeight).toInt()
            val lp: FrameLayout.LayoutParams = fl_choosen.layoutParams as FrameLayout.LayoutParams
            lp.leftMargin = left
            lp.topMargin = top
            fl_choosen.layoutParams = lp
            // Made visible before startChoosenDotAnim, which checks iv_choosen, not this
            // container. The animation starts only if iv_choosen itself is visible.
            fl_choosen.visibility = View.VISIBLE
            startChoosenDotAnim()
        }
    }

    /**
     * Same as the pattern_index 0 dot method, with summary added to the identical branches; the
     * position again depends only on mapX and mapY.
     */
    private fun updateChoosenDotPattern2Location(mapX: Int, mapY: Int, stageIndex: String) {
        layout_map.post {
            val contentWidth = layout_content.width
            val contentHeight = layout_content.height
            var x: Float = mapX.toFloat() / width1
            var y: Float = mapY.toFloat() / height1
            when (stageIndex) {
                "summary" -> {
                    x = mapX.toFloat() / width1
                    y = mapY.toFloat() / height1
                }
                "example" -> {
                    x = mapX.toFloat() / width1
                    y = mapY.toFloat() / height1
                }
                "error" -> {
                    x = mapX.toFloat() / width1
                    y = mapY.toFloat() / height1
                }
                "exercise" -> {
                    x = mapX.toFloat() / width1
                    y = mapY.toFloat() / height1
                }
            }
            val left = (x * contentWidth).toInt()
            val top = (y * contentHeight).toInt()
            val lp: FrameLayout.LayoutParams = fl_choosen.layoutParams as FrameLayout.LayoutParams
            lp.leftMargin = left
            lp.topMargin = top
            fl_choosen.layoutParams = lp
            fl_choosen.visibility = View.VISIBLE
            startChoosenDotAnim()
        }
    }

    /**
     * 提示项的类型
     * 1、2、3:进行中环节
     * 4、5、6:已完成环节
     * 7、8、9:未学习环节
     * 0:不显示
     */
    private fun getTipsItemStyle(data: CourseMapData): Int {
        // Returns the tip layout code and, as side effects, writes stageIndex and style onto data,
        // which the caller reads right after. A null map, a missing or empty all_stages, or an
        // index outside the list all return 0 without touching data.
        val courseMapBean = data.cqtCourseMapBean
        if (courseMapBean != null) {
            val allStageIndex = courseMapBean.all_stages
            if (allStageIndex != null && allStageIndex.size > 0) {
                // A null index is read as position 0.
                val idx: Int = data.index ?: 0
                if (idx >= 0 && idx < allStageIndex.size) {
                    //item的index
                    val item = allStageIndex[idx]
                    data.stageIndex = item
                    //大图地图  題型類型
                    val styleIndex = courseMapBean.pattern_index
                    //当前的进度 _index
                    val currentStage = courseMapBean.current_stage
                    //当前进度的索引
                    val currentStageIndex = allStageIndex.indexOf(currentStage)
                    // Worked case: all_stages [example, error, exercise] with current_stage error
                    // gives index 1, so position 0 gets style 1, position 1 gets 2 and position 2
                    // gets 3.
                    val style = when {
                        idx < currentStageIndex -> 1
                        idx == currentStageIndex -> 2
                        else -> 3
                    }
                    data.style = style

                    when (styleIndex) { //type 第几个势论图
                        // pattern_index 0 maps stage and style to a code: a finished example gives
                        // 5, an error in progress gives 1 and an exercise not yet learned gives 9.
                        // Summary never gets a tip.
                        0 -> {
                            return when (item) {
                                "summary" -> 0
                                "example" -> when (style) {
                                    1 -> 5
                                    2 -> 2
                                    else -> if (style == 3) 8 else 0
                                }
                                "error" -> when (style) {
                                    1 -> 4
                                    2 -> 1
                                    3 -> 7
                                    else -> 0
                                }
                                "exercise" -> when (style) {
                                    1 -> 6
                                    2 -> 3
                                    3 -> 9
                                    else -> 0
                                }
                                else -> 0
                            }
                        }
                        // pattern_index 1 ignores the stage name and uses only the style: done
                        // gives 4, in progress 1, not learned 7.
                        1 -> {
                            return when (style) {
                                1 -> 4
                                2 -> 1
                                3 -> 7
                                else -> 0
                            }
                        }
                    }
                    // Any other pattern_index yields 0 after style and stageIndex have already
                    // been stored.
                    return 0
                }
            }
        }
        return 0
    }

    private fun getTipsView(data: CourseMapData): View? {
        // Creates the inflater lazily on the first call.
        if (inflater == null) inflater = LayoutInflater.from(this)
        // Codes 1 to 9 each pick one tip layout. Code 0 or any other code gives null, which makes
        // the positioning methods skip this stage.
        val view: View? = when (getTipsItemStyle(data)) {
            // layout_map is passed only to resolve layout parameters; attachToRoot is false
            // because the view is added to layout_content below.
            1 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_large_1, layout_map, false)
            2 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_large_2, layout_map, false)
            3 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_large_3, layout_map, false)
            4 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_white_1, layout_map, false)
            5 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_white_2, layout_map, false)
            6 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_white_3, layout_map, false)
            7 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_dark_1, layout_map, false)
            8 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_dark_2, layout_map, false)
            9 -> inflater!!.inflate(R.layout.xizhi_topic_activity_map_tips_dark_3, layout_map, false)
            else -> null
        }
        if (view != null) {
            // Added at once so the later posted positioning code can change its layout parameters
            // in place.
            layout_content.addView(view)
            val name = view.findViewById<TextView>(R.id.tv_name)
            // A stage name outside the four known values keeps the text set in the layout.
            when (data.stageIndex) {
                "summary" -> name.text = "课堂总结"
                "example" -> name.text = "题型破译"
                "error" -> name.text = "错题重演"
                "exercise" -> name.text = "相似练习"
            }
        }
        return view
    }

    /**
     * Chooses the road-trace image for pattern_index 0 from the number of stages and
     * current_stage. Combinations with no assignment, a null bean or a null stage list leave
     * ll_road_trace showing its previous image.
     */
    private fun updatePattern1ll_road_trace(courseMapBean: CourseMapBean?) {
        if (courseMapBean != null) {
            val mapTitle = courseMapBean.all_stages
            val currentStageIndex = courseMapBean.current_stage
            mapTitle?.run {
                when(mapTitle.size) {
                    1 -> {
                        // The subject is the constant and the branch is current_stage, so this
                        // matches only when current_stage equals exercise; the trace is then made
                        // transparent.
                        when ("exercise") {
                            currentStageIndex -> {
                                ll_road_trace.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                            }
                        }
                    }
                    2 -> {
                        // When the two stages include both error and example, this check runs
                        // first and the example check below replaces its image.
                        if (mapTitle.contains("error")) {
                            when(currentStageIndex) {
                                "summary" -> {

                                }
                                "example" -> {

                                }
                                "error" -> {

                                }
                                "exercise" -> {
                                    ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_2_1_3)
                                }
                            }
                        }

                        if (mapTitle.contains("example")) {
                            when(currentStageIndex) {
                                "summary" -> {

                                }
                                "example" -> {

                                }
                                "error" -> {

                                }
                                "exercise" -> {
                                    ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_2_2_3)
                                }
                            }
                        }
                    }
                    // With three stages, only example or exercise as current stage changes the
                    // image.
                    3 -> {
                        when(currentStageIndex) {
                            "summary" -> {

                            }
                            "example" -> {
                                ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_2)
                            }
                            "error" -> {

                            }
                            "exercise" -> {
                                ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_3)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * pattern_index 1 counterpart. With two stages an image is always set: exercise picks one
     * trace and every other current_stage picks another. With three or four stages, images are set
     * only for the listed current stages.
     */
    private fun updatePattern2ll_road_trace(courseMapBean: CourseMapBean?) {
        if (courseMapBean != null) {
            val mapTitle = courseMapBean.all_stages
            val currentStageIndex = courseMapBean.current_stage
            mapTitle?.run {
                when(mapTitle.size) {
                    2 -> {
                        when(currentStageIndex) {
                            "exercise" -> {
                                ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_2_3)
                            }
                            else -> {
                                ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_2_4)
                            }
                        }
                    }
                    3 -> {
                        // When a three-stage list holds both error and example, both checks run
                        // and the example check's image wins for summary and exercise.
                        if (mapTitle.contains("error")) {
                            when(currentStageIndex) {
                                "summary" -> {
                                    ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_1_4)
                                }
                                "example" -> {

                                }
                                "error" -> {

                                }
                                "exercise" -> {
                                    ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_4_3)
                                }
                            }
                        }

                        if (mapTitle.contains("example")) {
                            when(currentStageIndex) {
                                "summary" -> {
                                    ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_2_4)
                                }
                                "example" -> {
                                    ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_2_2)
                                }
                                "error" -> {

                                }
                                "exercise" -> {
                                    ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_2_3)
                                }
                            }
                        }
                    }
                    // With four stages, summary, example and exercise as current stage each set an
                    // image; error keeps the previous one.
                    4 -> {
                        when(currentStageIndex) {
                            "summary" -> {
                                ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_3_1_4)
                            }
                            "example" -> {
                                ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_4_2)
                            }
                            "error" -> {

                            }
                            "exercise" -> {
                                ll_road_trace.setImageResource(R.mipmap.xizhi_topic_img_map_roadtrace_4_3)
                            }
                        }
                    }
                }
            }
        }
    }

    //呼吸灯
    private fun startChoosenDotAnim() {
        // Does nothing unless iv_choosen is visible.
        if (iv_choosen.visibility == View.VISIBLE) {
            if (alphaAnimation == null) {
                // Fades from opaque to transparent in 500 ms, then reverses, so with infinite
                // repeats one full blink takes 1000 ms. fillBefore and fillAfter keep the animated
                // alpha applied at the ends.
                alphaAnimation = AlphaAnimation(1f, 0f)
                alphaAnimation?.run {
                    duration = 500
                    fillAfter = true
                    fillBefore = true
                    repeatMode = Animation.REVERSE
                    repeatCount = Animation.INFINITE
                }
            }
            // Starting the same animation object again restarts it from the beginning, for example
            // when another dot placement calls this.
            iv_choosen.startAnimation(alphaAnimation)
        }
    }

    fun launchNextActivityDelay() {
        // Posts the shared runnable to run after 5000 ms. Once any queued copy runs,
        // removeCallbacks in launchNextActivity clears the others.
        mHandler.postDelayed(mLaunchNextActivityRunnable, 5000)
    }

    private fun launchNextActivity() {
        // Returns early while loading is shown, so a tap and the timer, or two taps, cannot start
        // overlapping requests.
        if (isShowLoading) return
        showLoading()
        // This activity is passed to CourseManager.nextActivity. On success, only the loading
        // indicator is dismissed here; this method itself starts no activity.
        CourseManager.nextActivity(true, this, null)
            .subscribe(object :
                BaseObserver<ResultData<CourseTeachActivityBean>>() {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                // Failure shows the message and clears loading, which lets a later tap retry. The
                // timer has already been removed, so no automatic retry follows.
                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    dismissLoading()
                }

                override fun onNext(courseTeachActivityBeanResultData: ResultData<CourseTeachActivityBean>) {
                    dismissLoading()
                }

            })
        // Runs right after subscribing, whatever the outcome, so once the move-on has started, the
        // 5 second timer cannot trigger it a second time.
        mHandler.removeCallbacks(mLaunchNextActivityRunnable)
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by all instances and outlives any one of
         * them.
         */
        private var mapTitle: String? = null
    }
}
