/*
 * Declares a single getCourseData hook that takes no arguments and returns nothing.
 */
package com.lantara.xizhi_course.business.repository

interface ICourseDataFactory {
    fun getCourseData()
}
