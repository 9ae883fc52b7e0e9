/*
 * Shows the achievement screen: its layout hosts a MainAchievementFragment and a toolbar whose
 * navigation button acts as back, while start() opens it from any Context.
 */
package com.lantara.aixizhi.business.homepage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_ui_lib.XizhiToolbar

/**
 * description : 成就
 */
class AchievementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_achievement)
        // commitAllowingStateLoss lets the fragment be added even after state was saved, at the
        // cost of losing it on restore.
        supportFragmentManager.beginTransaction()
            .add(R.id.achievement_activity_container_fl, MainAchievementFragment())
            .commitAllowingStateLoss()
        setToolBar()
    }

    private fun setToolBar() {
        val toolBar = findViewById<XizhiToolbar>(R.id.achievement_activity_toolbar)
        toolBar.setNavigationOnClickListener { onBackPressed() }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AchievementActivity::class.java)
            context.startActivity(intent)
        }
    }
}
