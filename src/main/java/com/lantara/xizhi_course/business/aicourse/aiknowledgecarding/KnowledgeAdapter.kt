/*
 * Binds a flat list of KnowledgeItemBean rows that stand for a three-level tree: sections (level
 * 1), subsections (level 2) and topics (level 3). getItemViewType returns the level, which picks
 * the layout and the binding branch. The yellow and green indicator images draw the tree's
 * connecting lines. Which piece is drawn comes from the IndexType of the row within its section,
 * subsection and topic siblings. Only topic rows react to taps, and the one whose id equals
 * selectedTopicId shows a right arrow.
 */
package com.lantara.xizhi_course.business.aicourse.aiknowledgecarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_ui_lib.recyclerview.BaseAdapter
import com.lantara.xizhi_ui_lib.recyclerview.SimpleViewHolder

class KnowledgeAdapter(val onTopicClick: (Topic) -> Unit) :
    BaseAdapter<KnowledgeItemBean>() {

    /**
     * Compared with each topic's id during binding to show or hide that row's right arrow.
     */
    private var selectedTopicId = ""

    fun setSelectedTopicId(topicId: String) {
        selectedTopicId = topicId
        // Rebinds every row because neither the previously selected row nor the newly selected one
        // is tracked by position.
        notifyDataSetChanged()
    }

    // level 1: section, 2: subsection, 3: topic
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Levels 1 and 2 share the title layout, and any other level gets the topic content
        // layout.
        val layoutRes = when (viewType) {
            1, 2 -> {
                R.layout.ai_course_2_chapter_title_item
            }
            else -> {
                R.layout.ai_course_2_chapter_content_item
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolderPlus(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val level = getItemViewType(position)
        val bean = getDataAt(position)
        when (level) {
            1, 2 -> {
                viewHolder.itemView.run {
                    findViewById<ImageView>(R.id.ai_course_2_title_item_indicator_1_iv).setImageResource(
                        getYellowIcon(bean)
                    )
                    findViewById<ImageView>(R.id.ai_course_2_title_item_indicator_2_iv).setImageResource(
                        getGreenIcon(bean)
                    )

                    // Level 1 rows hide the green line; getGreenIcon also gives 0 for them.
                    findViewById<ImageView>(R.id.ai_course_2_title_item_indicator_2_iv).isVisible(
                        level != 1
                    )

                    findViewById<TextView>(R.id.ai_course_2_title_item_title_tv).text =
                        if (level == 1) {
                            bean.section?.name
                        } else {
                            bean.subsection?.name
                        }
                }
                // Title rows never respond to taps.
                viewHolder.itemView.setOnClickListener(null)
            }
            3 -> {
                // Level 3 rows must carry a topic; a null here throws NullPointerException.
                val topic = bean.topic!!
                viewHolder.itemView.run {
                    val yellowIconRes = getYellowIcon(bean)
                    findViewById<ImageView>(R.id.ai_course_2_topic_item_indicator_1_iv).run {
                        setImageResource(yellowIconRes)
                        // A yellow result of 0 means the section line ends above this topic.
                        // INVISIBLE keeps the view's space, so the row layout does not shift.
                        visibility = if (yellowIconRes == 0) View.INVISIBLE else View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.ai_course_2_topic_item_indicator_2_iv).run {
                        setImageResource(getGreenIcon(bean))
                        isVisible(true)
                    }
                    findViewById<LaTeXView>(R.id.ai_course_2_topic_item_title_iv)
                        .setLatex(topic.names)

                    findViewById<TextView>(R.id.ai_course_2_topic_item_bikaodian_tv).run {
                        // A null point_require hides the label, the same as false.
                        isVisible(topic.point_require == true)
                    }
                    findViewById<TextView>(R.id.ai_course_2_topic_item_topic_label_tv).run {
                        text = topic.topic_label_name
                        isVisible(!topic.topic_label_name.isNullOrEmpty())
                    }
                    findViewById<ImageView>(R.id.ai_course_2_zhishi_item_medal_iv).run {
                        // Unknown or null mastery maps to 0, which clears the medal image.
                        setImageResource(when (topic.mastery) {
                            "perfect" -> R.drawable.ai_course_2_medal_gold
                            "almost" -> R.drawable.ai_course_2_medal_blue
                            "weak" -> R.drawable.ai_course_2_medal_red
                            else -> 0
                        })
                    }
                    findViewById<ImageView>(R.id.ai_course_2_zhishi_item_right_arrow_iv).run {
                        isVisible(selectedTopicId == topic.id)
                    }
                    // Set on every bind so the click reports the topic currently bound to this
                    // holder.
                    viewHolder.itemView.setOnClickListener {
                        onTopicClick(topic)
                    }
                }
            }
        }
    }

    /**
     * The bean's level doubles as the view type, so onCreateViewHolder and onBindViewHolderPlus
     * both branch on it.
     */
    override fun getItemViewType(position: Int): Int {
        return getDataAt(position).level
    }

    @DrawableRes
    private fun getYellowIcon(data: KnowledgeItemBean) = when (data.level) {
        1 -> {
            R.drawable.xizhi_icon_knowledge_shuli_yellow_top
        }
        2 -> if (data.sectionIndexType.isLast && data.subsectionIndexType.isLast) {
            R.drawable.xizhi_icon_knowledge_shuli_yellow_bottom
        } else {
            R.drawable.xizhi_icon_knowledge_shuli_yellow_middle
        }
        3 -> {
            // topic 所在的 section 和 subsection 都是最后一项时，这条线不用显示
            if (data.sectionIndexType.isLast && data.subsectionIndexType.isLast) {
                0
            } else {
                R.drawable.xizhi_icon_knowledge_shuli_yellow_line
            }
        }
        else -> {
            throw IllegalArgumentException("wrong level")
        }
    }

    /**
     * ONLY_ONE counts as last; null does not.
     */
    private val IndexType?.isLast
        get() = this == IndexType.LAST || this == IndexType.ONLY_ONE

    @DrawableRes
    private fun getGreenIcon(data: KnowledgeItemBean) = when (data.level) {
        1 -> {
            0
        }
        2 -> {
            R.drawable.xizhi_icon_knowledge_shuli_green_top
        }
        3 -> if (data.topicIndexType.isLast) {
            R.drawable.xizhi_icon_knowledge_shuli_green_bottom
        } else {
            R.drawable.xizhi_icon_knowledge_shuli_green_middle
        }
        else -> {
            throw IllegalArgumentException("wrong level ${data.level}")
        }
    }
}
