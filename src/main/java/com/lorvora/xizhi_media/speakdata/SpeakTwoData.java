/*
 * An immutable carrier of a text, an audio address and two callbacks, all fixed by the
 * constructor. Unlike SpeakThreeData, it keeps the address and the text in separate fields instead
 * of switching on a type.
 */
package com.lorvora.xizhi_media.speakdata;

import com.iflytek.cloud.SynthesizerListener;
import com.lorvora.xizhi_media.ZMediaPlayerUtil;

/**
 * 同 SpeakOneData，另带播放器与语音合成的回调
 */
public class SpeakTwoData extends SpeakData {
    private String content;
    private String voiceUrl;
    /**
     * The listeners are stored as given and may be null; nothing in this class calls them.
     */
    private ZMediaPlayerUtil.MediaPlayerListener mediaPlayerListener;
    private SynthesizerListener synthesizerListener;

    public SpeakTwoData(String content, String voiceUrl, ZMediaPlayerUtil.MediaPlayerListener mediaPlayerListener, SynthesizerListener synthesizerListener) {
        this.content = content;
        this.voiceUrl = voiceUrl;
        this.mediaPlayerListener = mediaPlayerListener;
        this.synthesizerListener = synthesizerListener;
    }

    public String getContent() {
        return content;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public ZMediaPlayerUtil.MediaPlayerListener getMediaPlayerListener() {
        return mediaPlayerListener;
    }

    public SynthesizerListener getSynthesizerListener() {
        return synthesizerListener;
    }
}
