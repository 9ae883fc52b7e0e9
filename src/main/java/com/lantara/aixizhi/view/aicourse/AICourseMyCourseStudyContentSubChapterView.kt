/*
 * Row view used by the study-content adapter: it inflates its layout into itself and shows one
 * sub-chapter name.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.aixizhi.R

class AICourseMyCourseStudyContentSubChapterView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs){
    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_aicourse_mycourse_study_content_subchapter_view,this,true)
    }

    /**
     * A null name clears the text. The TextView is looked up again on every call.
     */
    fun setSubChapterName(chapterName: String?){
        val view = findViewById<TextView>(R.id.aicourse_mycourse_study_content_subchapter_name)
        view.text = chapterName
    }
}
