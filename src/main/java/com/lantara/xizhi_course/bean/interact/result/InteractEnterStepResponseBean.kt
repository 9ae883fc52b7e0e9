/*
 * Holds a single nullable next_activity string and no other data.
 */
package com.lantara.xizhi_course.bean.interact.result

data class InteractEnterStepResponseBean(
    var next_activity: String?,
)
