/*
 * Same chapter fields as ChaptersData plus book, the material it belongs to; isOpened starts false
 * and everything else null.
 */
package com.lantara.xizhi_common.bean.teachingmaterial

import com.lantara.xizhi_common.bean.question.SectionsData

// 教材章
class TeachingMaterialChaptersData {
    /**
     * 	所属教材
     */
    var book: String? = null

    var id: String? = null

    var name: String? = null

    var isOpened: Boolean = false

    var picture: String? = null

    var sections: ArrayList<SectionsData>? = null
}
