/*
 * Holds a button's text and event type in private fields with no accessors.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 做题记录总结里的按钮
 */
public class QuestionHistoriesBtnData {
    private String text;
    private int event_type;
}
