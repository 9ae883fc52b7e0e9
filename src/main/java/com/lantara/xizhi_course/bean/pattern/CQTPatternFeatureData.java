/*
 * Wraps a list of CQTPatternFeatureBean entries as one data object. The list is kept by reference
 * from the constructor or setter and is null until one of them supplies it.
 */
package com.lantara.xizhi_course.bean.pattern;

import java.util.ArrayList;

public class CQTPatternFeatureData {
    /**
     * 特征
     */
    private ArrayList<CQTPatternFeatureBean> features;

    public CQTPatternFeatureData(){}

    public CQTPatternFeatureData(ArrayList<CQTPatternFeatureBean> features) {
        this.features = features;
    }

    public ArrayList<CQTPatternFeatureBean> getFeatures() {
        return features;
    }

    public void setFeatures(ArrayList<CQTPatternFeatureBean> features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "CQTPatternFeatureData{" +
                "features=" + features +
                '}';
    }
}
