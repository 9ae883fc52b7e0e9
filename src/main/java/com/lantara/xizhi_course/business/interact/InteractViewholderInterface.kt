/*
 * Shared bind call for the list's view holders, giving each its bean, the adapter and its
 * position.
 */
package com.lantara.xizhi_course.business.interact

import com.lantara.xizhi_course.bean.interact.InteractCourseBean

interface InteractViewholderInterface {
    public fun setData(bean: InteractCourseBean, adapter: InteractQuestionListAdapter, position: Int)
}
