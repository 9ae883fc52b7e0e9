/*
 * Mutable chapter holder; isOpened starts false and is never null, while every other field starts
 * null.
 */
package com.lantara.xizhi_common.bean.question

/**
 * 教材中的章，包含其下的节
 */
class ChaptersData {
    var id: String? = null
    var name: String? = null
    var isOpened: Boolean = false
    var picture: String? = null
    var sections: ArrayList<SectionsData>? = null
}
