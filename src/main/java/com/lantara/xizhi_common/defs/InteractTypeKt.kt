package com.lantara.xizhi_common.defs

/**
 * 学习交互类型
 *
 * 作业：DO_HOMEWORK
 *
 * 解析：ANALYSIS
 */
const val DO_HOMEWORK = "DO_HOMEWORK"
/**
 * Each value equals its constant name, which keeps the two interaction types distinct.
 */
const val ANALYSIS = "ANALYSIS"
