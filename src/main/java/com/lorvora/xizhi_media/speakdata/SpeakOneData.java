/*
 * An immutable carrier of a text and an audio address, both stored as given, so either may be
 * null; there are no setters.
 */
package com.lorvora.xizhi_media.speakdata;

/**
 * 播放 voiceUrl 的音频；没有 url 时合成播放 content
 */
public class SpeakOneData extends SpeakData {
    private String content;
    private String voiceUrl;

    public SpeakOneData(String content, String voiceUrl) {
        this.content = content;
        this.voiceUrl = voiceUrl;
    }

    public String getContent() {
        return content;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
