/*
 * Shows one tag string as a small chip; the row view creates one of these for each tag in its
 * bean.
 */
package com.lantara.xizhi_course.business.interact

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_course.R

class InteractSubchaptrTopicTagsView : LinearLayout {
    private var mType: String
    private var mContext: Context = context

    /**
     * Inflation has to come before setData, since setData looks up the text view among the
     * inflated children.
     */
    constructor(context: Context, type: String) : super(context) {
        mContext = context
        mType = type
        LayoutInflater.from(context)
            .inflate(
                R.layout.xizhi_course_layout_view_interact_subchapter_topic_tags,
                this,
                true
            )
        setData(mType)
    }

    private fun setData(tagType: String) {
        findViewById<TextView>(R.id.interact_subchapter_view_content_tag_tv).text = tagType
    }
}
