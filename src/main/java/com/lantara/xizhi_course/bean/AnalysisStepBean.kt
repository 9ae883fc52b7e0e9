/*
 * Holds one analysis step: its LaTeX elements plus optional images, hidden content and a topic;
 * every field except the step list may be null.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_course.bean.analysis.HiddenContent

data class AnalysisStepBean(val step: ArrayList<LaTeXElementBean>,
                            val imgs: ArrayList<ImageData>?,
                            val hiddenStep: ArrayList<HiddenContent>?, val topic: TopicBean?) {
    /**
     * Prints only the topic's name rather than the whole topic, and a null topic prints as "null".
     */
    override fun toString(): String {
        return "step: $step, imgs: $imgs, hiddenStep: $hiddenStep, topic: ${topic?.name}"
    }
}
