/*
 * Shows a debug menu whose toolbar back arrow closes the screen and whose three rows each open
 * another screen: UrlConfigActivity, UnitTestActivity and QuestionTestActivity. onCreate sets the
 * layout before initView, because initView finds every view by id in that layout.
 */
package com.lantara.aixizhi.business.debugtest

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.setting.UnitTestActivity
import com.lantara.aixizhi.business.setting.UrlConfigActivity
import com.lantara.xizhi_homework.business.questiontest.QuestionTestActivity
import com.lantara.xizhi_ui_lib.XizhiToolbar

/**
 * Description  调试测试
 */
class DebugTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_debug_test)
        // This must follow setContentView, or findViewById returns null and the first listener
        // call crashes.
        initView()
    }

    private fun initView() {
        val toolbar =
            findViewById<XizhiToolbar>(R.id.xizhi_app_activity_debug_test_toolbar)
        val url = findViewById<RelativeLayout>(R.id.xizhi_app_activity_debug_test_url)
        val unit = findViewById<RelativeLayout>(R.id.xizhi_app_activity_debug_test_unit)
        val question = findViewById<RelativeLayout>(R.id.xizhi_app_activity_debug_single_question)
        // Routing through onBackPressed keeps the normal back handling instead of just finishing.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        url.setOnClickListener {
            // Each row starts its target with no extras.
            ActivityUtils.startActivity(UrlConfigActivity::class.java)
        }
        unit.setOnClickListener {
            ActivityUtils.startActivity(UnitTestActivity::class.java)
        }
        question.setOnClickListener {
            ActivityUtils.startActivity(QuestionTestActivity::class.java)
        }
    }
}
