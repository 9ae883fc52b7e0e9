/*
 * Callback for an interactive step click, with its type and more-practice flag.
 */
package com.lantara.xizhi_course.listeners

interface InteractStepItemClickListener {

    fun onInteractStepClick(type: String?, isMorePractice: Boolean? = false)
}
