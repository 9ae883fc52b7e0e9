/*
 * Read-only image URL; any field added later must itself be Serializable.
 */
package com.lantara.aixizi.commonlib.bean;

import java.io.Serializable;

/**
 * 步骤附带的图片；列表随 Intent 交给图片预览页，所以可序列化
 */
public class QuestionTeachInfoStepListImgData implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
