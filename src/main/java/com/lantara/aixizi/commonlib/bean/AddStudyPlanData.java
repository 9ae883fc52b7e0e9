/*
 * Holds one row of the study-plan list. The type field sets the row kind, and with it which of the
 * three payload objects the row is meant to carry.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 学习计划列表的一行：type 1 章，2 目标提示，3 大节，4 小节，5 页脚
 */
public class AddStudyPlanData {
    /**
     * Nothing checks the value, and the prompt and footer kinds have no payload field here, so
     * those rows carry only their type.
     */
    private int type;
    /**
     * Nothing ties these three payload fields to type, so setting one does not clear the others.
     */
    private AddStudyPlanOneChaptersData chaptersData;
    private AddStudyPlanTwoSectionsData sectionsData;
    private AddStudyPlanThreeSubsectionsData subsectionsData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AddStudyPlanOneChaptersData getChaptersData() {
        return chaptersData;
    }

    public void setChaptersData(AddStudyPlanOneChaptersData chaptersData) {
        this.chaptersData = chaptersData;
    }

    public AddStudyPlanTwoSectionsData getSectionsData() {
        return sectionsData;
    }

    public void setSectionsData(AddStudyPlanTwoSectionsData sectionsData) {
        this.sectionsData = sectionsData;
    }

    public AddStudyPlanThreeSubsectionsData getSubsectionsData() {
        return subsectionsData;
    }

    public void setSubsectionsData(AddStudyPlanThreeSubsectionsData subsectionsData) {
        this.subsectionsData = subsectionsData;
    }
}
