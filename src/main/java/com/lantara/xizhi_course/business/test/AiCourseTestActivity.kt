/*
 * Test screen that shows one AICourseGoalFragment, built with the argument "1", in its
 * test_fragment container.
 */
package com.lantara.xizhi_course.business.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.aicourse.aicoursegoal.AICourseGoalFragment

class AiCourseTestActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_course_test)
        // commitAllowingStateLoss does not throw if state was already saved, but then this
        // transaction may be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.test_fragment, AICourseGoalFragment.newInstance("1")).commitAllowingStateLoss()
    }
}
