package com.lantara.xizhi_common.defs

/**
 * 普通老师布置的作业
 */
const val NORMAL_HOMEWORK = 0

/**
 * 考试
 */
const val EXAM = 1

/**
 * 练习
 */
const val PRACTISE = 2

/**
 * 错题
 */
const val WRONG_QUESTION_PRACTISE = 3

/**
 * 自主练习
 */
const val AUTONOMY_PRACTISE = 4

/**
 * 每日必练
 */
const val EVERYDAY_PRACTISE = 5

/**
 * 学习计划专题练
 */
const val STUDY_PLAN_TOPIC = 6

/**
 * 学习计划套卷练
 */
const val STUDY_PLAN_PATTERN = 7

/**
 * 假期作业
 */
const val HOLIDAY_HOMEWORK = 8

/**
 * 假期冲刺专题
 */
const val HOLIDAY_TOPIC = 9


/**
 * 假期冲刺套卷练
 */
const val HOLIDAY_PATTERN = 10
