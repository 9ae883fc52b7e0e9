/*
 * Read-only button; event_type is a bare int code, and this class defines none of its meanings.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 语音提示下的按钮：文字和点击后的下一步类型
 */
public class QuestionTeachInfoVoiceButtonData {
    private String text;
    private int event_type;

    public String getText() {
        return text;
    }

    public int getEvent_type() {
        return event_type;
    }
}
