/*
 * Settings for MockCourseRepository: the activity that nextActivity reports and the asset JSON
 * paths that are replayed in order.
 */
package com.lantara.xizhi_course.business.repository

data class MockData(val activity: String, val assetFilePaths: List<String>)
