/*
 * Shows the welcome GIF and, after 3000 ms, hides it and launches the course activity from this
 * activity's intent extras through CourseManager, then finishes. mHandler and the single mRunnable
 * instance tie the steps together: initViews schedules the runnable, and onBackPressed and
 * onDestroy remove that same instance so a closed screen never opens the course.
 */
package com.lantara.xizhi_course.business.anim

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.CourseManager

/**
 * 欢迎动画页
 */
class CourseEntranceAnimationActivity : Activity() {

    private val mHandler = Handler() //通过Handler，延时隐藏欢迎页并进入课程页
    /**
     * One Runnable is kept in a field because removeCallbacks matches by instance, and a fresh
     * lambda would never cancel the posted one.
     */
    private val mRunnable = Runnable { onAnimationFinished() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = R.layout.xizhi_topic_activity_cover
        setContentView(contentView)
        initViews()
    }

    private fun initViews() {
        //加载欢迎动画gif
        Glide.with(this)
            .load(R.drawable.xizhi_topic_welcome_animation)
            .into(findViewById<View>(R.id.welcome_animation_img) as ImageView)
        //3秒后移除欢迎页
        mHandler.postDelayed(mRunnable, 3000)
    }

    private fun onAnimationFinished() {
        val intent = intent
        // Reads courseId, activity, courseType and status from the extras; getInt gives 0 when
        // status is absent.
        val bundle = intent.extras
        val imgContainer = findViewById<LinearLayout>(R.id.welcome_animation_img_container)
        if (imgContainer != null) {
            imgContainer.visibility = View.GONE
        }
        if (bundle != null) {
            val courseId = bundle.getString("courseId")
            val activity = bundle.getString("activity")
            val status = bundle.getInt("status")
            val courseType = bundle.getString("courseType")
            CourseManager.launchCourseActivity(activity, courseType, courseId, status)
            finish()
        } else {
            // Without extras the container is hidden but nothing is launched or finished, and the
            // exception escapes from the Handler callback.
            throw NullPointerException()
        }
    }


    override fun onBackPressed() {
        mHandler.removeCallbacks(mRunnable)//退出时，清除Handler回调，不进入课程页
        finish()
    }

    override fun onDestroy() {
        // A destroyed instance must not launch the course when the pending runnable comes due.
        mHandler.removeCallbacks(mRunnable)
        super.onDestroy()
    }
}
