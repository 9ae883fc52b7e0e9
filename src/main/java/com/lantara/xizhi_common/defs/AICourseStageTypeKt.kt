package com.lantara.xizhi_common.defs

/**
 * Stage values are plain strings checked only at compile time, so each must stay unique.
 */
const val STAGE_TARGET = "course_target"     //学习目标

const val STAGE_KNOWLEDGE = "knowledge_carding" //知识梳理

const val STAGE_WARMUP = "warming_up" //开始热身

const val STAGE_LESSON = "lesson" //专属讲解

const val STAGE_TEST = "test" //当堂练习

const val STAGE_REPORT = "report" //错题报告
