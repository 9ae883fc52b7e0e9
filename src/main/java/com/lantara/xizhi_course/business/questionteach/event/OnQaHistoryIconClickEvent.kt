/*
 * Carries a thought item, its image view and list position, compared by value.
 */
package com.lantara.xizhi_course.business.questionteach.event

import android.widget.ImageView
import com.lantara.xizhi_course.business.questionteach.view.thought.ThoughtItemBean

data class OnQaHistoryIconClickEvent(
    val data: ThoughtItemBean,
    val targetView: ImageView,
    val itemPosition: Int)
