package com.lantara.xizhi_common.event

/**
 * APP下载完毕
 */
class AppDownloadCompleteEvent
