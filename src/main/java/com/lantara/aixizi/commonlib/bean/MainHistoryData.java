/*
 * Describes one history entry: its own id, a chapter id, the chapter's MainChapterScoreHistory and
 * an array of subsection strings. chapter_id appears both here and inside the nested score
 * history, and nothing keeps the two equal.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.Arrays;

public class MainHistoryData {
    private String id;
    private MainChapterScoreHistory chapter_score_history;
    /**
     * The array is stored and returned as the same reference, never copied. Writing into the array
     * returned by getSubsection_set changes this object's state.
     */
    private String[] subsection_set;
    private String chapter_id;

    public MainHistoryData() {
    }

    public MainHistoryData(String id, MainChapterScoreHistory chapter_score_history, String[] subsection_set, String chapter_id) {
        this.id = id;
        this.chapter_score_history = chapter_score_history;
        this.subsection_set = subsection_set;
        this.chapter_id = chapter_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MainChapterScoreHistory getChapter_score_history() {
        return chapter_score_history;
    }

    public void setChapter_score_history(MainChapterScoreHistory chapter_score_history) {
        this.chapter_score_history = chapter_score_history;
    }

    public String[] getSubsection_set() {
        return subsection_set;
    }

    public void setSubsection_set(String[] subsection_set) {
        this.subsection_set = subsection_set;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    @Override
    public String toString() {
        // Arrays.toString is used because an array's own toString prints only its type and hash. A
        // null array prints as null, and {"a","b"} prints as [a, b].
        return "MainHistoryData{" +
                "id='" + id + '\'' +
                ", chapter_score_history=" + chapter_score_history +
                ", subsection_set=" + Arrays.toString(subsection_set) +
                ", chapter_id='" + chapter_id + '\'' +
                '}';
    }
}
