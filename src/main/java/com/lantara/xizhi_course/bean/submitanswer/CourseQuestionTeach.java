/*
 * Plain mutable holder for five values: a numeric type, current activity and action names, a hash
 * string and an untyped data payload. The fields are public and also have getters and setters, so
 * both paths read and write the same state, and toString prints all five.
 */
package com.lantara.xizhi_course.bean.submitanswer;

public class CourseQuestionTeach {
    public int type;
    public String current_activity;
    public String current_action;
    public String hash;
    /**
     * Typed as Object, so any payload fits and readers must cast it themselves.
     */
    public Object data;

    public CourseQuestionTeach() {
    }

    /**
     * Sets only current_activity; type stays 0 and the other three fields stay null.
     */
    public CourseQuestionTeach(String current_activity) {
        this.current_activity = current_activity;
    }

    public CourseQuestionTeach(int type, String current_activity, String current_action, String hash, Object data) {
        this.type = type;
        this.current_activity = current_activity;
        this.current_action = current_action;
        this.hash = hash;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCurrent_activity() {
        return current_activity;
    }

    public void setCurrent_activity(String current_activity) {
        this.current_activity = current_activity;
    }

    public String getCurrent_action() {
        return current_action;
    }

    public void setCurrent_action(String current_action) {
        this.current_action = current_action;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null field prints as the text null, and data is rendered through its own toString.
        return "CourseQuestionTeach{" +
                "type=" + type +
                ", current_activity='" + current_activity + '\'' +
                ", current_action='" + current_action + '\'' +
                ", hash='" + hash + '\'' +
                ", data=" + data +
                '}';
    }
}
