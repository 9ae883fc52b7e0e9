/*
 * Holds a section with its string id, its name and a list of SubsectionsData entries, forming the
 * upper level of a two-level section and subsection structure.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 章节数据,包含其下的小节列表
 */

public class SectionsData {

    public SectionsData() {
    }

    /**
     * id comes before name and both are String, so a swapped call compiles. subsections is kept as
     * the given list.
     */
    public SectionsData(String id, String name, ArrayList<SubsectionsData> subsections) {
        this.id = id;
        this.name = name;
        this.subsections = subsections;
    }

    private String id;

    private String name;

    private ArrayList<SubsectionsData> subsections;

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

    public ArrayList<SubsectionsData> getSubsections() {
        return subsections;
    }

    public void setSubsections(ArrayList<SubsectionsData> subsections) {
        this.subsections = subsections;
    }

    /**
     * Nested subsections print through their own toString, so the output grows with every
     * subsection.
     */
    @Override
    public String toString() {
        return "SectionsData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", subsections=" + subsections +
                '}';
    }
}
