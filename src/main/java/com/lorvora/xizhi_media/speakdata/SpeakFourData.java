/*
 * Holds one sound id, fixed by the constructor and read back through getId.
 */
package com.lorvora.xizhi_media.speakdata;

/**
 * 播放内置音效：id "1" 答对，"2" 答错，"3"/"4" 出现
 */
public class SpeakFourData extends SpeakData {
    private String id;

    public SpeakFourData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
