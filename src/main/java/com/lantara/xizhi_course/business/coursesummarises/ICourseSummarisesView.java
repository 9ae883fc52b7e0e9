/*
 * Callbacks a summary presenter uses to drive the course summary screen, added to the ones in
 * ICourseBaseView.
 */
package com.lantara.xizhi_course.business.coursesummarises;

import com.lantara.xizhi_course.base.ICourseBaseView;
import com.lantara.xizhi_course.bean.coursesummary.QuestionHistoriesBean;
import com.lantara.xizhi_course.bean.coursesummary.TopicSummaryPatternBean;
import com.lantara.xizhi_common.bean.topic.TopicBean;

import java.util.ArrayList;

/**
 * 练习结果界面接口类
 */
public interface ICourseSummarisesView extends ICourseBaseView {


    void showScoreAnimation(String levelStr);

    void showSummaryQuestionHistories(ArrayList<QuestionHistoriesBean> mArrayStr);

    /**
     * Pattern and topic summaries are alternatives: the activity's implementations hide each
     * other's sections.
     */
    void showSummaryPattern(TopicSummaryPatternBean summaryPatternBean);

    void showSummaryTopic(TopicBean cqtTopicBean);
}
