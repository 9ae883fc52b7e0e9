/*
 * Declares no members. QuestionHistoriesDataStepTeachHistories uses it as the declared type of its
 * content field.
 */
package com.lantara.aixizi.commonlib.bean;

public class QuestionHistoriesDataParentClass {
}
