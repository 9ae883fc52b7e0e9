/*
 * Carries a boolean finish flag set in the constructor, which subscribers read through isFinish.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 结束任务概览页
 */
public class TaskOverviewFinishEvent {
    private boolean finish;

    public TaskOverviewFinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
