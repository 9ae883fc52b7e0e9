/*
 * Carries a video URL to subscribers; it is set once in the constructor and has no setter.
 */
package com.lantara.aixizi.commonlib.event;

/**
 * EventBus事件
 * 点击讲解中的视频时发送，url 为视频地址
 */
public class EnterVedioPlayerActivityEvent {
    private String url;

    public EnterVedioPlayerActivityEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
