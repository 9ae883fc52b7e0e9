/*
 * Wraps a single nullable PatternBean, which stays null until assigned.
 */
package com.lantara.xizhi_course.bean.coursesummary

import com.lantara.xizhi_course.bean.analysis.PatternBean

class TopicSummaryPatternBean {
    var pattern: PatternBean? = null  //分析数据
}
