package com.lantara.xizhi_common.defs

import androidx.annotation.IntDef

/**
 * QuestionView状态值
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(THEME_NORMAL, THEME_QA)
annotation class QuestionViewStatus
