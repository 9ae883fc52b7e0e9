/*
 * Carries the id of a changed course item, which CourseListFragment receives as a sticky event.
 */
package com.lantara.xizhi_course.business.courselist

data class CourseItemChangeEvent(val id: String)
