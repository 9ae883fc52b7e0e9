/*
 * Groups a public prefix string with a public list of CQTTopicBean entries.
 */
package com.lantara.xizhi_course.bean.questionteach;

import java.util.List;

public class CQTTopicListWrapper {
    public String prefix;
    public List<CQTTopicBean> topic_list;
}
