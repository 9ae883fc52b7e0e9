/*
 * Binds one chapter row of the interactive question list: it shows the chapter name and two
 * finished/total counts, colours and hides those counts from the bean's numbers, and switches the
 * row between collapsed and expanded styling from the bean's isShow flag. When expanded, it builds
 * one InteractSubchapterView per topic item and then per pattern item, and puts them into the
 * subchapter container. Tapping the toggle area hands the position back to the adapter, which
 * flips the flag and rebinds. mContext is taken at the start of setData, before the text
 * formatting and subview creation that read it.
 */
package com.lantara.xizhi_course.business.interact

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.InteractCourseBean

class InteractContentViewHolder constructor(view: View) :
    RecyclerView.ViewHolder(view), InteractViewholderInterface {

    /**
     * Stays null until the first setData call, which fills it from the subchapter container's
     * view.
     */
    private var mContext: Context? = null
    private val interactChapterContainer = view.findViewById<LinearLayout>(R.id.interact_question_list_container_ll)!!
    private val interact_chapterTitleContainer = view.findViewById<RelativeLayout>(R.id.interact_question_list_title_container_rl)!!
    private val interactChapterTitle = view.findViewById<TextView>(R.id.interact_question_list_content_chapter_name_tv)!!
    private val interactChapterKnowledge =
        view.findViewById<TextView>(R.id.interact_question_list_content_chapter_knowledge_tv)!!
    private val interactChapterDivider = view.findViewById<View>(R.id.interact_question_list_content_chapter_divider)!!
    private val interactChapterQuestion =
        view.findViewById<TextView>(R.id.interact_question_list_content_chapter_question_tv)!!
    private var interactChapterToggelContainer =
        view.findViewById<LinearLayout>(R.id.interact_question_list_content_chapter_toggle_ll)!!
    private val interactChapterToggle =
        view.findViewById<ImageView>(R.id.interact_question_list_content_chapter_toggle_iv)!!
    private val interactSubchapterContainer =
        view.findViewById<LinearLayout>(R.id.interact_question_list_content_subchapter_container_ll)!!

    override fun setData(bean: InteractCourseBean, adapter: InteractQuestionListAdapter, position: Int) {
        mContext = interactSubchapterContainer.context

        interactChapterTitle.text = bean.name
        // Type 0 builds the knowledge text and type 1 the question text, for example the label
        // followed by " 3/5" for 3 finished out of 5.
        interactChapterKnowledge.text = formatChapterStr(bean, 0)
        interactChapterQuestion.text = formatChapterStr(bean,1)

        // Uses the highlight colour only when the count is not zero and every topic is finished,
        // for example 5 of 5; 4 of 5 gets the grey colour. A zero count never highlights, and that
        // text is hidden further down anyway.
        if ((bean.topic_num == null || bean.topic_num != 0) && bean.topic_finished_num == bean.topic_num) {
            interactChapterKnowledge.setTextColor(ResourceUtils.getColor(R.color.xizhi_6A97FF))
        } else{
            interactChapterKnowledge.setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
        }
        if ((bean.pattern_num == null || bean.pattern_num != 0) && bean.pattern_num == bean.pattern_finished_num) {
            interactChapterQuestion.setTextColor(ResourceUtils.getColor(R.color.xizhi_6A97FF))
        } else{
            interactChapterQuestion.setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
        }
        // The divider is only shown when both the knowledge and the question counts are shown
        if ((bean.pattern_num != null && bean.pattern_num == 0) || (bean.topic_num != null && bean.topic_num == 0)) {
            interactChapterDivider.visibility = View.GONE
        } else{
            interactChapterDivider.visibility = View.VISIBLE
        }
        // A null topic_num still shows the knowledge text; only an explicit zero hides it.
        if(bean.topic_num == null || bean.topic_num != 0) {
            interactChapterKnowledge.visibility = View.VISIBLE
        } else{
            interactChapterKnowledge.visibility = View.GONE
        }
        if(bean.pattern_num == null || bean.pattern_num != 0) {
            interactChapterQuestion.visibility = View.VISIBLE
        } else{
            interactChapterQuestion.visibility = View.GONE
        }
        // The expanded state gets the "up" toggle icon and the expanded backgrounds, and the
        // collapsed state clears both backgrounds.
        if (bean.isShow == true) {
            interactSubchapterContainer.visibility = View.VISIBLE
            interact_chapterTitleContainer.background = ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_interact_question_item_title_container_toglle_up)
            interactChapterContainer.background = ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_interact_question_item_toggle_bg)
            interactChapterToggle.background = ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_question_list_content_toggle_up)
            interactChapterTitle.setTextColor(ResourceUtils.getColor(R.color.xizhi_6A97FF))
        }else {
            interactSubchapterContainer.visibility = View.GONE
            interact_chapterTitleContainer.background = null
            interactChapterContainer.background = null
            interactChapterToggle.background = ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_question_list_content_toggle_down)
            interactChapterTitle.setTextColor(ResourceUtils.getColor(R.color.xizhi_1B1B4E))
        }
        // Captures the position of this bind. That is enough here because toggleSubsections calls
        // notifyDataSetChanged, which rebinds every row with fresh positions.
        interactChapterToggelContainer.setOnClickListener {
            adapter.toggleSubsections(position = position)
        }
        if (bean.isShow == true) {
            // Holds the subviews in display order, with all topic views before all pattern views.
            val patternViews = ArrayList<InteractSubchapterView>()
            if (bean.topic != null && bean.topic?.size?:0 > 0) {
                bean.topic?.forEachIndexed { index, data ->
                    val topicView = InteractSubchapterView(mContext!!)
                    topicView.setData(data, 0)
                    patternViews.add(topicView)
                }
            }
            if (bean.pattern != null && bean.pattern?.size?:0 > 0) {
                bean.pattern?.forEachIndexed { index, data ->
                    val patternView = InteractSubchapterView(mContext!!)
                    patternView.setData(data, 1)
                    patternViews.add(patternView)
                }
            }
            // A recycled holder can still hold subviews from an earlier bind, so they are cleared
            // before the new list is added.
            interactSubchapterContainer.removeAllViews()
            patternViews.forEachIndexed { index, interactSubchapterView ->
                interactSubchapterView.setData(
                    interactSubchapterView.getQuestionPatternBean(),
                    interactSubchapterView.getQuestionPatternType(),
                    index == patternViews.size - 1
                )
                interactSubchapterView.setBookInfo(
                    adapter.getBookId(), adapter.getChapterId(),
                    bean.section_id, bean.subsection_id
                )
                interactSubchapterView.setSource("NORMAL")
                interactSubchapterContainer.addView(interactSubchapterView)
            }
        }
    }
    /**
     * Reads mContext for the label, so it relies on setData having set the context first.
     */
    private fun formatChapterStr(bean: InteractCourseBean, type: Int) : String{
        return if(type == 0){
            StringBuilder().append(mContext?.resources?.getString(R.string.xizhi_course_interact_content_list_item_knowledge)).append(" ").append(bean.topic_finished_num).append("/").append(bean.topic_num).toString()
        }else{
            StringBuilder().append(mContext?.resources?.getString(R.string.xizhi_course_interact_content_list_item_question)).append(" ").append(bean.pattern_finished_num).append("/").append(bean.pattern_num).toString()
        }
    }
}
