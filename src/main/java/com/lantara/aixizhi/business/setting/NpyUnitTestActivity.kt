/*
 * Shows AICourseQuestionFragment on its own screen: onCreate inflates the layout, then puts a
 * fragment built from fixed arguments into unit_test_npy_box.
 */
package com.lantara.aixizhi.business.setting

import android.os.Bundle
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_course.business.aicourse.aicoursequestion.AICourseQuestionFragment

class NpyUnitTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_test_npy)

        val aiCourseQuestionFragment =
            AICourseQuestionFragment.newInstance(1, "123", "processing")
        val transaction = supportFragmentManager.beginTransaction()
        // replace swaps out any fragment already in the container, and commit then applies the
        // change asynchronously.
        transaction.replace(R.id.unit_test_npy_box, aiCourseQuestionFragment)
        transaction.commit()

    }
}
