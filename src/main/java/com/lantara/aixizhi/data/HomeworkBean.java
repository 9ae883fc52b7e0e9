/*
 * Holds one homework paper's progress and timing and passes most of it between Android components
 * as a Parcelable. id, name, totalNum, finishedNum, status, cost_duration, remaining_time,
 * duration and the question history list are parcelled; index, type and cost_duration_with_offline
 * come back as null or 0. The Parcel constructor must read in the same order writeToParcel writes,
 * with QuestionHistoryBean.CREATOR rebuilding the nested list.
 */
package com.lantara.aixizhi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantara.xizhi_common.bean.homework.UserHomeworkIndex;

import java.util.ArrayList;

/**
 * @=============================================
 * @信息    com.lantara.aixizhi.data.HomeworkBean
 * @状态    使用中
 * @用途    作业试卷 对象
 * @=============================================
 */
public class HomeworkBean implements Parcelable {

    /**
     * CREATOR is what the framework uses to unparcel; it delegates to the Parcel constructor.
     */
    public static final Creator<HomeworkBean> CREATOR = new Creator<HomeworkBean>() {
        @Override
        public HomeworkBean createFromParcel(Parcel in) {
            return new HomeworkBean(in);
        }

        @Override
        public HomeworkBean[] newArray(int size) {
            return new HomeworkBean[size];
        }
    };
    private String id;
    private String name;
    /**
     * index is an object from the common module and is not written to the parcel.
     */
    private UserHomeworkIndex index;
    private int totalNum;
    /**
     * finishedNum has a setter but no getter here; its value still travels through the parcel.
     */
    private int finishedNum;
    private int type;
    private int status;
    //作业本耗时
    private int cost_duration;
    //设备中脱离耗时
    private int cost_duration_with_offline;

    /**
     * remaining_time is parcelled alongside cost_duration, while the offline duration above is
     * not.
     */
    private int remaining_time;

    //作业本时限
    private int duration;

    /**
     * A null list survives parcelling as null, since writeTypedList marks null and
     * createTypedArrayList returns null for that mark.
     */
    private ArrayList<QuestionHistoryBean> questionHistoryBeans;

    public HomeworkBean() {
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

    public UserHomeworkIndex getIndex() {
        return index;
    }

    public void setIndex(UserHomeworkIndex index) {
        this.index = index;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCost_duration_with_offline() {
        return cost_duration_with_offline;
    }

    public void setCost_duration_with_offline(int cost_duration_with_offline) {
        this.cost_duration_with_offline = cost_duration_with_offline;
    }

    public int getCost_duration() {
        return cost_duration;
    }

    public void setCost_duration(int cost_duration) {
        this.cost_duration = cost_duration;
    }

    public int getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(int remaining_time) {
        this.remaining_time = remaining_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ArrayList<QuestionHistoryBean> getQuestionHistoryBeans() {
        return questionHistoryBeans;
    }

    public void setQuestionHistoryBeans(ArrayList<QuestionHistoryBean> questionHistoryBeans) {
        this.questionHistoryBeans = questionHistoryBeans;
    }

    /**
     * The read order is two strings, five ints, then the list; for example, status is the third
     * int both here and in writeToParcel.
     */
    public HomeworkBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        totalNum = in.readInt();
        finishedNum = in.readInt();
        status = in.readInt();
        cost_duration = in.readInt();
        remaining_time = in.readInt();
        duration = in.readInt();
        questionHistoryBeans = in.createTypedArrayList(QuestionHistoryBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(totalNum);
        dest.writeInt(finishedNum);
        dest.writeInt(status);
        dest.writeInt(cost_duration);
        dest.writeInt(remaining_time);
        dest.writeInt(duration);
        dest.writeTypedList(questionHistoryBeans);
    }
}
