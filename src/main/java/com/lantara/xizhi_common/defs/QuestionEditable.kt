package com.lantara.xizhi_common.defs

import androidx.annotation.IntDef

/**
 * 题目是否可编辑
 */
@Retention(AnnotationRetention.RUNTIME)
@IntDef(WRITEABLE, READONLY)
annotation class QuestionEditable
