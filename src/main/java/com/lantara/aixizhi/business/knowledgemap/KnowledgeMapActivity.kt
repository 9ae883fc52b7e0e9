/*
 * Opens a screen that shows one archived knowledge map. `start` puts the bean, which may be null,
 * into a Bundle under `STUDY_MAP_ACTIVITY_DATA`. `onCreate` reads it back under the same key and
 * hands it to the toolbar and the map view.
 */
package com.lantara.aixizhi.business.knowledgemap

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.local.ArchiveKnowledgeMapBean
import com.lantara.xizhi_common.base.BaseActivity

class KnowledgeMapActivity : BaseActivity() {
    companion object {

        const val STUDY_MAP_ACTIVITY_DATA = "STUDY_MAP_ACTIVITY_DATA"

        fun start(data: ArchiveKnowledgeMapBean?) {
            val bundle = Bundle()
            bundle.putParcelable(STUDY_MAP_ACTIVITY_DATA, data)
            ActivityUtils.startActivity(bundle, KnowledgeMapActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knowledge_map)

        // The close listener is set before the null check, so the screen can still be dismissed
        // when no data arrived.
        findViewById<KnowledgeMapToolbar>(R.id.knowledge_map_toolbar).setOnRightTvClickListener {
            finish()
        }
        // This returns null when the activity was launched without this extra or with a null bean.
        val data: ArchiveKnowledgeMapBean? = intent.getParcelableExtra(STUDY_MAP_ACTIVITY_DATA)
        data?.let {
            findViewById<KnowledgeMapToolbar>(R.id.knowledge_map_toolbar).setLeftTv(data.name)
            findViewById<KnowledgeMapView>(R.id.xizhi_app_knowledge_map_view).setData(data)
        } ?: ToastUtils.showShort("data is null")
    }
}
