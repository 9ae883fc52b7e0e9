/*
 * Shows the finished-plan screen. It inflates the layout, calls the static init on
 * XizhiRefreshRecyclerView, and closes the activity when the close image is tapped.
 */
package com.lantara.aixizhi.business.plan

import android.os.Bundle
import android.widget.ImageView

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView

class FinishedPlanActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_finished_plan)
        XizhiRefreshRecyclerView.init()
        findViewById<ImageView>(R.id.xizhi_app_finished_plan_close).setOnClickListener {
            finish()
        }

    }
}
