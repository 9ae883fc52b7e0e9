/*
 * Callback invoked when an AI course stage animation finishes.
 */
package com.lantara.xizhi_course.listeners

interface AICourseStageAnimatorListener {

    fun onAnimatorEnd()

}
