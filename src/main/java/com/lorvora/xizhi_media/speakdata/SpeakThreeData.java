/*
 * An immutable carrier handed to a player: the content, its type and the two callbacks, all fixed
 * by the constructor with no setters.
 */
package com.lorvora.xizhi_media.speakdata;

import com.iflytek.cloud.SynthesizerListener;
import com.lorvora.xizhi_media.ZMediaPlayerUtil;

/**
 * type 0：content 为音频地址；type 1：content 为要合成的文字。带播放器与语音合成的回调
 */
public class SpeakThreeData extends SpeakData {
    private String content;
    /**
     * Not checked here: any int is stored, although only 0 and 1 are described.
     */
    private int type;
    /**
     * Both listeners are stored as given and may be null.
     */
    private ZMediaPlayerUtil.MediaPlayerListener mediaPlayerListener;
    private SynthesizerListener synthesizerListener;

    public SpeakThreeData(String content, int type, ZMediaPlayerUtil.MediaPlayerListener mediaPlayerListener, SynthesizerListener synthesizerListener) {
        this.content = content;
        this.type = type;
        this.mediaPlayerListener = mediaPlayerListener;
        this.synthesizerListener = synthesizerListener;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public ZMediaPlayerUtil.MediaPlayerListener getMediaPlayerListener() {
        return mediaPlayerListener;
    }

    public SynthesizerListener getSynthesizerListener() {
        return synthesizerListener;
    }
}
