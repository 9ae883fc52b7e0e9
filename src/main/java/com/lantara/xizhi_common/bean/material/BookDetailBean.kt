package com.lantara.xizhi_common.bean.material

import java.io.Serializable

/**
 * 课本及其章节
 */
class BookDetailBean(
    var id: String,
    var name: String?,
    var chapters: ArrayList<ChapterDetailBean>?
) : Serializable
