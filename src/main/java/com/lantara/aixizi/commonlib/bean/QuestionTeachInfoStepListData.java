/*
 * Describes one step inside the teaching payload: an id, an indent level, text, a list of image
 * entries, an int type and one related-info object. It extends QuestionHistoriesDataParentClass;
 * its own logic is only field storage and toString. The no-argument constructor leaves the ints at
 * 0 and the references at null until setters run.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 问题讲解信息里面的 step_list 里面的数据
 */

public class QuestionTeachInfoStepListData extends QuestionHistoriesDataParentClass{

    private int step_id;

    private int indent_stage;

    private String text;

    private ArrayList<QuestionTeachInfoStepListImgData> img;

    private int type;

    private QuestionTeachInfoStepListRelateInfoData relate_info;

    public QuestionTeachInfoStepListData() {
    }

    /**
     * step_id, indent_stage and type are all int, so passing them in the wrong order still
     * compiles. img and relate_info are kept as the given references.
     */
    public QuestionTeachInfoStepListData(int step_id, int indent_stage, String text,
                                         ArrayList<QuestionTeachInfoStepListImgData> img, int type,
                                         QuestionTeachInfoStepListRelateInfoData relate_info) {
        this.step_id = step_id;
        this.indent_stage = indent_stage;
        this.text = text;
        this.img = img;
        this.type = type;
        this.relate_info = relate_info;
    }

    public int getStep_id() {
        return step_id;
    }

    public void setStep_id(int step_id) {
        this.step_id = step_id;
    }

    public int getIndent_stage() {
        return indent_stage;
    }

    public void setIndent_stage(int indent_stage) {
        this.indent_stage = indent_stage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<QuestionTeachInfoStepListImgData> getImg() {
        return img;
    }

    public void setImg(ArrayList<QuestionTeachInfoStepListImgData> img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QuestionTeachInfoStepListRelateInfoData getRelate_info() {
        return relate_info;
    }

    public void setRelate_info(QuestionTeachInfoStepListRelateInfoData relate_info) {
        this.relate_info = relate_info;
    }

    /**
     * Prints only the fields declared in this class, since super.toString() is not called. text is
     * wrapped in single quotes, e.g. text='a'.
     */
    @Override
    public String toString() {
        return "QuestionTeachInfoStepListData{" +
                "step_id=" + step_id +
                ", indent_stage=" + indent_stage +
                ", text='" + text + '\'' +
                ", img=" + img +
                ", type=" + type +
                ", relate_info=" + relate_info +
                '}';
    }
}
