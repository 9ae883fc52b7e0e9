/*
 * Contract for question views that are filled from a QuestionBean.
 */
package com.lantara.xizhi_common.views.options;

import com.lantara.xizhi_common.bean.question.QuestionBean;

public interface IProblems {

    /**
     * 初始化题目 😊
     */
    void setCourseQuestionBean(QuestionBean coursedQuestionBean);

}
