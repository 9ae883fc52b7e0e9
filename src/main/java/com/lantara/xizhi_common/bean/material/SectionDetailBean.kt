/*
 * Mutable section holder; id, name and subsections all start null until set.
 */
package com.lantara.xizhi_common.bean.material

/**
 * 节，及其下的小节
 */
class SectionDetailBean {
    var id: String? = null
    var name: String? = null
    var subsections: ArrayList<SubsectionDetailBean>? = null
}
