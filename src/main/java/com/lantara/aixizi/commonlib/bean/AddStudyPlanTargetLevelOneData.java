/*
 * Read-only target level with id, name, description and image URL; with no setters, its fields can
 * only be filled reflectively, as a JSON converter does.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 学习目标等级（util/level/）
 */
public class AddStudyPlanTargetLevelOneData {
    private String id;
    private String name;
    private String description;
    private String image_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }
}
