/*
 * Groups page_info, a read_all flag and a list of PushMessageBean entries; every field may be
 * null.
 */
package com.lantara.aixizhi.data.message

import com.lantara.xizhi_common.bean.BasePageInfo
import java.util.ArrayList

data class PushMessageResponseBean (
    var page_info: BasePageInfo?,
    var read_all: Boolean?,
    var message_list: ArrayList<PushMessageBean>?
)
