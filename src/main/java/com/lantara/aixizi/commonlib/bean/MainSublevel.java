/*
 * Read-only sub-level of the overall score, with a display name and an image URL.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 总分的子等级
 */
public class MainSublevel {
    private String name;
    private String image_url;

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
