/*
 * Describes one report record with an id, int start and finish times, a target type and name, and
 * a status. It also carries the same kind of score, comment and feedback payloads that
 * SummaryReportData holds, except that subsection score history is a list here rather than a
 * single object. No method relates the fields: finish_time is not checked against start_time, and
 * status is an unchecked int. The lists and nested objects are kept by reference, so edits made
 * through a getter's result change this object.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

public class SummaryReportRelevantData {
    private String id;
    /**
     * Both times are plain ints and the class does no arithmetic on them; finish_time stays 0 when
     * only start_time has been set.
     */
    private int start_time;
    private int finish_time;
    private String target_type;
    private String target_name;
    private SummaryReportChapterScoreHistoryData chapter_score_history;
    /**
     * May hold any number of entries, including none or duplicates; it is null after the
     * no-argument constructor.
     */
    private ArrayList<SummaryReportSubsectionScoreHistoryData> subsection_score_history;

    private ArrayList<String> comment_info;
    private SummaryReportFeedbackInfoData feedback_info;

    /**
     * Unchecked int; 0 by default, so a stored 0 cannot be told apart from a value never set.
     */
    private int status;

    public SummaryReportRelevantData() {

    }

    /**
     * Assigns all ten fields as given, without copying the lists or validating any value.
     */
    public SummaryReportRelevantData(String id, int start_time, int finish_time, String target_type, String target_name, SummaryReportChapterScoreHistoryData chapter_score_history, ArrayList<SummaryReportSubsectionScoreHistoryData> subsection_score_history, ArrayList<String> comment_info, SummaryReportFeedbackInfoData feedback_info, int status) {
        this.id = id;
        this.start_time = start_time;
        this.finish_time = finish_time;
        this.target_type = target_type;
        this.target_name = target_name;
        this.chapter_score_history = chapter_score_history;
        this.subsection_score_history = subsection_score_history;
        this.comment_info = comment_info;
        this.feedback_info = feedback_info;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(int finish_time) {
        this.finish_time = finish_time;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public SummaryReportChapterScoreHistoryData getChapter_score_history() {
        return chapter_score_history;
    }

    public void setChapter_score_history(SummaryReportChapterScoreHistoryData chapter_score_history) {
        this.chapter_score_history = chapter_score_history;
    }

    public ArrayList<SummaryReportSubsectionScoreHistoryData> getSubsection_score_history() {
        return subsection_score_history;
    }

    public void setSubsection_score_history(ArrayList<SummaryReportSubsectionScoreHistoryData> subsection_score_history) {
        this.subsection_score_history = subsection_score_history;
    }

    public ArrayList<String> getComment_info() {
        return comment_info;
    }

    public void setComment_info(ArrayList<String> comment_info) {
        this.comment_info = comment_info;
    }

    public SummaryReportFeedbackInfoData getFeedback_info() {
        return feedback_info;
    }

    public void setFeedback_info(SummaryReportFeedbackInfoData feedback_info) {
        this.feedback_info = feedback_info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null id prints as 'null'. The lists
        // print through ArrayList's own toString, one element's toString per entry.
        return "SummaryReportRelevantData{" +
                "id='" + id + '\'' +
                ", start_time=" + start_time +
                ", finish_time=" + finish_time +
                ", target_type='" + target_type + '\'' +
                ", target_name='" + target_name + '\'' +
                ", chapter_score_history=" + chapter_score_history +
                ", subsection_score_history=" + subsection_score_history +
                ", comment_info=" + comment_info +
                ", feedback_info=" + feedback_info +
                ", status=" + status +
                '}';
    }
}
