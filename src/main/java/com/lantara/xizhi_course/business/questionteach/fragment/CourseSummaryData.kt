/*
 * Parcelable holder of a homework course history id and two indexes, passable through a Bundle.
 */
package com.lantara.xizhi_course.business.questionteach.fragment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CourseSummaryData(var homeworkCourseHistoryId: String,
							 var index: Int,
							 var courseIndex: Int): Parcelable
