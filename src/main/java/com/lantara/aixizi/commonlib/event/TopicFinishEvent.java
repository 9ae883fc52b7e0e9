/*
 * Carries one boolean finish flag, fixed at construction, for subscribers to check.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 结束微课页
 */
public class TopicFinishEvent {
    private boolean finish;

    public TopicFinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
