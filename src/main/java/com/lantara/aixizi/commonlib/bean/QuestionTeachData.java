/*
 * Read-only teaching response that pairs an int status with the info payload holding the teaching
 * content.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 讲题接口（question/teach/）的结果
 */
public class QuestionTeachData {
    private int status;
    private QuestionTeachInfoData info;

    public int getStatus() {
        return status;
    }

    public QuestionTeachInfoData getInfo() {
        return info;
    }
}
