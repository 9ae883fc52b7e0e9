/*
 * Carries the chosen option's position to subscribers, fixed when the event is constructed.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 做题时选择选项后发送，position 为选项位置
 */
public class MakeProblemChooseOptionsEvent {
    private int position;

    public MakeProblemChooseOptionsEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
