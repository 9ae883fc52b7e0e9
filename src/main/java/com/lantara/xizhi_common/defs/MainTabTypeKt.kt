package com.lantara.xizhi_common.defs

/**
 * 学习
 */
const val TYPE_MAIN_STUDY = 0

/**
 * 计划
 */
const val TYPE_MAIN_PLAN = 1

/**
 * AI课程
 */
const val TYPE_MAIN_AICOURSE = 2

/**
 * 学习档案
 */
const val TYPE_MAIN_LEARN_ARCHIVE = 3

/**
 * 我的
 */
const val TYPE_MAIN_ME = 4
