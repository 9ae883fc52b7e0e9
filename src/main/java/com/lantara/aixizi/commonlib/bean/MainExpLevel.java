/*
 * Read-only experience level: a display name and the int threshold tied to it.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 经验等级
 */
public class MainExpLevel {
    private String name;
    private int threshold;

    public String getName() {
        return name;
    }

    public int getThreshold() {
        return threshold;
    }
}
