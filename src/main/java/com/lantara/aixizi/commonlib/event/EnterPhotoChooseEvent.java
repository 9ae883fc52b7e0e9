package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 点击“下一步”后发送
 */

public class EnterPhotoChooseEvent {
}
