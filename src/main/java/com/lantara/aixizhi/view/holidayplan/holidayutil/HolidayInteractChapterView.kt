/*
 * Builds one row of a holiday interact list from a HolidayTaskWorkDailyPrivateCourseBean: a LaTeX
 * title, a type label, status and mastery icons, optional tag chips, an optional recommendation
 * text and dividers. The layout is inflated once in the constructor, and all binding happens in
 * setData. setData can be called again on the same view because it empties the tag container and
 * sets the visibility of each divider and of the recommendation block on every path. It stores the
 * bean in a field and reads every decision back from it. Its last step installs a click listener
 * that runs the caller's action and, when a holiday id is given, calls
 * HolidayServiceImpl.updateHolidayPlanTime.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateCourseBean
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.net.HolidayServiceImpl
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_course.business.interact.InteractSubchaptrTopicTagsView

class HolidayInteractChapterView : LinearLayout {
    companion object{
        const val ENTRYTYPE_LEAK = 0 //漏洞诊断查询题目列表
        const val ENTRYTYPE_PREPARE = 1 //假期预习查询题目列表
        const val INTERACT_CHAPTER_STATUS_LOCKED = "locked" //未解锁
        const val INTERACT_CHAPTER_STATUS_COMPLETED = "finished" //已完成

    }
    /**
     * Set only by the constructor; used for string resources and for creating tag chip views.
     */
    private var mContext : Context? = null
    /**
     * Holds the bean from the last setData call whose bean was not null.
     */
    private var mQuestionPatternBean : HolidayTaskWorkDailyPrivateCourseBean? = null
    constructor(context: Context) : super(context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_holiday_interact,this,true)
    }

    /**
     * isLastItem and action are nullable; a null isLastItem behaves like false because it is only
     * compared with true, and a null action just skips the callback on click.
     */
    fun setData(bean : HolidayTaskWorkDailyPrivateCourseBean?,holidayId: String?, isLastItem: Boolean? = false, action:(() -> Unit)? = null){
        // Returning here leaves the row showing the previous binding, including the previous click
        // listener.
        if(bean == null){
            return
        }
        mQuestionPatternBean = bean
        val interactSubchapterViewContentRelLayout = findViewById<RelativeLayout>(R.id.interact_subchapter_view_content_rl)
        interactSubchapterViewContentRelLayout.visibility = View.VISIBLE
        // A topic takes precedence: when it is present its names become the title and the label
        // uses the knowledge string. Otherwise the question_pattern names and the question string
        // are used, even if question_pattern is null.
        if(mQuestionPatternBean?.topic!=null){
            val interactSubchapterViewContentTitleTv = findViewById<LaTeXView>(R.id.interact_subchapter_view_content_title_tv)
            interactSubchapterViewContentTitleTv.setLatex(mQuestionPatternBean?.topic?.names)
            val interactSubchapterViewContentTypeTv = findViewById<TextView>(R.id.interact_subchapter_view_content_type_tv)
            interactSubchapterViewContentTypeTv.text = mContext?.resources?.getString(R.string.xizhi_course_interact_subchapter_view_type_knowledge)
        }else{
            val interactSubchapterViewContentTitleTv = findViewById<LaTeXView>(R.id.interact_subchapter_view_content_title_tv)
            interactSubchapterViewContentTitleTv.setLatex(mQuestionPatternBean?.question_pattern?.names)
            val interactSubchapterViewContentTypeTv = findViewById<TextView>(R.id.interact_subchapter_view_content_type_tv)
            interactSubchapterViewContentTypeTv.text = mContext?.resources?.getString(R.string.xizhi_course_interact_subchapter_view_type_question)
        }
        val interactSubchapterViewContentStatusIv = findViewById<ImageView>(R.id.interact_subchapter_view_content_status_iv)
        // "processing" picks the pause icon and "finished" the finish icon; any other value, null
        // included, falls to the new icon.
        interactSubchapterViewContentStatusIv.background = when(mQuestionPatternBean?.status){
            "processing" -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_pause)
            "finished" -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_finish)
            else -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_new)
        }
        val interactSubchapterViewContentMasterStatus = findViewById<ImageView>(R.id.interact_subchapter_view_content_master_status)
        // An unknown or null mastery sets the background to null, so no mastery icon shows.
        interactSubchapterViewContentMasterStatus.background = when(mQuestionPatternBean?.mastery){
            "perfect" -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_prefect)
            "almost" -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_base)
            "weak" -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_weak)
            else -> null
        }

        val interactSubchapterViewContentTagTypeLinLayout = findViewById<LinearLayout>(R.id.interact_subchapter_view_content_tag_type_ll)
        // Without this, chips from an earlier bind would pile up when the same view is bound
        // again.
        interactSubchapterViewContentTagTypeLinLayout.removeAllViews()

        // Each flag adds its own chip; with both set, the required chip comes first and the
        // difficult chip second.
        if(mQuestionPatternBean?.point_require == true){
            val interactSubchapterTopicTagsView = InteractSubchaptrTopicTagsView(mContext,"必考点")
            interactSubchapterViewContentTagTypeLinLayout.addView(interactSubchapterTopicTagsView)
        }
        if(mQuestionPatternBean?.point_focal_difficult == true){
            val interactSubchapterTopicTagsView = InteractSubchaptrTopicTagsView(mContext,"重难点")
            interactSubchapterViewContentTagTypeLinLayout.addView(interactSubchapterTopicTagsView)
        }

        val dividerView = findViewById<View>(R.id.interact_subchapter_view_content_type_divider_view)
        // The divider appears only when at least one chip was added above.
        dividerView.visibility = if( mQuestionPatternBean?.point_require == true||mQuestionPatternBean?.point_focal_difficult == true ) View.VISIBLE else View.GONE
        // Four cases. Last row with corpus: both dividers gone, recommendation shown. Last row
        // without corpus: dividers and recommendation all gone. Other row with corpus: divider_2
        // shown, divider_1 gone, recommendation shown. Other row without corpus: divider_1 shown,
        // divider_2 and recommendation gone. So a row that is not last always shows exactly one of
        // the two dividers.
        if(isLastItem == true){
            // An empty corpus string is treated the same as null.
            if(mQuestionPatternBean?.corpus!=null&&mQuestionPatternBean?.corpus!!.isNotEmpty()){
                val dividerView2 = findViewById<View>(R.id.interact_subchapter_view_divider_2)
                dividerView2.visibility = View.GONE
                val dividerView1 = findViewById<View>(R.id.interact_subchapter_view_divider_1)
                dividerView1.visibility = View.GONE
                val interactSubchapterViewRecommendTextTv = findViewById<TextView>(R.id.interact_subchapter_view_recommend_text_tv)
                interactSubchapterViewRecommendTextTv.text = mQuestionPatternBean?.corpus
                val interactSubchapterViewRecommendLayout = findViewById<RelativeLayout>(R.id.interact_subchapter_view_recommend_rl)
                interactSubchapterViewRecommendLayout.visibility = View.VISIBLE
            }else{
                val dividerView2 = findViewById<View>(R.id.interact_subchapter_view_divider_2)
                dividerView2.visibility = View.GONE
                val dividerView1 = findViewById<View>(R.id.interact_subchapter_view_divider_1)
                dividerView1.visibility = View.GONE
                val interactSubchapterViewRecommendLayout = findViewById<RelativeLayout>(R.id.interact_subchapter_view_recommend_rl)
                interactSubchapterViewRecommendLayout.visibility = View.GONE
            }
        }else{
            if(mQuestionPatternBean?.corpus!=null&&mQuestionPatternBean?.corpus!!.isNotEmpty()){
                val dividerView2 = findViewById<View>(R.id.interact_subchapter_view_divider_2)
                dividerView2.visibility = View.VISIBLE
                val dividerView1 = findViewById<View>(R.id.interact_subchapter_view_divider_1)
                dividerView1.visibility = View.GONE
                val interactSubchapterViewRecommendTextTv = findViewById<TextView>(R.id.interact_subchapter_view_recommend_text_tv)
                interactSubchapterViewRecommendTextTv.text = mQuestionPatternBean?.corpus
                val interactSubchapterViewRecommendLayout = findViewById<RelativeLayout>(R.id.interact_subchapter_view_recommend_rl)
                interactSubchapterViewRecommendLayout.visibility = View.VISIBLE
            }else{
                val dividerView2 = findViewById<View>(R.id.interact_subchapter_view_divider_2)
                dividerView2.visibility = View.GONE
                val dividerView1 = findViewById<View>(R.id.interact_subchapter_view_divider_1)
                dividerView1.visibility = View.VISIBLE
                val interactSubchapterViewRecommendLayout = findViewById<RelativeLayout>(R.id.interact_subchapter_view_recommend_rl)
                interactSubchapterViewRecommendLayout.visibility = View.GONE
            }
        }

        // Each setData replaces the listener, so a click uses the action and holidayId from the
        // latest call.
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                    // Repeated clicks within 800 ms are ignored; Checkable views skip the check
                    val clickedView: View = this@HolidayInteractChapterView
                    // This class is a LinearLayout that does not implement Checkable, so only the
                    // time gap decides here. Example: with lastClickTime at 1000, a click at 1700
                    // gives a gap of 700 and is ignored, while a click at 1801 gives 801 and
                    // passes.
                    val cur = System.currentTimeMillis()
                    if (cur - clickedView.lastClickTime > 800 || clickedView is Checkable) {
                        // The time is recorded before the action runs, so a second click during
                        // the action is still inside the window.
                        clickedView.lastClickTime = cur
                        action?.invoke()
                        // The action runs first; a null or empty holidayId still runs the action
                        // but makes no update call.
                        if(holidayId!=null&&holidayId.isNotEmpty()){
                            HolidayServiceImpl.updateHolidayPlanTime(context,holidayId)
                        }
                    }
            }
        })
    }

}
