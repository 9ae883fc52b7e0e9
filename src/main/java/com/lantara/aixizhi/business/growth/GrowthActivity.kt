/*
 * Shows the growth layout and closes when the toolbar's back arrow is tapped.
 */
package com.lantara.aixizhi.business.growth

import android.os.Bundle
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_ui_lib.XizhiToolbar

class GrowthActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_growth)
        // This lookup only finds the toolbar because the layout was set just above.
        val toolBar =
            findViewById<XizhiToolbar>(R.id.growth_activity_toolbar)
        toolBar.setNavigationOnClickListener {
            onBackPressed()
        }
    }
}
