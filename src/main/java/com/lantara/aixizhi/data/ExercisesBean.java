/*
 * Holds one practice session's results and carries part of them between Android components as a
 * Parcelable. Only id, name, totalNum, finishedNum, status, duration and the question history list
 * go through the parcel; the other fields come back as null or 0 after unparcelling. The Parcel
 * constructor and writeToParcel must keep the same field order, and QuestionHistoryBean.CREATOR
 * rebuilds the nested list.
 */
package com.lantara.aixizhi.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @=============================================
 * @信息    com.lantara.aixizhi.data.ExercisesBean
 * @状态    使用中
 * @用途    练一练 模型
 * @=============================================
 */
public class ExercisesBean implements Parcelable {
    /**
     * The Android framework uses CREATOR to rebuild instances and arrays from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<ExercisesBean> CREATOR = new Creator<ExercisesBean>() {
        @Override
        public ExercisesBean createFromParcel(Parcel in) {
            return new ExercisesBean(in);
        }

        @Override
        public ExercisesBean[] newArray(int size) {
            return new ExercisesBean[size];
        }
    };
    private String id;
    private String timestamp;
    private String name;
    private String className;
    private int finishedNum;
    private int totalNum;
    private int restTime;
    private int status;
    /**
     * finishedTime is a boxed Long, so unlike the int fields it can be null, which is also its
     * value after unparcelling.
     */
    private Long finishedTime;
    private int duration;


    private int rightNum;

    /**
     * The per-question list may be null, and the parcel keeps that: writeTypedList writes a null
     * marker and createTypedArrayList returns null for it.
     */
    private ArrayList<QuestionHistoryBean> questionHistoryBeans;
    //正确率
    private int accuracy;
    //完成率
    private int haveDonePercent;

    public ExercisesBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getFinishedNum() {
        return finishedNum;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getRightNum() {
        return rightNum;
    }

    public Long getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(Long finishedTime) {
        this.finishedTime = finishedTime;
    }

    public ArrayList<QuestionHistoryBean> getQuestionHistoryBeans() {
        return questionHistoryBeans;
    }

    public void setQuestionHistoryBeans(ArrayList<QuestionHistoryBean> questionHistoryBeans) {
        this.questionHistoryBeans = questionHistoryBeans;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getHaveDonePercent() {
        return haveDonePercent;
    }

    public void setHaveDonePercent(int haveDonePercent) {
        this.haveDonePercent = haveDonePercent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDurationFEN_MIAO() {
        return durationFEN_MIAO;
    }

    public void setDurationFEN_MIAO(String durationFEN_MIAO) {
        this.durationFEN_MIAO = durationFEN_MIAO;
    }

    /**
     * durationFEN_MIAO is a String kept apart from the int duration and is not parcelled.
     */
    private String durationFEN_MIAO;

    /**
     * Reads in exactly the order writeToParcel writes: two strings, four ints, then the typed
     * list; swapping any two would mix up fields, for example totalNum and finishedNum.
     */
    public ExercisesBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        totalNum = in.readInt();
        finishedNum = in.readInt();
        status = in.readInt();
        duration = in.readInt();
        questionHistoryBeans = in.createTypedArrayList(QuestionHistoryBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(totalNum);
        dest.writeInt(finishedNum);
        dest.writeInt(status);
        dest.writeInt(duration);
        dest.writeTypedList(questionHistoryBeans);
    }
}
