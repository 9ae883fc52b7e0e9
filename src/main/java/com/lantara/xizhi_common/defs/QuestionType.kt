package com.lantara.xizhi_common.defs

import androidx.annotation.IntDef

/**
 * 题目类型
 */
@IntDef(TYPE_SINGLE_OPTION, TYPE_BLANK, TYPE_SUBJECTIVE, TYPE_MULTI_OPTION, TYPE_SORT)
@Retention(AnnotationRetention.SOURCE)
annotation class QuestionType
