/*
 * An activity that only sets its content view to the learn-archive layout on creation, holding no
 * other state.
 */
package com.lantara.aixizhi.business.archive

import android.os.Bundle

import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.aixizhi.R

class LearnArchiveActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_learn_archive)
    }

}
