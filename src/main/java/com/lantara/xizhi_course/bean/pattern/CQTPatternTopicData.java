/*
 * Holds a list of CQTTopicBean entries but has no constructor or setter, so topic_list stays null
 * unless something sets the private field by reflection.
 */
package com.lantara.xizhi_course.bean.pattern;

import com.lantara.xizhi_course.bean.questionteach.CQTTopicBean;

import java.util.ArrayList;

public class CQTPatternTopicData {
    /**
     * 易错点
     */
    private ArrayList<CQTTopicBean> topic_list;

    public ArrayList<CQTTopicBean> getTopic_list() {
        return topic_list;
    }

    @Override
    public String toString() {
        return "CQTPatternTopicData{" +
                "topic_list=" + topic_list +
                '}';
    }
}
