/*
 * Empty type in the submit-answer package, with no fields or methods.
 */
package com.lantara.xizhi_course.bean.submitanswer;

public class CourseQuestionTeachEntity {
}
