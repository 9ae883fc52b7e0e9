/*
 * Callback for a click on an interactive exercise list item.
 */
package com.lantara.xizhi_course.listeners

interface InteractExerciseListItemClickListener {

    fun onInteractExerciseListItemClick()
}
