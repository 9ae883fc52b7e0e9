/*
 * A presenter for the question-teaching view that adds no behaviour beyond BasePresenter's own
 * initialisation.
 */
package com.lantara.xizhi_course.business.questionteach;

import com.lantara.xizhi_common.base.BasePresenter;

public class QuestionTeachPresenter<V extends ITeachView> extends BasePresenter<V> {

    @Override
    protected void init() {
        super.init();
    }
}
