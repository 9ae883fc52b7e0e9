/*
 * Holds the body of a question as text plus a list of image strings. MakeProblemData embeds it and
 * marshals it with writeParcelable, so the order of writes here must match the reads in the Parcel
 * constructor.
 */
package com.lantara.aixizi.commonlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MakeProblemStem implements Parcelable {
    private String text;
    private ArrayList<String> img;

    public MakeProblemStem() {
    }

    public MakeProblemStem(String text, ArrayList<String> img) {
        this.text = text;
        this.img = img;
    }

    /**
     * Reads the text and then the image list, the same order writeToParcel uses.
     * createStringArrayList returns null if a null list was written.
     */
    protected MakeProblemStem(Parcel in) {
        text = in.readString();
        img = in.createStringArrayList();
    }

    public static final Creator<MakeProblemStem> CREATOR = new Creator<MakeProblemStem>() {
        @Override
        public MakeProblemStem createFromParcel(Parcel in) {
            return new MakeProblemStem(in);
        }

        @Override
        public MakeProblemStem[] newArray(int size) {
            return new MakeProblemStem[size];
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

    @Override
    public String toString() {
        return "MakeProblemStem{" +
                "text='" + text + '\'' +
                ", img=" + img +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // writeStringList writes a length before the entries. An empty list and a null list
        // therefore stay distinct after the round trip.
        dest.writeStringList(img);
    }
}
