/*
 * Wraps one item of a task overview as an int type and three optional payloads, one each of the
 * chapter, section and subsection overview types. Every field is set by the full constructor or by
 * its own setter and is read back unchanged. Nothing keeps type in step with which payload is
 * present.
 */
package com.lantara.aixizi.commonlib.bean;

public class TaskOverviewData {

    /**
     * Unchecked int, 0 after the no-argument constructor; the class gives no mapping from its
     * value to a payload.
     */
    private int type;

    /**
     * All three references start null and stay independent, so a reader should check the one it
     * needs for null before use.
     */
    private TaskOverviewOneChaptersData taskOverviewOneChaptersData;
    private TaskOverviewTwoSectionsData taskOverviewTwoSectionsData;
    private TaskOverviewThreeSubsectionsData taskOverviewThreeSubsectionsData;

    public TaskOverviewData() {

    }

    public TaskOverviewData(int type, TaskOverviewOneChaptersData taskOverviewOneChaptersData, TaskOverviewTwoSectionsData taskOverviewTwoSectionsData, TaskOverviewThreeSubsectionsData taskOverviewThreeSubsectionsData) {
        this.type = type;
        this.taskOverviewOneChaptersData = taskOverviewOneChaptersData;
        this.taskOverviewTwoSectionsData = taskOverviewTwoSectionsData;
        this.taskOverviewThreeSubsectionsData = taskOverviewThreeSubsectionsData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TaskOverviewOneChaptersData getTaskOverviewOneChaptersData() {
        return taskOverviewOneChaptersData;
    }

    public void setTaskOverviewOneChaptersData(TaskOverviewOneChaptersData taskOverviewOneChaptersData) {
        this.taskOverviewOneChaptersData = taskOverviewOneChaptersData;
    }

    public TaskOverviewTwoSectionsData getTaskOverviewTwoSectionsData() {
        return taskOverviewTwoSectionsData;
    }

    public void setTaskOverviewTwoSectionsData(TaskOverviewTwoSectionsData taskOverviewTwoSectionsData) {
        this.taskOverviewTwoSectionsData = taskOverviewTwoSectionsData;
    }

    public TaskOverviewThreeSubsectionsData getTaskOverviewThreeSubsectionsData() {
        return taskOverviewThreeSubsectionsData;
    }

    public void setTaskOverviewThreeSubsectionsData(TaskOverviewThreeSubsectionsData taskOverviewThreeSubsectionsData) {
        this.taskOverviewThreeSubsectionsData = taskOverviewThreeSubsectionsData;
    }

    @Override
    public String toString() {
        // Nested payloads print through their own toString; an absent one prints as null.
        return "TaskOverviewData{" +
                "type=" + type +
                ", taskOverviewOneChaptersData=" + taskOverviewOneChaptersData +
                ", taskOverviewTwoSectionsData=" + taskOverviewTwoSectionsData +
                ", taskOverviewThreeSubsectionsData=" + taskOverviewThreeSubsectionsData +
                '}';
    }
}
