/*
 * Pairs one chapter overview with a list of subsection overviews under an id, a target type and an
 * int start time. It reuses TaskOverviewOneChaptersData and TaskOverviewThreeSubsectionsData as
 * its payloads. Both payloads are kept by reference, so changes made through the returned objects
 * or list show up here.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

public class TaskOverviewRelevantData {

    private String id;
    private String target_type;
    private int start_time;
    private TaskOverviewOneChaptersData chapter_score_history;
    /**
     * May be null, empty or hold duplicates; nothing relates its entries to chapter_score_history.
     */
    private ArrayList<TaskOverviewThreeSubsectionsData> subsection_score_history;

    public TaskOverviewRelevantData() {

    }

    /**
     * Assigns each argument directly, without validation or copying.
     */
    public TaskOverviewRelevantData(String id, String target_type, int start_time, TaskOverviewOneChaptersData chapter_score_history, ArrayList<TaskOverviewThreeSubsectionsData> subsection_score_history) {
        this.id = id;
        this.target_type = target_type;
        this.start_time = start_time;
        this.chapter_score_history = chapter_score_history;
        this.subsection_score_history = subsection_score_history;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public TaskOverviewOneChaptersData getChapter_score_history() {
        return chapter_score_history;
    }

    public void setChapter_score_history(TaskOverviewOneChaptersData chapter_score_history) {
        this.chapter_score_history = chapter_score_history;
    }

    public ArrayList<TaskOverviewThreeSubsectionsData> getSubsection_score_history() {
        return subsection_score_history;
    }

    public void setSubsection_score_history(ArrayList<TaskOverviewThreeSubsectionsData> subsection_score_history) {
        this.subsection_score_history = subsection_score_history;
    }

    @Override
    public String toString() {
        // target_type is printed without the single quotes used for id, so a null target_type
        // prints as bare null while a null id prints as 'null'.
        return "TaskOverviewRelevantData{" +
                "id='" + id + '\'' +
                ", target_type=" + target_type +
                ", start_time=" + start_time +
                ", chapter_score_history=" + chapter_score_history +
                ", subsection_score_history=" + subsection_score_history +
                '}';
    }
}
