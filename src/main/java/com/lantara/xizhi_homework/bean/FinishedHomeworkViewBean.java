/*
 * Holds already-formatted values for showing one finished homework. These are display strings for
 * name, class, times and durations, integer resource ids for a colour and a background image, and
 * integer visibility flags, along with the type, overtime and accuracy numbers. The class does no
 * formatting or lookup itself: each accessor reads or writes one field. Unset ints stay 0 and
 * unset strings stay null.
 */
package com.lantara.xizhi_homework.bean;

public class FinishedHomeworkViewBean {
    private String name;//具体的名称
    private String className;//具体所属班级
    private String finishedTime;//完成时间
    /**
     * duration and remaining_time are Strings, not numbers, so any arithmetic on time has to
     * happen before the text is stored here.
     */
    private String duration;//花费的具体时间
    private String remaining_time;//剩余时间
    private String durationFEN_MIAO;//花费的时间
    private String timeName;//时间的名称
    /**
     * This and the other visibility fields are plain ints stored with no range check, and an unset
     * flag reads as 0.
     */
    private int timeNameVisibility;//时间名称可见
    /**
     * Holds resource ids, not colours or images, and defaults to 0 when unset.
     */
    private int timeNameColorResID;//显示的颜色
    private int timeImgResID;//显示背景的图片
    private int type;  // 作业类型 0=普通作业 1=订正作业 2=补录作业
    private int visibilityOfExpired;//答疑是否可见
    private int overtime;
    /**
     * An int, so a fractional rate has to be converted before it is stored. For example, 0.875 as
     * a percentage becomes 87 or 88, depending on whether the caller truncates or rounds.
     */
    private int accuracy;//正确率
    private int visibilityOfFinished;//是否完成

    /**
     * A URL string rather than a resource id, unlike the two image-related int fields above.
     */
    private String expiredImage;//逾期标识可见的图片url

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

    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public String getDurationFEN_MIAO() {
        return durationFEN_MIAO;
    }

    public void setDurationFEN_MIAO(String durationFEN_MIAO) {
        this.durationFEN_MIAO = durationFEN_MIAO;
    }


    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(String remaining_time) {
        this.remaining_time = remaining_time;
    }

    public int getTimeNameVisibility() {
        return timeNameVisibility;
    }

    public void setTimeNameVisibility(int timeNameVisibility) {
        this.timeNameVisibility = timeNameVisibility;
    }

    public int getTimeNameColorResID() {
        return timeNameColorResID;
    }

    public void setTimeNameColorResID(int timeNameColorResID) {
        this.timeNameColorResID = timeNameColorResID;
    }

    public int getTimeImgResID() {
        return timeImgResID;
    }

    public void setTimeImgResID(int timeImgResID) {
        this.timeImgResID = timeImgResID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOvertime() {
        return overtime;
    }

    public void setOvertime(int overtime) {
        this.overtime = overtime;
    }

    public int getVisibilityOfExpired() {
        return visibilityOfExpired;
    }

    public void setVisibilityOfExpired(int visibilityOfExpired) {
        this.visibilityOfExpired = visibilityOfExpired;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getVisibilityOfFinished() {
        return visibilityOfFinished;
    }

    public void setVisibilityOfFinished(int visibilityOfFinished) {
        this.visibilityOfFinished = visibilityOfFinished;
    }

    public void setExpiredImage(String expiredImage) {
        this.expiredImage = expiredImage;
    }

    public String getExpiredImage(){
        return expiredImage;
    }
}
