/*
 * Read-only chapter of a textbook with id, name, picture and its nested sections list, forming one
 * level of the table of contents.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 教材的章
 */
public class ChaptersData {
    private String id;
    private String name;
    private String picture;
    private ArrayList<SectionsData> sections;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public ArrayList<SectionsData> getSections() {
        return sections;
    }
}
