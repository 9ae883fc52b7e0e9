/*
 * Marks Int values that must be one of the homework kind constants, from NORMAL_HOMEWORK through
 * HOLIDAY_PATTERN.
 */
package com.lantara.xizhi_common.defs

import androidx.annotation.IntDef

/**
 * 作业类型
 */
@IntDef(NORMAL_HOMEWORK, EXAM, PRACTISE, WRONG_QUESTION_PRACTISE, AUTONOMY_PRACTISE, EVERYDAY_PRACTISE,
        STUDY_PLAN_TOPIC, STUDY_PLAN_PATTERN, HOLIDAY_HOMEWORK, HOLIDAY_TOPIC, HOLIDAY_PATTERN)
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class HomeworkType
