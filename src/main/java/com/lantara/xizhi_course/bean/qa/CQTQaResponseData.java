/*
 * Pairs a list of integer results with an error bean for a question-answer response. Both are
 * plain references with getters and setters, and either may be null.
 */
package com.lantara.xizhi_course.bean.qa;

import java.util.ArrayList;

public class CQTQaResponseData {
    private ArrayList<Integer> results;
    private CQTQaResponseErrorBean error;

    public CQTQaResponseData(){}

    public CQTQaResponseData(ArrayList<Integer> results, CQTQaResponseErrorBean error) {
        this.results = results;
        this.error = error;
    }

    public CQTQaResponseErrorBean getError() {
        return error;
    }

    public void setError(CQTQaResponseErrorBean error) {
        this.error = error;
    }

    /**
     * The label printed for the results list is "result", not the field name results.
     */
    @Override
    public String toString() {
        return "CQTQaResponseData{" +
                "result=" + results +
                ", error=" + error +
                '}';
    }

    public ArrayList<Integer> getResults() {
        return results;
    }

    public void setResults(ArrayList<Integer> results) {
        this.results = results;
    }
}
