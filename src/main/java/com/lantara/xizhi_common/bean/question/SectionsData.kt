/*
 * Mutable section holder whose three fields all start null until set.
 */
package com.lantara.xizhi_common.bean.question

/**
 * 教材中的节，包含其下的小节
 */
class SectionsData {
    var id: String? = null
    var name: String? = null
    var subsections: ArrayList<SubsectionsData>? = null
}
