/*
 * Read-only overall-score level carrying only its id string.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 总分等级
 */
public class MainLevel {
    private String id;

    public String getId() {
        return id;
    }
}
