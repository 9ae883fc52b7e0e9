/*
 * Mutable holder for the corpus entry being played, its position in the list and whether it is the
 * last one; only the entry itself can be read back here.
 */
package com.lantara.xizhi_course.bean.corpus;

/**
 * 当前播放的语料：语料内容、它在列表中的位置，以及是否已是最后一条
 */
public class TopicCopusOperData {
    private CorpusBean data;
    private int currentPosition;
    private boolean currentEnd;

    public CorpusBean getData() {
        return data;
    }

    public void setData(CorpusBean data) {
        this.data = data;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setCurrentEnd(boolean currentEnd) {
        this.currentEnd = currentEnd;
    }
}
