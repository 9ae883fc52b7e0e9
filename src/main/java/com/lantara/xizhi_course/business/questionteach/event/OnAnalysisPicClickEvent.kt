/*
 * Holds the list of images tied to an analysis picture click.
 */
package com.lantara.xizhi_course.business.questionteach.event

import com.lantara.xizhi_common.bean.media.ImageData

data class OnAnalysisPicClickEvent(
    val pics: List<ImageData>
)
