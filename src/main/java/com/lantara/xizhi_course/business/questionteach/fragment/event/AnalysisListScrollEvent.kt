package com.lantara.xizhi_course.business.questionteach.fragment.event

/**
 * <pre>
 *     @desc   : 解题思路列表上下滚动
 * </pre>
 */
class AnalysisListScrollEvent(
    var targetPosition: Int,
    var scrollThoughtList: Boolean = false,
    var showItemBottom: Boolean = false  // 是否要显示Item 列表底部
)
