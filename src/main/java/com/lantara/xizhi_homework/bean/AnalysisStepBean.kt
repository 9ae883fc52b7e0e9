/*
 * Holds one analysis step as LaTeX elements plus optional images, hidden content and topic;
 * toString shows only the topic's name, or null without a topic.
 */
package com.lantara.xizhi_homework.bean

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_course.bean.analysis.HiddenContent
import com.lantara.xizhi_course.bean.questionteach.TopicBean

data class AnalysisStepBean(
    val step: ArrayList<LaTeXElementBean>,
    val imgs: ArrayList<ImageData>?,
    val hiddenStep: ArrayList<HiddenContent>?,
    val topic: TopicBean?
) {
    override fun toString(): String {
        return "step: $step, imgs: $imgs, hiddenStep: $hiddenStep, topic: ${topic?.name}"
    }
}
