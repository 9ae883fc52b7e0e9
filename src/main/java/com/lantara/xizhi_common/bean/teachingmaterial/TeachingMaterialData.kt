/*
 * Mutable holder of one teaching material; its chapters reuse ChaptersData, and every field starts
 * null.
 */
package com.lantara.xizhi_common.bean.teachingmaterial

import com.lantara.xizhi_common.bean.question.ChaptersData

/**
 * 教材：id、版本号及其章
 */
class TeachingMaterialData {
    var id: String? = null
    var version: String? = null
    var chapters: ArrayList<ChaptersData>? = null
}
