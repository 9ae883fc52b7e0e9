package com.lantara.xizhi_course.business.questionteach.view.analysis

/**
 * Whether an analysis row is locked. Every new row starts LOCKED by default.
 */
enum class AnalysisItemStatus {
    LOCKED,     //   锁定， 未解锁
    UNLOCKED;   //   未锁定，解锁
}
