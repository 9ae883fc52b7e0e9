/*
 * Pairs one page of generic items with the paging counters describing it.
 */
package com.lantara.xizhi_common.bean

import java.util.ArrayList

data class PageData<T>(
    var page_info: BasePageInfo,
    var items: ArrayList<T>
)
