/*
 * Read-only step range; with both ends inclusive, start 2 and end 4 covers three steps.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 题型关联的步骤范围 [start, end]
 */
public class QuestionTeachInfoStepListRelateInfoPatternRangeData {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
