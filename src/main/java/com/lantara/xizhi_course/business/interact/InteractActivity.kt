/*
 * Activity that sets its layout and, on first creation only, places an InteractSelectFragment in
 * its container.
 */
package com.lantara.xizhi_course.business.interact

import android.os.Bundle

import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_course.R

/**
 * 互动教学: hosts InteractSelectFragment, the book, chapter and question-pattern list of the
 * interactive lessons.
 */
class InteractActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_course_activity_interact)
        // After a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            // replace rather than add, so the container ends up holding just this one fragment.
            supportFragmentManager.beginTransaction()
                .replace(R.id.interact_activity_fragment_container, InteractSelectFragment())
                .commit()
        }
    }
}
