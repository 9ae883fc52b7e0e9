/*
 * Shows a labeled knowledge map: setKnowledgeMapData puts the name in the label, gives the same
 * data to the map view, and makes a tap on this view open the knowledge map screen for it.
 */
package com.lantara.aixizhi.view.archive

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.knowledgemap.KnowledgeMapActivity
import com.lantara.aixizhi.business.knowledgemap.KnowledgeMapView
import com.lantara.aixizhi.data.archive.local.ArchiveKnowledgeMapBean

class LearnArchivePointDomainView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(
            R.layout.xizhi_app_layout_view_learn_archive_point_domain,
            this, true
        )
    }

    fun setKnowledgeMapData(data: ArchiveKnowledgeMapBean){
        findViewById<TextView>(R.id.xizhi_app_knowledge_left_label_tv).text = data.name
        //图
        findViewById<KnowledgeMapView>(R.id.xizhi_app_knowledge_map_view).setData(data)
        // Each call replaces the previous listener, so a tap opens the most recently set data.
        setOnClickListener {
            KnowledgeMapActivity.start(data)
        }
    }

}
