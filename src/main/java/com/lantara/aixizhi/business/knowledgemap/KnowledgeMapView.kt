/*
 * Wraps the knowledge map layout and fixes its style once, at inflation, from an XML attribute.
 * The small style shows the bottom indicator label and row, while every other value shows the top
 * row instead. The inner map view gets the same flag through `setUiMode`. `setData` shows one of
 * two root containers depending on `isGaokao` and then forwards the bean to the inner map view.
 */
package com.lantara.aixizhi.business.knowledgemap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.local.ArchiveKnowledgeMapBean
import com.lantara.xizhi_common.utils.ktx.isVisible

class KnowledgeMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    companion object {
        const val UI_STYLE_SMALL = 0
        const val UI_STYLE_BIG = 1
    }

    private var mData: ArchiveKnowledgeMapBean? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_knowledge_map_view, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KnowledgeMapView)
        // styleable index 2 holds the ui style
        var showBottomIndicator = typedArray.getInt(2, UI_STYLE_SMALL) == UI_STYLE_SMALL
        typedArray.recycle()

        findViewById<TextView>(R.id.xizhi_app_study_map_bottom_indicator_tv).isVisible(showBottomIndicator)
        findViewById<LinearLayout>(R.id.xizhi_app_study_map_bottom_indicators).isVisible(showBottomIndicator)
        findViewById<LinearLayout>(R.id.xizhi_app_study_map_top_indicators).isVisible(!showBottomIndicator)
        // This passes the same flag, so the inner view follows the indicator style chosen here.
        findViewById<KnowledgeMapInnerView>(R.id.xizhi_app_study_map_inner_map_view).setUiMode(showBottomIndicator)
    }

    fun setData(mapBean: ArchiveKnowledgeMapBean) {
        mData = mapBean
        val isGaoKao = mapBean.isGaokao()
        // The two roots always receive opposite flags; for example, a gaokao bean gives true to
        // `study_map_root` and false to the middle school root.
        findViewById<ConstraintLayout>(R.id.study_map_root).isVisible(isGaoKao)
        findViewById<ConstraintLayout>(R.id.middle_school_study_map_root).isVisible(!isGaoKao)

        // Repeated calls re-toggle the roots and forward each new bean again.
        findViewById<KnowledgeMapInnerView>(R.id.xizhi_app_study_map_inner_map_view).setData(mapBean)
    }
}
