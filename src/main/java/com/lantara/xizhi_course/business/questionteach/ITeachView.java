package com.lantara.xizhi_course.business.questionteach;

/**
 * 讲题界面接口类: the view a QuestionTeachPresenter is attached to.
 */
public interface ITeachView {
}
