package com.lantara.xizhi_common.event

/**
 * 假期收尾作业
 */
data class HolidayFinishAnimEvent(

        /**
         * 作业id
         */
        var id: String? = null,

        /**
         * 作业类型
         */
        var type: Int? = 0,

        /**
         * 优秀人数
         */
        var rank: Int? = null

)
