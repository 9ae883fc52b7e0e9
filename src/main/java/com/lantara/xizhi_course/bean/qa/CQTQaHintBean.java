/*
 * Holds a single question hint string in a public field that is read and written directly.
 */
package com.lantara.xizhi_course.bean.qa;

public class CQTQaHintBean {

    /**
     * 提示
     */
    public String question_hint;
}
