/*
 * Read-only textbook with id, name, version string and a chapter list whose chapters nest their
 * sections, so one object carries the whole table of contents.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 教材：版本和章节目录
 */
public class TeachingMaterialData {
    private String id;
    private String name;
    private String version;
    private ArrayList<ChaptersData> chapters;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public ArrayList<ChaptersData> getChapters() {
        return chapters;
    }
}
