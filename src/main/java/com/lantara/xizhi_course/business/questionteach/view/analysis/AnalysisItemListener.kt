/*
 * One callback, onFinished, hands its implementer a Boolean finished flag.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

interface AnalysisItemListener {
    fun onFinished(finished : Boolean)
}
