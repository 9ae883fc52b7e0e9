package com.lantara.xizhi_common.event

/**
 * 是否需要刷新数据
 */
class MainReflashDataEvent(

        /**
         * 是否需要刷新数据
         */
        var isReflashData: Boolean
)
