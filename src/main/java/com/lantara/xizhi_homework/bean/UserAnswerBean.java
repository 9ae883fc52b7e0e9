/*
 * Carries one recorded answer (a question id, a choice string and an int duration) so Android can
 * pass it between components as a Parcel. writeToParcel writes the two strings and then the int,
 * and the Parcel constructor used by CREATOR reads them back in that same order.
 */
package com.lantara.xizhi_homework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAnswerBean implements Parcelable {
    private String questionId;
    private String choiceIndex;
    private int duration;

    /**
     * The platform uses this to rebuild instances; newArray returns an array of the requested size
     * whose slots are all null.
     */
    public static final Creator<UserAnswerBean> CREATOR = new Creator<UserAnswerBean>() {
        @Override
        public UserAnswerBean createFromParcel(Parcel source) {
            return new UserAnswerBean(source);
        }

        @Override
        public UserAnswerBean[] newArray(int size) {
            return new UserAnswerBean[size];
        }
    };

    public UserAnswerBean(String questionId, String choiceIndex, int duration) {
        this.questionId = questionId;
        this.choiceIndex = choiceIndex;
        this.duration = duration;
    }

    /**
     * Reads questionId, choiceIndex and duration in exactly the order writeToParcel writes them;
     * changing one side alone shifts every later field.
     */
    public UserAnswerBean(Parcel source) {
        this.questionId = source.readString();
        this.choiceIndex = source.readString();
        this.duration = source.readInt();
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getChoiceIndex() {
        return choiceIndex;
    }

    public void setChoiceIndex(String choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionId);
        dest.writeString(this.choiceIndex);
        dest.writeInt(this.duration);
    }
}
