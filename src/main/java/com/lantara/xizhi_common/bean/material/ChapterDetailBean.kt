package com.lantara.xizhi_common.bean.material

import java.io.Serializable

/**
 * 章节，及其下小节的完成数量
 */
class ChapterDetailBean(
    var id: String?,
    var name: String?,
    var subsection_count: Int? = 0,
    var finish_subsection_count: Int? = 0
) : Serializable
