/*
 * Holds the inputs for one question: an interpret tree id, the question text, its index and a file
 * path. It does not implement Parcelable, unlike MakeProblemData, MakeProblemOptions and
 * MakeProblemStem, so it cannot be written into a Parcel as it stands.
 */
package com.lantara.aixizi.commonlib.bean;

public class MakeProblemQuestionData {
    private String interpret_tree_id;
    private String question;
    /**
     * A plain int with no range check. It reads 0 when never set, which cannot be told apart from
     * a real index of 0.
     */
    private int question_index;
    private String filePath;

    public MakeProblemQuestionData() {
    }

    public MakeProblemQuestionData(String interpret_tree_id, String question, int question_index, String filePath) {
        this.interpret_tree_id = interpret_tree_id;
        this.question = question;
        this.question_index = question_index;
        this.filePath = filePath;
    }

    public String getInterpret_tree_id() {
        return interpret_tree_id;
    }

    public void setInterpret_tree_id(String interpret_tree_id) {
        this.interpret_tree_id = interpret_tree_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getQuestion_index() {
        return question_index;
    }

    public void setQuestion_index(int question_index) {
        this.question_index = question_index;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "MakeProblemQuestionData{" +
                "interpret_tree_id='" + interpret_tree_id + '\'' +
                ", question='" + question + '\'' +
                ", question_index=" + question_index +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
