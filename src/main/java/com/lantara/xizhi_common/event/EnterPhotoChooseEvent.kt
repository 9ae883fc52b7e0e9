package com.lantara.xizhi_common.event

/**
 * 进入图片选择
 */
class EnterPhotoChooseEvent
