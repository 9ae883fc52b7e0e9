package com.lantara.xizhi_common.defs

import androidx.annotation.IntDef

/**
 * 主区域TAB种类
 */

@Retention(AnnotationRetention.SOURCE)
@IntDef(TYPE_MAIN_STUDY, TYPE_MAIN_PLAN, TYPE_MAIN_AICOURSE, TYPE_MAIN_LEARN_ARCHIVE, TYPE_MAIN_ME)
annotation class MainTabType
