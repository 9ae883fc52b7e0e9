package com.lantara.xizhi_course.business.questionteach.fragment.event

/**
 * <pre>
 *     @desc   : 解题思路列表移动事件
 * </pre>
 */
class ThoughtListScrollEvent(var targetPosition: Int)
