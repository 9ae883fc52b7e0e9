/*
 * Hosts a plan's detail screen. It reads the plan id from the launching intent and adds a
 * PlanFragment built from that id into the root container. If the id is missing or empty, it shows
 * a toast and closes instead. The window is laid out edge to edge behind a transparent status bar
 * with dark status icons.
 */
package com.lantara.aixizhi.business.plan

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity

class PlanDetailActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key that callers use to pass the plan id.
         */
        const val PLAN_ID = "plan_id"
    }

    private var mPlanId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_plan_detail)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.statusBarColor = Color.TRANSPARENT
        initView()
    }

    private fun initView() {
        mPlanId = intent.getStringExtra(PLAN_ID)
        if (mPlanId.isNullOrEmpty()) {
            Toast.makeText(this, "发生异常，无效的PlanID!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // This line is reached only with a non-empty id, so the !! below cannot throw.
        supportFragmentManager.beginTransaction()
            .add(R.id.xizhi_app_plan_detail_root, PlanFragment.newInstance(mPlanId!!))
            .commitAllowingStateLoss()
    }
}
