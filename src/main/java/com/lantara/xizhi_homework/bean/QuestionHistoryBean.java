/*
 * Holds one question's answer record (an id, the user's answers, a result, a time spent, a
 * position and picture paths) and can be passed between Android components as a Parcelable.
 * Several constructors fill different subsets of these fields, and the rest keep their default
 * values.
 */
package com.lantara.xizhi_homework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionHistoryBean implements Parcelable {
    private String questionHistoryId;
    private String[] userAnswers;
    private int result;
    private int duration;
    private int index;
    /**
     * Starts as an empty array, so getPics returns a non-null value unless null is set or passed
     * to the four-argument constructor.
     */
    private String[] pics = new String[0];

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, answers, result,
     * duration); changing one side without the other misaligns every later read.
     */
    public QuestionHistoryBean(Parcel in) {
        questionHistoryId = in.readString();
        userAnswers = in.createStringArray();
        result = in.readInt();
        duration = in.readInt();
    }

    public static final Creator<QuestionHistoryBean> CREATOR = new Creator<QuestionHistoryBean>() {
        @Override
        public QuestionHistoryBean createFromParcel(Parcel in) {
            return new QuestionHistoryBean(in);
        }

        @Override
        public QuestionHistoryBean[] newArray(int size) {
            return new QuestionHistoryBean[size];
        }
    };

    public String getQuestionHistoryId() {
        return questionHistoryId;
    }

    public void setQuestionHistoryId(String questionHistoryId) {
        this.questionHistoryId = questionHistoryId;
    }

    public String[] getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(String[] userAnswers) {
        this.userAnswers = userAnswers;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public QuestionHistoryBean() {
    }

    public QuestionHistoryBean(String questionHistoryId,int duration,String[] userAnswers) {
        this.questionHistoryId = questionHistoryId;
        this.userAnswers = userAnswers;
        this.duration = duration;
    }

    public QuestionHistoryBean(String questionHistoryId,int duration,String[] userAnswers,String[] pics){
        this.questionHistoryId = questionHistoryId;
        this.userAnswers = userAnswers;
        this.duration = duration;
        this.pics = pics;
    }

    /**
     * Used where a result is known rather than a duration, so duration stays zero here; the first
     * parameter fills questionHistoryId.
     */
    public QuestionHistoryBean(String questionId,String[] userAnswers,int result) {
        this.questionHistoryId = questionId;
        this.userAnswers = userAnswers;
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these four fields go into the parcel, so a bean rebuilt from it has index zero and the
     * empty default pics.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(questionHistoryId);
        parcel.writeStringArray(userAnswers);
        parcel.writeInt(result);
        parcel.writeInt(duration);
    }

    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }
}
