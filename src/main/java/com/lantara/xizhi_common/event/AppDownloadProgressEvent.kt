package com.lantara.xizhi_common.event

/**
 * APP下载进度
 */
class AppDownloadProgressEvent(

        /**
         * 下载进度，0-100
         */
        var progress: Int
)
