/*
 * Records the progress of a course attached to a homework: its id, an integer status, and its
 * current stage and activity as strings, with one getter and setter per field and no checks.
 */
package com.lantara.xizhi_homework.bean;

public class HomeworkCourseAi {
    private String homework_course_id;
    /**
     * A raw int with no named values in this class, and it defaults to 0 when unset.
     */
    private int status;
    private String current_stage;
    private String current_activity;

    public String getHomework_course_id() {
        return homework_course_id;
    }

    public void setHomework_course_id(String homework_course_id) {
        this.homework_course_id = homework_course_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCurrent_stage() {
        return current_stage;
    }

    public void setCurrent_stage(String current_stage) {
        this.current_stage = current_stage;
    }

    public String getCurrent_activity() {
        return current_activity;
    }

    public void setCurrent_activity(String current_activity) {
        this.current_activity = current_activity;
    }
}
