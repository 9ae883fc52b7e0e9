/*
 * Banner item for a study report: it inflates its layout, keeps the report id given by setData,
 * and on a tap of its content marks the "LearnReport" message read with that id and opens
 * StudyReportActivity for it.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.study.StudyReportActivity

class StudyReportBannerView constructor(context: Context,
                                        attrs: AttributeSet? = null) :
    HomepageMiddleMessageView(context, attrs) {
    private var mId: String? = null
    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_study_report_banner, this, true)
        // the banner's adapter takes over the item view's own click, so the report's content takes the tap
        getChildAt(0).setOnClickListener {
            // setData must have run before any tap, since the id is force-unwrapped here.
            readMessage("LearnReport", mId!!)
            StudyReportActivity.start(mId)
        }
    }

    fun setData(id: String){
        mId = id
    }
}
