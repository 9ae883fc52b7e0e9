package com.lantara.xizhi_common.event

/**
 * 引导完成
 */
class YoubokeGuideFinishEvent
