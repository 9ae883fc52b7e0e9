/*
 * Holds the three course type strings as companion constants, each equal to its name.
 */
package com.lantara.xizhi_course.business.constants

class CourseType {

    companion object {
        //单题讲解
        const val DAN_TI_JIANG_JIE = "DAN_TI_JIANG_JIE"
        //互动课
        const val HU_DONG_KE = "HU_DONG_KE"
        //私教课
        const val SI_JIAO_KE = "SI_JIAO_KE"
    }
}
