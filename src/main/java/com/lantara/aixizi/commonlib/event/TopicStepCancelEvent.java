/*
 * Carries the cancelled step's list position to subscribers, fixed when the event is created.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 取消微课步骤，position 为步骤在列表中的位置
 */
public class TopicStepCancelEvent {
    private int position;

    public TopicStepCancelEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
