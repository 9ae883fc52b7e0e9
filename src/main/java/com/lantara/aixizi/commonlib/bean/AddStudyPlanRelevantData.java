/*
 * Holds one chapter's score response as read-only lists of section and subsection mastery, plus an
 * array of prompt strings.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 某章的得分（score/chapter/{chapter_id}/）：各大节、小节的掌握度和提示语
 */
public class AddStudyPlanRelevantData {
    private ArrayList<AddStudyPlanSectionsBean> sections;
    private ArrayList<AddStudyPlanSubsectionsBean> subsections;
    /**
     * Nothing here initializes the three fields, so any that were never filled read as null.
     */
    private String[] voice;

    public ArrayList<AddStudyPlanSectionsBean> getSections() {
        return sections;
    }

    public ArrayList<AddStudyPlanSubsectionsBean> getSubsections() {
        return subsections;
    }

    public String[] getVoice() {
        return voice;
    }
}
