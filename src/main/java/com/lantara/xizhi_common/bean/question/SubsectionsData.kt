/*
 * Mutable holder but not a data class, so equality compares references; star and difficulty start
 * at zero.
 */
package com.lantara.xizhi_common.bean.question

class SubsectionsData {
    var id: String? = null
    var level_info: ArrayList<LevelInfoBean>? = null
    var name: String? = null
    var star: Int? = 0
    var difficulty: Float? = 0f
}
