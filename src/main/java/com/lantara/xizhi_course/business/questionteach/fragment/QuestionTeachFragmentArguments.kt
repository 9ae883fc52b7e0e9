package com.lantara.xizhi_course.business.questionteach.fragment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 传入的参数
 * type  传入 TEACH SUMMARY 两种类型
 * questionHistoryId 讲解时对应题目的 历史ID
 */

@Parcelize
data class QuestionTeachFragmentArguments(var type: Type,
										  var questionHistoryId: String = ""): Parcelable {

	/**
	 * TEACH uses questionHistoryId; SUMMARY may leave it at its empty default.
	 */
	enum class Type {
		TEACH, SUMMARY
	}
}
