/*
 * Records one subsection's scores as floats (expected, before and after) along with two string
 * identifiers, a name and a float difficulty. SummaryReportData holds one of these and
 * SummaryReportRelevantData holds a list of them. The class only stores the values, so any derived
 * figure, such as after_score minus before_score, is worked out by the caller.
 */
package com.lantara.aixizi.commonlib.bean;

public class SummaryReportSubsectionScoreHistoryData {

    /**
     * Kept separately from id below; the class never compares the two, so they may differ or
     * match.
     */
    private String subsection_id;
    /**
     * Float scores carry about seven significant digits; 0.1f is held as roughly 0.100000001, yet
     * Float's formatting still prints it as 0.1.
     */
    private float expect_score;
    private float before_score;
    private float after_score;
    private String id;
    private String name;
    private float difficulty;

    public SummaryReportSubsectionScoreHistoryData() {

    }

    public SummaryReportSubsectionScoreHistoryData(String subsection_id, float expect_score, float before_score, float after_score, String id, String name, float difficulty) {
        this.subsection_id = subsection_id;
        this.expect_score = expect_score;
        this.before_score = before_score;
        this.after_score = after_score;
        this.id = id;
        this.name = name;
        this.difficulty = difficulty;
    }

    public String getSubsection_id() {
        return subsection_id;
    }

    public void setSubsection_id(String subsection_id) {
        this.subsection_id = subsection_id;
    }

    public float getExpect_score() {
        return expect_score;
    }

    public void setExpect_score(float expect_score) {
        this.expect_score = expect_score;
    }

    public float getBefore_score() {
        return before_score;
    }

    public void setBefore_score(float before_score) {
        this.before_score = before_score;
    }

    public float getAfter_score() {
        return after_score;
    }

    public void setAfter_score(float after_score) {
        this.after_score = after_score;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(float difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public String toString() {
        // Prints all seven fields; a null string field shows as 'null' inside quotes.
        return "SummaryReportSubsectionScoreHistoryData{" +
                "subsection_id='" + subsection_id + '\'' +
                ", expect_score=" + expect_score +
                ", before_score=" + before_score +
                ", after_score=" + after_score +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", difficulty=" + difficulty +
                '}';
    }
}
