/*
 * Holds one entry of a summary report as plain mutable state: an int type plus five payload
 * references (chapter score history, sections data, subsection score history, a list of comment
 * strings and feedback info). Each field is filled either through the full constructor or through
 * its own setter. Nothing here checks type against which payloads are filled, so a reader must
 * decide from type which getters to use and must expect null for any payload that was never
 * assigned.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

public class SummaryReportData {

    /**
     * Plain int with no range check; it is 0 after the no-argument constructor.
     */
    private int type;

    /**
     * The three payload references below are independent; setting one never clears another, so
     * several may be non-null at once.
     */
    private SummaryReportChapterScoreHistoryData summaryReportChapterScoreHistoryData;
    private SectionsData sectionsData;
    private SummaryReportSubsectionScoreHistoryData summaryReportSubsectionScoreHistoryData;

    /**
     * Stored by reference: the list passed in is the same list getComment_info returns, so later
     * changes made by any holder of it show up here.
     */
    private ArrayList<String> comment_info;
    private SummaryReportFeedbackInfoData feedback_info;

    /**
     * Leaves type at 0 and every reference null, so callers fill the fields through the setters.
     */
    public SummaryReportData() {

    }

    public SummaryReportData(int type, SummaryReportChapterScoreHistoryData summaryReportChapterScoreHistoryData, SectionsData sectionsData, SummaryReportSubsectionScoreHistoryData summaryReportSubsectionScoreHistoryData, ArrayList<String> comment_info, SummaryReportFeedbackInfoData feedback_info) {
        this.type = type;
        this.summaryReportChapterScoreHistoryData = summaryReportChapterScoreHistoryData;
        this.sectionsData = sectionsData;
        this.summaryReportSubsectionScoreHistoryData = summaryReportSubsectionScoreHistoryData;
        this.comment_info = comment_info;
        this.feedback_info = feedback_info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SummaryReportChapterScoreHistoryData getSummaryReportChapterScoreHistoryData() {
        return summaryReportChapterScoreHistoryData;
    }

    public void setSummaryReportChapterScoreHistoryData(SummaryReportChapterScoreHistoryData summaryReportChapterScoreHistoryData) {
        this.summaryReportChapterScoreHistoryData = summaryReportChapterScoreHistoryData;
    }

    public SectionsData getSectionsData() {
        return sectionsData;
    }

    public void setSectionsData(SectionsData sectionsData) {
        this.sectionsData = sectionsData;
    }

    public SummaryReportSubsectionScoreHistoryData getSummaryReportSubsectionScoreHistoryData() {
        return summaryReportSubsectionScoreHistoryData;
    }

    public void setSummaryReportSubsectionScoreHistoryData(SummaryReportSubsectionScoreHistoryData summaryReportSubsectionScoreHistoryData) {
        this.summaryReportSubsectionScoreHistoryData = summaryReportSubsectionScoreHistoryData;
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

    @Override
    public String toString() {
        // Concatenates each field's own toString; a null field prints as the text null rather than
        // throwing.
        return "SummaryReportData{" +
                "type=" + type +
                ", summaryReportChapterScoreHistoryData=" + summaryReportChapterScoreHistoryData +
                ", sectionsData=" + sectionsData +
                ", summaryReportSubsectionScoreHistoryData=" + summaryReportSubsectionScoreHistoryData +
                ", comment_info=" + comment_info +
                ", feedback_info=" + feedback_info +
                '}';
    }
}
