/*
 * Carries what one topic item needs: an int type, one step-list object, a list of teach entries,
 * four fields prefixed viewholder_one (a circle type, a background colour type, a connection flag
 * and a connection type) and an operable flag. All fields are set through the full constructor or
 * individual setters and returned as stored. Nothing checks that type matches which parts are
 * filled. The teach list is kept by reference, so callers share one list object with this
 * instance.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

public class TopicData {
    /**
     * Unchecked int; the class does not relate it to which of the other fields are set.
     */
    private int type;
    private QuestionTeachInfoStepListData questionTeachInfoStepListData;
    /**
     * The same list object that was passed in or set; it is null after the no-argument
     * constructor.
     */
    private ArrayList<QuestionTeachInfoTeachListData> teach_list;

    private int viewholder_one_circle_type;
    private int viewholder_one_bgcolor_type;
    /**
     * The flag and the connection type are stored independently, so viewholder_one_connection_type
     * keeps its value even while viewholder_one_isconnection is false.
     */
    private boolean viewholder_one_isconnection;
    private int viewholder_one_connection_type;
    private boolean isCanOper;//是否可以操作

    /**
     * Leaves ints at 0, booleans false and references null, so isCanOper() returns false until it
     * is set.
     */
    public TopicData() {

    }

    public TopicData(int type, QuestionTeachInfoStepListData questionTeachInfoStepListData, ArrayList<QuestionTeachInfoTeachListData> teach_list, int viewholder_one_circle_type, int viewholder_one_bgcolor_type, boolean viewholder_one_isconnection, int viewholder_one_connection_type, boolean isCanOper) {
        this.type = type;
        this.questionTeachInfoStepListData = questionTeachInfoStepListData;
        this.teach_list = teach_list;
        this.viewholder_one_circle_type = viewholder_one_circle_type;
        this.viewholder_one_bgcolor_type = viewholder_one_bgcolor_type;
        this.viewholder_one_isconnection = viewholder_one_isconnection;
        this.viewholder_one_connection_type = viewholder_one_connection_type;
        this.isCanOper = isCanOper;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QuestionTeachInfoStepListData getQuestionTeachInfoStepListData() {
        return questionTeachInfoStepListData;
    }

    public void setQuestionTeachInfoStepListData(QuestionTeachInfoStepListData questionTeachInfoStepListData) {
        this.questionTeachInfoStepListData = questionTeachInfoStepListData;
    }

    public ArrayList<QuestionTeachInfoTeachListData> getTeach_list() {
        return teach_list;
    }

    public void setTeach_list(ArrayList<QuestionTeachInfoTeachListData> teach_list) {
        this.teach_list = teach_list;
    }

    public int getViewholder_one_circle_type() {
        return viewholder_one_circle_type;
    }

    public void setViewholder_one_circle_type(int viewholder_one_circle_type) {
        this.viewholder_one_circle_type = viewholder_one_circle_type;
    }

    public int getViewholder_one_bgcolor_type() {
        return viewholder_one_bgcolor_type;
    }

    public void setViewholder_one_bgcolor_type(int viewholder_one_bgcolor_type) {
        this.viewholder_one_bgcolor_type = viewholder_one_bgcolor_type;
    }

    public boolean isViewholder_one_isconnection() {
        return viewholder_one_isconnection;
    }

    public void setViewholder_one_isconnection(boolean viewholder_one_isconnection) {
        this.viewholder_one_isconnection = viewholder_one_isconnection;
    }

    public int getViewholder_one_connection_type() {
        return viewholder_one_connection_type;
    }

    public void setViewholder_one_connection_type(int viewholder_one_connection_type) {
        this.viewholder_one_connection_type = viewholder_one_connection_type;
    }

    /**
     * These accessors follow the boolean bean pattern for a property named canOper: isCanOper()
     * reads the isCanOper field and setCanOper(boolean) writes it.
     */
    public boolean isCanOper() {
        return isCanOper;
    }

    public void setCanOper(boolean canOper) {
        isCanOper = canOper;
    }

    @Override
    public String toString() {
        // The flag prints under its field name isCanOper, not under the canOper property name used
        // by the accessors.
        return "TopicData{" +
                "type=" + type +
                ", questionTeachInfoStepListData=" + questionTeachInfoStepListData +
                ", teach_list=" + teach_list +
                ", viewholder_one_circle_type=" + viewholder_one_circle_type +
                ", viewholder_one_bgcolor_type=" + viewholder_one_bgcolor_type +
                ", viewholder_one_isconnection=" + viewholder_one_isconnection +
                ", viewholder_one_connection_type=" + viewholder_one_connection_type +
                ", isCanOper=" + isCanOper +
                '}';
    }
}
