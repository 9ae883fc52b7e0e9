/*
 * Shows one item of a classroom home screen: either a knowledge topic with a swipeable image
 * strip, or a question whose finished state lists features and solution steps. Callers first bind
 * a topic or a question with one of the two setters; that setter records the mode in mType and
 * sets which sections show. setContentText depends on that mode, so it must come after a setter.
 * The image strip's arrows are shown or hidden by the bind code in showImageData and, after each
 * scroll, by the listener set up in initListener, which both read the shared mImages list.
 */
package com.lantara.xizhi_course.business.interacthome.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.smoothScrollToNext
import com.lantara.xizhi_common.utils.ktx.smoothScrollToPrevious
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.result.InteractInfoQuestionResultBean
import com.lantara.xizhi_course.bean.interact.result.InteractInfoTopicResultBean
import com.lantara.xizhi_course.bean.pattern.PatternThoughtBean
import com.lantara.xizhi_course.business.questionteach.view.KnowledgeImageAdapter

import kotlinx.android.synthetic.main.xizhi_course_view_layout_interact_home_content_view.view.*

class InteractHomeContentView constructor(
    context: Context,
    attr: AttributeSet? = null
) : LinearLayout(context, attr) {

    // The constructor's context, used here to resolve strings and drawables.
    private var mContext: Context = context

    // 知识点讲解图片
    private var mImages = arrayListOf<ImageData>()

    // 0 after a topic bind and 1 after a question bind; setContentText reads it to decide whether
    // appending is allowed.
    private var mType: Int = 0

    // 知识点图片翻页与左右箭头的显隐
    private fun initListener() {
        // Snapping makes every swipe settle on a single image, so at rest the first and last
        // visible positions are the same index.
        PagerSnapHelper().attachToRecyclerView(course_directory_knowledge_images)
        course_directory_knowledge_images.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This cast throws a ClassCastException if the list has any other layout
                    // manager.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Both arrows are shown first and then hidden at the ends. For example, with 3
                    // images at rest on index 2, the first position 2 is not 0 so the left arrow
                    // stays, and the last position 2 equals size - 1 so the right arrow hides.
                    course_directory_knowledge_images_left.visibility = View.VISIBLE
                    course_directory_knowledge_images_ring.visibility = View.VISIBLE
                    // 第一张可见时隐藏左箭头
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        course_directory_knowledge_images_left.visibility = View.INVISIBLE
                    }
                    // 最后一张可见时隐藏右箭头
                    if (layoutManager.findLastVisibleItemPosition() == mImages.size - 1) {
                        course_directory_knowledge_images_ring.visibility = View.INVISIBLE
                    }
                }
            }
        })
    }

    init {
        // Inflation must come before initListener, because the synthetic view references look up
        // children that exist only after the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_view_layout_interact_home_content_view, this, true)
        initListener()
    }

    /**
     *  课堂主页知识点数据填充
     */
    fun setCourseDirectoryTopicData(topicData: InteractInfoTopicResultBean?) {
        // Topic mode lets later setContentText calls append instead of replace.
        mType = 0
        // The image list is replaced on each bind; a topic with no images leaves it empty.
        mImages.clear()
        if (!topicData?.explanation_images.isNullOrEmpty()) {
            mImages.addAll(topicData?.explanation_images!!)
        }
        course_directory_question_top_tv.text = mContext.getString(R.string.xizhi_interact_home_type_bubble_knowledge)
        course_directory_question_top_tv.background = ContextCompat.getDrawable(mContext, R.drawable.xizhi_course_icon_interact_home_knowledge_top_bg)
        course_directory_title_tag_view.background = ContextCompat.getDrawable(mContext, R.drawable.xizhi_course_shape_interact_home_topic_tag_bg)

        course_directory_title_tv.setLatex(topicData?.names)
        // The content text is made visible here because setContentText may have hidden it after
        // empty contents in an earlier bind.
        course_directory_knowledge_images_ll.visibility = View.VISIBLE
        course_directory_question_left_img.visibility = View.GONE
        course_directory_question_complete_others_ll.visibility = View.GONE
        course_directory_content_tv.visibility = View.VISIBLE
        // A topic with no images reaches the else branch of showImageData and hides the whole
        // strip.
        showImageData(mImages)
    }

    /**
     * 课堂主页【问题】的数据填充
     */
    fun setCourseDirectoryQuestionData(isFinished: Boolean, questionData: InteractInfoQuestionResultBean?) {
        // In question mode setContentText always replaces the text and ignores the append flag.
        mType = 1
        course_directory_question_top_tv.text = mContext.getString(R.string.xizhi_interact_home_type_bubble_question)
        course_directory_question_top_tv.background = ContextCompat.getDrawable(mContext, R.drawable.xizhi_course_icon_interact_home_question_top_bg)
        course_directory_title_tag_view.background = ContextCompat.getDrawable(mContext, R.drawable.xizhi_course_shape_interact_home_question_tag_bg)
        course_directory_knowledge_images_ll.visibility = View.GONE
        course_directory_title_tv.setLatex(questionData?.names)

        // An unfinished question shows the left image and the content text. A finished one
        // switches to the features and solutions panel.
        if (!isFinished) {
            course_directory_question_left_img.visibility = View.VISIBLE
            course_directory_knowledge_images_ll.visibility = View.GONE
            course_directory_question_complete_others_ll.visibility = View.GONE
            course_directory_content_tv.visibility = View.VISIBLE
        } else {
            course_directory_question_left_img.visibility = View.GONE
            course_directory_knowledge_images_ll.visibility = View.GONE
            // initQuestionCompleteView sets this panel's visibility again from the feature count,
            // so it can still end up GONE.
            course_directory_question_complete_others_ll.visibility = View.VISIBLE
            initQuestionCompleteView(questionData)
        }
    }

    // The content text must be bound after one of the two setters, because the branch taken
    // depends on mType.
    fun setContentText(contents: ArrayList<LaTeXElementBean>?, isAppend: Boolean? = false) {
        when (mType) {
            0 -> {
                if (isAppend == true) course_directory_content_tv.append(contents)
                else course_directory_content_tv.setLatex(contents)
            }
            1 -> {
                course_directory_content_tv.setLatex(contents)
            }
            else -> {
                course_directory_content_tv.visibility = View.GONE
            }
        }
        // Empty or null contents hide the view after the setLatex or append call above; the
        // topic and unfinished-question setters show it again.
        if (contents.isNullOrEmpty()) {
            course_directory_content_tv.visibility = View.GONE
        }
    }

    private fun showImageData(images: ArrayList<ImageData>?) {
        if (images == null) {
            hideImageViews()
            return
        }
        when {
            // A single image has nowhere to scroll, so both arrows are INVISIBLE and still hold
            // their space.
            images.size == 1 -> {
                course_directory_knowledge_images_left.visibility = View.INVISIBLE
                course_directory_knowledge_images_ring.visibility = View.INVISIBLE
                course_directory_knowledge_images.visibility = View.VISIBLE
                course_directory_knowledge_images.adapter = KnowledgeImageAdapter(images)
            }
            images.size > 1 -> {
                // Each bind creates a new adapter over the same list, and that list is mImages
                // itself when called from the topic setter.
                val imageAdapter = KnowledgeImageAdapter(images)
                // 向左一个按钮
                course_directory_knowledge_images_left.setOnClickListener {
                    course_directory_knowledge_images.smoothScrollToPrevious()
                }
                // 向右点一个按钮
                course_directory_knowledge_images_ring.visibility = View.VISIBLE
                course_directory_knowledge_images_ring.setOnClickListener {
                    course_directory_knowledge_images.smoothScrollToNext()
                }
                course_directory_knowledge_images.visibility = View.VISIBLE
                course_directory_knowledge_images.adapter = imageAdapter
            }
            else -> {
                // An empty list collapses the arrows and the strip with GONE.
                hideImageViews()
            }
        }
    }

    // 问题完成界面 -> start -----------------------------------------------------------------------
    /* 初始化问题完成界面：题目特征与解题思路 */

    private fun initQuestionCompleteView(questionData: InteractInfoQuestionResultBean?) {
        course_directory_content_tv.visibility = View.GONE
        course_directory_question_left_img.visibility = View.GONE
        // The panel shows only when at least one feature exists. A null question or null features
        // list counts as zero.
        course_directory_question_complete_others_ll.visibility = if ((questionData?.features?.size ?: 0) > 0) View.VISIBLE else View.GONE
        // Old feature rows are removed first so that binding again does not stack duplicates.
        course_directory_question_complete_features_container_ll.removeAllViews()
        questionData?.features?.forEach {
            val itemView = InteractHomeQuestionFeatureView(mContext)
            // Only types 0 and 1 pass data to the row. A feature of any other type still adds a
            // row with no data set.
            when (it.type) {
                0 -> {
                    itemView.setQuestionFeatureData(0, it.text)
                }
                1 -> {
                    itemView.setQuestionFeatureData(1, it.text)
                }
            }
            course_directory_question_complete_features_container_ll.addView(itemView)
        }
        course_directory_question_complete_others_title1.text = mContext.getString(R.string.xizhi_interact_home_question_feature_tips)
        course_directory_question_complete_others_title2.text = mContext.getString(R.string.xizhi_interact_home_question_thoughts_tips)
        // The other-solutions link needs more than one solution, while the thoughts title needs at
        // least one.
        course_directory_question_complete_others_route_tv.isVisible = (questionData?.solutions?.size ?: 0) > 1
        course_directory_question_complete_others_title2.isVisible = (questionData?.solutions?.size ?: 0) > 0

        // 出现其他解法
        course_directory_question_complete_others_route_tv.setOnClickListener {
            course_directory_question_complete_others_thought_container.visibility = View.VISIBLE
            // Built on each click from every solution, including the first one already listed
            // below, so it reflects the questionData captured when this view was bound.
            val solutions = arrayListOf<ArrayList<PatternThoughtBean>>()
            questionData?.solutions?.forEach {
                solutions.add(it.thoughts)
            }

            course_directory_complete_pattern_container_rl.setOtherSolutionData(solutions, object : InteractHomeOtherSolutionView.CourseDirectoryOtherSolutionListener {
                // Closing only hides the overlay container, so the next click fills it again.
                override fun onClose() {
                    course_directory_question_complete_others_thought_container.visibility = View.GONE
                }
            })
        }
        // Cleared before refilling for the same reason as the feature rows.
        course_directory_question_complete_others_container2_ll.removeAllViews()
        // Only the first solution's thoughts are listed, numbered from 1. Three thoughts are
        // prefixed "1.", "2." and "3.", and a question with no solutions adds nothing.
        questionData?.solutions?.getOrNull(0)?.thoughts?.forEachIndexed { index, item ->
            val itemView = LaTeXView(mContext)
            itemView.setLatex(append("${index + 1}.", item.descriptions))
            itemView.setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
            itemView.textSize = 14f
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Converts 4dp to pixels for the current screen density, giving each step a small gap
            // above it.
            params.topMargin = DensityUtil.dp2px(4f)
            itemView.layoutParams = params
            course_directory_question_complete_others_container2_ll.addView(itemView)
        }
    }
    // 问题完成界面 -> end -----------------------------------------------------------------------


    // util
    private fun hideImageViews() {
        // GONE, unlike the INVISIBLE used for one image, frees the strip's space in the layout.
        course_directory_knowledge_images_left.visibility = View.GONE
        course_directory_knowledge_images.visibility = View.GONE
        course_directory_knowledge_images_ring.visibility = View.GONE
    }
}
