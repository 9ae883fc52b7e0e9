/*
 * Plain enum without fields; each value only names a load case.
 */
package com.lantara.xizhi_common.utils

/**
 * 列表加载方式：首次/下拉刷新、加载更多、重新加载某一页以更新其中的条目
 */
enum class LoadDataType {
    INIT,
    LOAD_MORE,
    UPDATE
}
