/*
 * Describes one question: an id, a MakeProblemStem, an int question type, a location string, a
 * list of MakeProblemOptions and an int answer. It implements Parcelable so that a whole question,
 * with its stem and options, can pass through a Parcel. writeToParcel and the Parcel constructor
 * walk the fields in the same order and hand the nested objects to their own Parcelable code.
 */
package com.lantara.aixizi.commonlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MakeProblemData implements Parcelable {
    private String id;
    private MakeProblemStem stem;
    private int question_type;
    private String location;
    private ArrayList<MakeProblemOptions> options;
    private int answer;

    public MakeProblemData() {
    }

    public MakeProblemData(String id, MakeProblemStem stem, int question_type, String location, ArrayList<MakeProblemOptions> options, int answer) {
        this.id = id;
        this.stem = stem;
        this.question_type = question_type;
        this.location = location;
        this.options = options;
        this.answer = answer;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, stem, question_type,
     * location, options, answer. Adding or reordering a field on one side without the other shifts
     * every later read.
     */
    protected MakeProblemData(Parcel in) {
        id = in.readString();
        // The stem's class loader is passed so that readParcelable can locate MakeProblemStem's
        // CREATOR when it rebuilds the stem.
        stem = in.readParcelable(MakeProblemStem.class.getClassLoader());
        question_type = in.readInt();
        location = in.readString();
        // createTypedArrayList pairs with writeTypedList. It returns null when a null list was
        // written, so options may come back null.
        options = in.createTypedArrayList(MakeProblemOptions.CREATOR);
        answer = in.readInt();
    }

    /**
     * Required by Parcelable. Android calls createFromParcel when it unmarshals a question and
     * newArray when it needs a typed array of them.
     */
    public static final Creator<MakeProblemData> CREATOR = new Creator<MakeProblemData>() {
        @Override
        public MakeProblemData createFromParcel(Parcel in) {
            return new MakeProblemData(in);
        }

        @Override
        public MakeProblemData[] newArray(int size) {
            return new MakeProblemData[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MakeProblemStem getStem() {
        return stem;
    }

    public void setStem(MakeProblemStem stem) {
        this.stem = stem;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ArrayList<MakeProblemOptions> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<MakeProblemOptions> options) {
        this.options = options;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    @Override
    public String toString() {
        return "MakeProblemData{" +
                "id=" + id +
                ", stem=" + stem +
                ", question_type=" + question_type +
                ", location='" + location + '\'' +
                ", options=" + options +
                ", answer=" + answer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(stem, flags);
        dest.writeInt(question_type);
        dest.writeString(location);
        dest.writeTypedList(options);
        dest.writeInt(answer);
    }
}
