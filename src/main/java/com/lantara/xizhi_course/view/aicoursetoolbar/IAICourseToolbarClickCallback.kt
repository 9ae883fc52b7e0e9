/*
 * Callback the toolbar uses to report a back-box tap and a tapped stage tab.
 */
package com.lantara.xizhi_course.view.aicoursetoolbar

import com.lantara.xizhi_common.bean.aicourse.AICourseStageResponseBean

interface IAICourseToolbarClickCallback {

    fun onClickQuitCourse()
    fun onClickSelectCourseStage(stageBean:AICourseStageResponseBean)
}
