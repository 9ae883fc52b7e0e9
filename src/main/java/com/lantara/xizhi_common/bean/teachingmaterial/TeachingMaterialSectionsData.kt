/*
 * Same section fields as SectionsData plus book and chapters_id, which name the material and
 * chapter it belongs to; every field starts null.
 */
package com.lantara.xizhi_common.bean.teachingmaterial

import com.lantara.xizhi_common.bean.question.SubsectionsData

// 教材节
class TeachingMaterialSectionsData {
    /**
     * 	所属教材
     */
    var book: String? = null

    /**
     * 所属章
     */
    var chapters_id: String? = null

    var id: String? = null

    var name: String? = null

    var subsections: ArrayList<SubsectionsData>? = null
}
