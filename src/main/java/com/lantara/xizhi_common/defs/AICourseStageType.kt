package com.lantara.xizhi_common.defs

import androidx.annotation.StringDef

/**
 * 知能课程学习阶段类型
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(STAGE_TARGET, STAGE_KNOWLEDGE, STAGE_WARMUP, STAGE_LESSON, STAGE_TEST, STAGE_REPORT)
annotation class AICourseStageType
