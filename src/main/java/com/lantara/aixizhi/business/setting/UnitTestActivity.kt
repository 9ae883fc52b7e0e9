/*
 * Manual test screen with one formatted-time label and three buttons. onCreate inflates the layout
 * first, then runs initView (empty), initData and initListener, because their findViewById lookups
 * need the inflated views. initData writes TimeUtil's formatting of 1000 seconds into test_format.
 * The buttons open a full-screen purchase web page, launch another installed app, and open
 * NpyUnitTestActivity.
 */
package com.lantara.aixizhi.business.setting

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.aicourse.AICourseBuyWebViewActivity
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.TimeUtil

class UnitTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_set_hide_no_entry)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        val formatSecondToHours = TimeUtil.formatSecondToHours(1000)
        findViewById<TextView>(R.id.test_format).text = formatSecondToHours
    }

    private fun initListener() {
        findViewById<Button>(R.id.button1).setOnClickListener {
            AICourseBuyWebViewActivity.start(
                "",
                "http://192.168.1.205:4350/#/payment",
                "UI_STYLE_FULL_SCREEN"
            )
        }
        findViewById<Button>(R.id.button2).setOnClickListener {
            val it = packageManager.getLaunchIntentForPackage("com.tencent.mm")
            // Safe calls let the extra, action and flags be skipped when no launch intent came
            // back.
            it?.putExtra("LauncherUI.From.Scaner.Shortcut", true)
            it?.action = Intent.ACTION_VIEW
            // NEW_TASK lets the other app start in its own task, and CLEAR_TOP clears activities
            // above an existing instance of the target.
            it?.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            // No launch intent when the app isn't installed
            if (it != null) {
                startActivity(it)
            }
        }
        findViewById<Button>(R.id.button3).setOnClickListener {
            ActivityUtils.startActivity(NpyUnitTestActivity::class.java)
        }

    }

    private fun initView() {

    }
}
