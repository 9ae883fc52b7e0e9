/*
 * Data holder for one name entry: its size, type and text.
 */
package com.lantara.xizhi_common.bean.homework;

public class HomeworkQuestionPatternName {

    public int height;
    public int width;
    public int type;
    public String text;
}
