/*
 * Carries one boolean finish flag, fixed at construction, for subscribers to check.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 结束做题页
 */
public class MakeProblemFinishEvent {
    private boolean finish;

    public MakeProblemFinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
