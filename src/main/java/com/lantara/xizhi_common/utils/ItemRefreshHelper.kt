/*
 * Call saveDataPage for every loaded page, getRefreshPage for a changed item's page, then
 * updateData with that page once it is reloaded.
 */
package com.lantara.xizhi_common.utils

/**
 * 记住每个条目来自分页列表的第几页，条目变化后只重新加载那一页并替换列表中对应的条目
 */
class ItemRefreshHelper<T>(private val converter: Converter<T>) {

    interface Converter<T> {
        fun itemDataToId(itemData: T): String
    }

    private val mItemPages = HashMap<String, Int>()

    fun saveDataPage(data: List<T>?, page: Int) {
        data?.forEach {
            // An id seen on two pages keeps the page saved last.
            mItemPages[converter.itemDataToId(it)] = page
        }
    }

    /**
     * 条目所在的页；未加载过的条目为 null
     */
    fun getRefreshPage(itemId: String?): Int? {
        return mItemPages[itemId]
    }

    /**
     * 用重新加载的一页替换当前列表中 id 相同的条目；changedItemId 不在新一页中时从列表移除
     */
    fun updateData(currentData: List<T>, pageData: List<T>?, changedItemId: String?): List<T> {
        val newItems = HashMap<String, T>()
        pageData?.forEach {
            newItems[converter.itemDataToId(it)] = it
        }
        val result = ArrayList<T>()
        // Example: current holds a, b, c, and the reloaded page holds new versions of a and c with
        // b changed. The result is new a and new c in current order. Page items absent from
        // current are not added.
        currentData.forEach {
            val id = converter.itemDataToId(it)
            val newItem = newItems[id]
            if (newItem != null) {
                result.add(newItem)
            } else if (id != changedItemId) {
                result.add(it)
            }
        }
        return result
    }
}
