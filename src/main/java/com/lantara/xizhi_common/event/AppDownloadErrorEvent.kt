package com.lantara.xizhi_common.event

/**
 * APP下载错误
 */
class AppDownloadErrorEvent
