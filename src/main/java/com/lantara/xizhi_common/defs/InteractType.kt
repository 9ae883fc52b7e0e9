package com.lantara.xizhi_common.defs

import androidx.annotation.StringDef

/**
 * 交互类型
 */
@StringDef(DO_HOMEWORK, ANALYSIS)
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class InteractType
