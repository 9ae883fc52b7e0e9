/*
 * Shows a test layout in which tapping the KnowledgeMapView launches KnowledgeMapActivity.
 */
package com.lantara.aixizhi.business.setting

import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.knowledgemap.KnowledgeMapActivity
import com.lantara.aixizhi.business.knowledgemap.KnowledgeMapView
import com.lantara.xizhi_common.base.BaseActivity

class ZxzUnitTestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_test_zxz)

        var knowledg_map = findViewById<KnowledgeMapView>(R.id.knowled_map)
        // ActivityUtils.startActivity starts from the app's current top activity, so no Context or
        // extras are passed.
        knowledg_map.setOnClickListener{
            ActivityUtils.startActivity(KnowledgeMapActivity::class.java)

        }

    }
}
