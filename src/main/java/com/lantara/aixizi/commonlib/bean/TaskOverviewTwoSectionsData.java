/*
 * Holds a task-overview section row filled through setters; view defaults to false, so a row stays
 * hidden until setView(true).
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 任务概览的大节，view 为是否显示
 */
public class TaskOverviewTwoSectionsData {
    private String id;
    private String name;
    private boolean view;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }
}
