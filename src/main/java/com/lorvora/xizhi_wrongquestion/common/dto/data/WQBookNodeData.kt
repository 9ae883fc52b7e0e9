/*
 * A plain mutable row model with defaults until set: an empty id, null names and ids, not
 * selected, resource ids of 0 (not a valid resource) and a visible top line.
 */
package com.lorvora.xizhi_wrongquestion.common.dto.data

import android.view.View

/**
 * 错题本筛选列表中的一个节点（书籍 book / 目录 chapter / 章节 section），带上它所属的书籍和目录 id，
 * 以及列表行的图标、颜色和顶部分割线。
 */
class WQBookNodeData {
    var id: String = ""
    var name: String? = null
    //节点类型：book / chapter / section
    var type: String? = null
    var bookId: String? = null
    var chapterId: String? = null
    var sectionId: String? = null
    //是否选中
    var selected: Boolean = false
    var iconResId: Int = 0
    var iconDrawableResId: Int = 0
    var nameColResId: Int = 0
    var totalNumColResId: Int = 0
    var topLineVisibility: Int = View.VISIBLE
}
