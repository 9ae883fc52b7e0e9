package com.lantara.xizhi_common.event

/**
 * 反馈页删除一张已选图片
 */
class SubmitFeedbackDeletePicEvent(

        /**
         * 被删除图片的路径
         */
        var filePath: String?
)
