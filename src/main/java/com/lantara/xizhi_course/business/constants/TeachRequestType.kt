/*
 * Integer request codes grouped by the TeachRequestType annotation, which lists all seven. The
 * values are not contiguous (1, 2, 4, then 20 to 23), so they work only as discrete codes and not
 * as a range or index.
 */
package com.lantara.xizhi_course.business.constants

import androidx.annotation.IntDef

@IntDef(TYPE_NEXT, TYPE_SUBMIT, TYPE_QA_SUBMIT, TYPE_BLANK_QA_SUBMIT, TYPE_SEQUENCE_SUBMIT, TYPE_PATTERN_SBUMIT, TYPE_QUESTION_TEACH_KNOW)
@Retention(AnnotationRetention.SOURCE)
annotation class TeachRequestType


const val TYPE_NEXT = 1
const val TYPE_SUBMIT = 2
//问答题
const val TYPE_QA_SUBMIT = 4
//填空题
const val TYPE_BLANK_QA_SUBMIT = 20
//顺序题
const val TYPE_SEQUENCE_SUBMIT = 21
const val TYPE_PATTERN_SBUMIT = 22
const val TYPE_QUESTION_TEACH_KNOW = 23
