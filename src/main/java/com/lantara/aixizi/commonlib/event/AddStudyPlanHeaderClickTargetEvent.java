/*
 * Carries the clicked chapter's list position to subscribers; the position is fixed when the event
 * is built.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 点击章的目标时发送，position 为该章在列表中的位置
 */
public class AddStudyPlanHeaderClickTargetEvent {
    private int position;

    public AddStudyPlanHeaderClickTargetEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
