package com.lantara.xizhi_common.defs

/**
 * 通用主题、作业和错题里面，不是AICourseAct里面的QuestionView主题
 */
const val THEME_NORMAL = 0

/**
 * AICourseAct聊天里面的QuestionView的主题
 */
const val THEME_QA = 1
