/*
 * Holds the values shown on the study screen, in three sections (homework, AI course and exercise)
 * plus user header figures. Each section has its own flag deciding whether it is displayed. The
 * bean does no work of its own: callers fill it through setters and the screen reads it back
 * through getters, with no checks, conversions or derived values in between. Counts, times and
 * accuracy are kept as strings, so whoever sets them must format them.
 */
package com.lantara.aixizhi.data;

//(动态更新的)学习界面数据 bean 类
public class StudyViewBean {
    /**
     * Every String field without an initializer starts as null, so a reader of an unset field gets
     * null rather than empty text.
     */
    private String userMugshotUrl;
    private String userNickname;
    /**
     * Stored as text and never parsed by the bean, so any number format is left to the code that
     * sets it.
     */
    private String learningDays;//已学习天数
    private String doQuestionNum;//刷题数(习题训练)
    private String accuracy;//正确率(习题训练)

    /**
     * Nothing links the homework fields: setting one leaves the others as they were, so a refresh
     * must set every value it means to change.
     */
    private String homeworkId;
    private String homeworkName;
    private String homeworkClassName;
    private String homeworkDuration;//作业时长
    /**
     * Android colour resource IDs default to 0 until set, and 0 is not a valid resource ID, so
     * both must be set before the screen resolves them.
     */
    private int homeworkColorResIDTimeLeft;//作业提示时间前还剩余时间字体颜色资源ID
    private int homeworkColorResIDTimeRight;//作业时间字体颜色资源ID
    private String homeworkTimeLeft;//作业提示时间 xx时xx分之前完成作业
    private String homeworkTimeRight;//作业剩余时间(或已完成状态下显示的xxx分钟后显示新作业)
    private String homeworkRestTime;//距离下次作业需要等候的时间
    /**
     * Status and type are plain ints with no range check; an unset bean reports 0 for both.
     */
    private int homeworkStatus;//作业状态
    private int homeworkType;//类型(WorkType)
    /**
     * Defaults to 0 and, like status and type, is stored without validation.
     */
    private int homeworkOvertime;//作业限时
    /**
     * The total count is kept in two independent fields, InTotalNum and InSchedule, each with its
     * own setter; the bean does not keep them equal.
     */
    private String homeworkTotalNumInTotalNum;//作业进度 题目总个数
    private String homeworkTotalNumInSchedule;
    private String homeworkFinishedNum;//已完成的题目数量
    /**
     * Progress bar value, default 0; the bean neither bounds it nor derives it from the finished
     * and total counts, which are strings.
     */
    private int homeworkPbHaveDone;//作业进度条已完成
    private String homeworkRemainingTime;//作业剩余时间
    /**
     * Read through both isHasHomework() and hasHomework(), which return this same field; it is
     * false by default, so the homework section is off until setHasHomework(true).
     */
    private boolean hasHomework;//是否显示 作业板块

    private String aiCourseId;
    private String aiCourseName;
    private int aiCourseStatus;//ai课程 状态
    /**
     * The three tags start as empty strings rather than null, unlike the other String fields, so
     * they can be displayed without a null check until a setter stores null.
     */
    private String aiCourseTag1 = "";
    private String aiCourseTag2 = "";
    private String aiCourseTag3 = "";
    private String aiCourseHistoryNum;//ai课练单数量
    private String aiCourseHistoryAcc;//ai课练上月正确率
    private String aiCourseRestTime;//距离下次ai课练需要等候的时间
    /**
     * Plain int progress, default 0, stored without any range check.
     */
    private int aiCourseProgress;//ai课练进度
    private String aiCourseStageName;//ai课练阶段名称
    /**
     * False by default, like hasExercises; the AI course section is off until
     * setHasAiCourse(true).
     */
    private boolean hasAiCourse;//是否显示 Ai课程 板块

    /**
     * The exercise fields mirror the homework ones, without the timing and colour fields, and
     * follow the same defaults: null strings, 0 ints, false flag.
     */
    private String exerciseId;
    private String exerciseName;
    private String exerciseClassName;
    private int exerciseStatus;
    private String exerciseTotalNumInTotalNum;
    private String exerciseTotalNumInSchedule;
    private String exerciseFinishedNum;
    /**
     * Progress bar value for the exercise section, independent of exerciseFinishedNum and the two
     * total-count strings.
     */
    private int exercisePbHaveDone;
    private boolean hasExercises;


