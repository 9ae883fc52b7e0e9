/*
 * Mutable record for one textbook subsection, tying it to its book, chapter and section by string
 * fields and carrying a list of LevelInfoBean entries.
 */
package com.lantara.xizhi_common.bean.teachingmaterial

import com.lantara.xizhi_common.bean.question.LevelInfoBean

// 教材子节
class TeachingMaterialSubsectionsData {
    /**
     * 题型
     */
    var level_info: ArrayList<LevelInfoBean>? = null

    /**
     * id
     */
    var id: String? = null

    /**
     * 名字
     */
    var name: String? = null

    /**
     * 	所属教材
     */
    var book: String? = null

    /**
     * 所属章
     */
    var chapters_id: String? = null

    /**
     * 所属节
     */
    var sections_id: String? = null

    /**
     * Defaults to 0 when the source leaves it unset.
     */
    var star: Int = 0

    var difficulty: Float = 0f
}
