/*
 * Describes one answer option: its text, a list of image strings and a chosen flag. Parcelable
 * support writes text, the image list and the flag in that order, and the Parcel constructor reads
 * them back in the same order. Changing one side without the other corrupts every field read after
 * the change.
 */
package com.lantara.aixizi.commonlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MakeProblemOptions implements Parcelable {
    private String text;
    private ArrayList<String> img;
    /**
     * The getter is named isChoose and the setter setChoose. Bean-style introspection therefore
     * sees a boolean property named choose, not isChoose.
     */
    private boolean isChoose;

    public MakeProblemOptions() {
    }

    public MakeProblemOptions(String text, ArrayList<String> img, boolean isChoose) {
        this.text = text;
        this.img = img;
        this.isChoose = isChoose;
    }

    protected MakeProblemOptions(Parcel in) {
        text = in.readString();
        img = in.createStringArrayList();
        // The flag travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        isChoose = in.readByte() != 0;
    }

    public static final Creator<MakeProblemOptions> CREATOR = new Creator<MakeProblemOptions>() {
        @Override
        public MakeProblemOptions createFromParcel(Parcel in) {
            return new MakeProblemOptions(in);
        }

        @Override
        public MakeProblemOptions[] newArray(int size) {
            return new MakeProblemOptions[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<String> getImg() {
        return img;
    }

    public void setImg(ArrayList<String> img) {
        this.img = img;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    @Override
    public String toString() {
        return "MakeProblemOptions{" +
                "text='" + text + '\'' +
                ", img=" + img +
                ", isChoose=" + isChoose +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeStringList(img);
        dest.writeByte((byte) (isChoose ? 1 : 0));
    }
}
