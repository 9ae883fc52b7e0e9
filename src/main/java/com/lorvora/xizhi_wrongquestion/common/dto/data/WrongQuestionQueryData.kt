package com.lorvora.xizhi_wrongquestion.common.dto.data

import android.os.Parcelable
import com.lorvora.xizhi_net.util.GsonUtil
import kotlinx.android.parcel.Parcelize

/**
 * 错题查询条件：所在书籍/目录/章节，知识图谱选中的小节和题型，以及是否显示已订正的题（1 显示，0 不显示）
 */
@Parcelize
data class WrongQuestionQueryData(
    var book_id: String? = null,
    var chapter_id: String? = null,
    var section_id: String? = null,
    var subsection_id: String? = null,
    var pattern_id: String? = null,
    var show_revised: Int = 0
) : Parcelable {
    /**
     * 传给知识图谱网页的筛选条件（JSON，空值不写入）
     */
    fun toWebJsonString(): String = GsonUtil.getGson().toJson(this)
}
