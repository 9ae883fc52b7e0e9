/*
 * Shows each entry of the bean's other_edition_section_list as one row: the section name as the
 * title and, below it, one sub-chapter view per subsection. Both the row count and binding read
 * that same list, so a null bean or null list gives an empty list.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.aicourse.response.AICourseChapterSectionResponseBean

class AICourseMyCourseStudyContentAdapter(private val mContext: Context?,
                                           private val mChapterSectionBean: AICourseChapterSectionResponseBean?) : RecyclerView.Adapter<AICourseMyCourseStudyContentAdapter.AICourseMyCourseStudyContentViewHolder>() {
    class AICourseMyCourseStudyContentViewHolder(view: View)
        :RecyclerView.ViewHolder(view){
        val studyContentTitle = view.findViewById<TextView>(R.id.aicourse_mycourse_classlist_item_title)
        val studyContentSubChapterBox = view.findViewById<LinearLayout>(R.id.aicourse_mycourse_classlist_item_child_box)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AICourseMyCourseStudyContentViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_aicourse_mycourse_study_content_listitem, parent, false)
        return AICourseMyCourseStudyContentViewHolder(view)
    }

    /**
     * A null bean or null list counts as zero rows, so onBindViewHolder is never reached in that
     * case.
     */
    override fun getItemCount(): Int = mChapterSectionBean?.other_edition_section_list?.size?: 0

    override fun onBindViewHolder(holder: AICourseMyCourseStudyContentViewHolder, position: Int) {
        // isEmpty() != false is true both for an empty list and when the chain yields null, so
        // either case returns before anything is read.
        if(mChapterSectionBean?.other_edition_section_list?.isEmpty() != false) return
        if(position < 0 || position >= (mChapterSectionBean?.other_edition_section_list?.size ?: 0)) return
        val chapterSectionBean = mChapterSectionBean?.other_edition_section_list?.get(position)
        holder.studyContentTitle.text = chapterSectionBean?.name
        // Holders are recycled, so sub-chapter views left from an earlier bound section are
        // removed first. This runs before the all_selected check, so an all-selected row ends with
        // an empty box rather than stale children.
        holder.studyContentSubChapterBox.removeAllViews()
        if(chapterSectionBean?.all_selected == true){
            return
        }
        // Each bind builds new views: a section with three subsections gets three sub-chapter rows
        // added in list order.
        mChapterSectionBean?.other_edition_section_list?.get(position)?.other_edition_subsection_list?.let {
            for(subChapterSection in it){
                val subChapter = AICourseMyCourseStudyContentSubChapterView(mContext)
                subChapter.setSubChapterName(subChapterSection.name.toString())
                holder.studyContentSubChapterBox.addView(subChapter)
            }
        }
    }
}