    public String getUserMugshotUrl() {
        return userMugshotUrl;
    }

    public void setUserMugshotUrl(String userMugshotUrl) {
        this.userMugshotUrl = userMugshotUrl;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setLearningDays(String learningDays) {
        this.learningDays = learningDays;
    }

    public String getLearningDays() {
        return learningDays;
    }

    public void setDoQuestionNum(String doQuestionNum) {
        this.doQuestionNum = doQuestionNum;
    }

    public String getDoQuestionNum() {
        return doQuestionNum;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkClassName(String homeworkClassName) {
        this.homeworkClassName = homeworkClassName;
    }

    public String getHomeworkClassName() {
        return homeworkClassName;
    }

    public int getHomeworkColorResIDTimeLeft() {
        return homeworkColorResIDTimeLeft;
    }

    public void setHomeworkColorResIDTimeLeft(int homeworkColorResIDTimeLeft) {
        this.homeworkColorResIDTimeLeft = homeworkColorResIDTimeLeft;
    }

    public int getHomeworkColorResIDTimeRight() {
        return homeworkColorResIDTimeRight;
    }

    public void setHomeworkColorResIDTimeRight(int homeworkColorResIDTimeRight) {
        this.homeworkColorResIDTimeRight = homeworkColorResIDTimeRight;
    }

    public String getHomeworkTimeLeft() {
        return homeworkTimeLeft;
    }

    public void setHomeworkTimeLeft(String homeworkTimeLeft) {
        this.homeworkTimeLeft = homeworkTimeLeft;
    }

    public String getHomeworkTimeRight() {
        return homeworkTimeRight;
    }

    public void setHomeworkTimeRight(String homeworkTimeRight) {
        this.homeworkTimeRight = homeworkTimeRight;
    }

    public void setHomeworkRestTime(String homeworkRestTime) {
        this.homeworkRestTime = homeworkRestTime;
    }

    public String getHomeworkRestTime() {
        return homeworkRestTime;
    }

    /**
     * Returns the same field as hasHomework(); if either getter's logic changes without the other,
     * the two would disagree.
     */
    public boolean isHasHomework() {
        return hasHomework;
    }

    public String getHomeworkDuration() {
        return homeworkDuration;
    }

    public void setHomeworkDuration(String homeworkDuration) {
        this.homeworkDuration = homeworkDuration;
    }

    public String getHomeworkRemainingTime() {
        return homeworkRemainingTime;
    }

    public void setHomeworkRemainingTime(String homeworkRemainingTime) {
        this.homeworkRemainingTime = homeworkRemainingTime;
    }

    public int getHomeworkOvertime() {
        return homeworkOvertime;
    }

    public void setHomeworkOvertime(int homeworkOvertime) {
        this.homeworkOvertime = homeworkOvertime;
    }

    public int getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(int homeworkType) {
        this.homeworkType = homeworkType;
    }

    public void setHomeworkStatus(int homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public int getHomeworkStatus() {
        return homeworkStatus;
    }

    public void setHomeworkTotalNumInTotalNum(String homeworkTotalNumInTotalNum) {
        this.homeworkTotalNumInTotalNum = homeworkTotalNumInTotalNum;
    }

    public String getHomeworkTotalNumInTotalNum() {
        return homeworkTotalNumInTotalNum;
    }

    public String getHomeworkFinishedNum() {
        return homeworkFinishedNum;
    }

    public void setHomeworkFinishedNum(String homeworkFinishedNum) {
        this.homeworkFinishedNum = homeworkFinishedNum;
    }

    public void setHomeworkTotalNumInSchedule(String homeworkTotalNumInSchedule) {
        this.homeworkTotalNumInSchedule = homeworkTotalNumInSchedule;
    }

    public String getHomeworkTotalNumInSchedule() {
        return homeworkTotalNumInSchedule;
    }

    public void setHomeworkPbHaveDone(int homeworkPbHaveDone) {
        this.homeworkPbHaveDone = homeworkPbHaveDone;
    }

    public int getHomeworkPbHaveDone() {
        return homeworkPbHaveDone;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setAiCourseId(String aiCourseId) {
        this.aiCourseId = aiCourseId;
    }

    public String getAiCourseId() {
        return aiCourseId;
    }

    public void setAiCourseName(String aiCourseName) {
        this.aiCourseName = aiCourseName;
    }

    public String getAiCourseName() {
        return aiCourseName;
    }

    public void setAiCourseStatus(int aiCourseStatus) {
        this.aiCourseStatus = aiCourseStatus;
    }

    public int getAiCourseStatus() {
        return aiCourseStatus;
    }

    /**
     * Stores whatever it is given, including null, replacing the empty-string default.
     */
    public void setAiCourseTag1(String aiCourseTag1) {
        this.aiCourseTag1 = aiCourseTag1;
    }

    public String getAiCourseTag1() {
        return aiCourseTag1;
    }

    public void setAiCourseTag2(String aiCourseTag2) {
        this.aiCourseTag2 = aiCourseTag2;
    }

    public String getAiCourseTag2() {
        return aiCourseTag2;
    }

    public void setAiCourseTag3(String aiCourseTag3) {
        this.aiCourseTag3 = aiCourseTag3;
    }

    public String getAiCourseTag3() {
        return aiCourseTag3;
    }

    public void setAiCourseHistoryNum(String aiCourseHistoryNum) {
        this.aiCourseHistoryNum = aiCourseHistoryNum;
    }

    public String getAiCourseHistoryNum() {
        return aiCourseHistoryNum;
    }

    public void setAiCourseHistoryAcc(String aiCourseHistoryAcc) {
        this.aiCourseHistoryAcc = aiCourseHistoryAcc;
    }

    public String getAiCourseHistoryAcc() {
        return aiCourseHistoryAcc;
    }

    public void setAiCourseRestTime(String aiCourseRestTime) {
        this.aiCourseRestTime = aiCourseRestTime;
    }

    public String getAiCourseRestTime() {
        return aiCourseRestTime;
    }

    public void setAiCourseProgress(int aiCourseProgress) {
        this.aiCourseProgress = aiCourseProgress;
    }

    public int getAiCourseProgress() {
        return aiCourseProgress;
    }

    public void setAiCourseStageName(String aiCourseStageName) {
        this.aiCourseStageName = aiCourseStageName;
    }

    public String getAiCourseStageName() {
        return aiCourseStageName;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getExerciseClassName() {
        return exerciseClassName;
    }

    public void setExerciseClassName(String exerciseClassName) {
        this.exerciseClassName = exerciseClassName;
    }

    public int getExerciseStatus() {
        return exerciseStatus;
    }

    public void setExerciseStatus(int exerciseStatus) {
        this.exerciseStatus = exerciseStatus;
    }

    public String getExerciseTotalNumInTotalNum() {
        return exerciseTotalNumInTotalNum;
    }

    public void setExerciseTotalNumInTotalNum(String exerciseTotalNumInTotalNum) {
        this.exerciseTotalNumInTotalNum = exerciseTotalNumInTotalNum;
    }

    public String getExerciseTotalNumInSchedule() {
        return exerciseTotalNumInSchedule;
    }

    public void setExerciseTotalNumInSchedule(String exerciseTotalNumInSchedule) {
        this.exerciseTotalNumInSchedule = exerciseTotalNumInSchedule;
    }

    public int getExercisePbHaveDone() {
        return exercisePbHaveDone;
    }

    public void setExercisePbHaveDone(int exercisePbHaveDone) {
        this.exercisePbHaveDone = exercisePbHaveDone;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseFinishedNum() {
        return exerciseFinishedNum;
    }

    public void setExerciseFinishedNum(String exerciseFinishedNum) {
        this.exerciseFinishedNum = exerciseFinishedNum;
    }

    /**
     * Shares its field with isHasHomework(); setHasHomework is the only setter for it.
     */
    public boolean hasHomework() {
        return hasHomework;
    }

    public void setHasHomework(boolean hasHomework) {
        this.hasHomework = hasHomework;
    }

    public boolean hasAiCourse() {
        return hasAiCourse;
    }

    public void setHasAiCourse(boolean hasAiCourse) {
        this.hasAiCourse = hasAiCourse;
    }

    public boolean hasExercises() {
        return hasExercises;
    }

    public void setHasExercises(boolean hasExercises) {
        this.hasExercises = hasExercises;
    }
}
