package com.lantara.xizhi_course.bean.interact.request

//互动教材上传选中的 册 单元 课本 ......
data class UploadSelectInteractInfo(
    var book_id: String?,
    var chapter_id: String?,
    var section_id: String?,
    var subsection_id: String?,
)
