package com.lantara.xizhi_course.business.constants

/**
 * The ways a student can submit an answer.
 */
enum class AnswerQuestionType {
    CHOICE,//选择题
    VOICE,//语音
    WRITING,//手写
    PICTURE//拍照上传
}
