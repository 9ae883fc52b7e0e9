/*
 * Cover screen shown before a course opens. ARouter injects the incoming bundle, and
 * WelcomeAnimationUtil plays an animation in the layout's welcome container. When that animation
 * reports completion, the activity hides it, reads the course fields from the bundle, passes them
 * to CourseManager and finishes. A back press or destruction detaches the listener, so a late
 * completion cannot launch the course.
 */
package com.lantara.xizhi_course.router

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.CourseManager

class CourseEntranceAnimationActivity : Activity(), WelcomeAnimationUtil.OnWelcomeAnimationListener {

    @JvmField
    var bundle: Bundle? = null

    private var welcomeAnimationImgContainer: View? = null

    private var welcomeAnimationUtil: WelcomeAnimationUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before bundle is read, since it fills bundle from the intent.
        ARouter
                .getInstance()
                .inject(this)
        setContentView(R.layout.xizhi_topic_activity_cover)
        initViews()
    }

    private fun initViews() {
        welcomeAnimationImgContainer = findViewById(R.id.welcome_animation_img_container) as View?

        welcomeAnimationUtil = WelcomeAnimationUtil()
        welcomeAnimationUtil!!.setOnWelcomeAnimationListener(this)
        welcomeAnimationUtil!!.loadWelcomeAnimation(welcomeAnimationImgContainer)
    }

    override fun onAnimationFinished() {
        welcomeAnimationUtil!!.hideWelcomeAnimation(welcomeAnimationImgContainer)
        val courseId = bundle!!.getString("courseId")
        val activity = bundle!!.getString("activity")
        // A missing status key yields 0, and missing string keys yield null.
        val status = bundle!!.getInt("status")
        val courseType = bundle!!.getString("courseType")
        CourseManager.launchCourseActivity(activity, courseType, courseId, status)
        finish()
    }

    override fun onBackPressed() {
        welcomeAnimationUtil!!.setOnWelcomeAnimationListener(null)
        finish()
    }

    override fun onDestroy() {
        // A destroyed instance must not launch the course when a pending animation end arrives.
        welcomeAnimationUtil?.setOnWelcomeAnimationListener(null)
        super.onDestroy()
    }
}
