/*
 * Records one answered question, the user's answers, a result and the time spent, and travels
 * inside ExercisesBean and HomeworkBean lists as a Parcelable. The Parcel constructor reads
 * questionHistoryId, userAnswers, result and duration in the same order writeToParcel writes them;
 * index is not parcelled and comes back as 0.
 */
package com.lantara.aixizhi.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @=============================================
 * @信息    com.lantara.aixizhi.data.QuestionHistoryBean
 * @状态    使用中
 * @用途    题目历史 模型
 * @=============================================
 */
public class QuestionHistoryBean implements Parcelable {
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
    private String questionHistoryId;

    /**
     * A null answers array round-trips as null: writeStringArray writes a null mark and
     * createStringArray returns null for it.
     */
    private String[] userAnswers;

    //耗时
    private int duration;
    private int result;
    //子题下标
    private int index;

    public QuestionHistoryBean() {
    }

    /**
     * Sets duration but leaves result at 0; the other constructor sets result and leaves duration
     * at 0.
     */
    public QuestionHistoryBean(String questionHistoryId, int duration, String[] userAnswers) {
        this.questionHistoryId = questionHistoryId;
        this.userAnswers = userAnswers;
        this.duration = duration;
    }

    public QuestionHistoryBean(String questionHistoryId, String[] userAnswers, int result) {
        this.questionHistoryId = questionHistoryId;
        this.userAnswers = userAnswers;
        this.result = result;
    }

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

    public QuestionHistoryBean(Parcel in) {
        questionHistoryId = in.readString();
        userAnswers = in.createStringArray();
        // result is read before duration, matching writeToParcel; reversing either side would swap
        // the two values.
        result = in.readInt();
        duration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionHistoryId);
        dest.writeStringArray(userAnswers);
        dest.writeInt(result);
        dest.writeInt(duration);
    }
}
