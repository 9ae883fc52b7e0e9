/*
 * Wraps one mutable string id, compared by value as a data class.
 */
package com.lantara.xizhi_course.business.questionteach.event

data class OnHiddenContentClickEvent(var id: String)
