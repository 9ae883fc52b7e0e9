/*
 * Carries the clicked step's list position to subscribers, fixed when the event is created.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 点击微课步骤，position 为步骤在列表中的位置
 */
public class TopicStepClickEvent {
    private int position;

    public TopicStepClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
