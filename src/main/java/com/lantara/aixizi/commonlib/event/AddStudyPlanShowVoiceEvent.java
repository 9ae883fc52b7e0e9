package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 点击“+”号显示语音以及取消计划时发送
 */

public class AddStudyPlanShowVoiceEvent {
}
