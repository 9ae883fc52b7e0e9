/*
 * Event carrying the stage index to switch to and a refresh flag.
 */
package com.lantara.xizhi_course.event

data class AICourseSwitchFragmentEvent(
        var curIndex: Int? = 0,//从0开始，视频阶段中的关卡index
        var refresh: Boolean? = true
)
