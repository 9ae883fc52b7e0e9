/*
 * Carries the related info of one step: a pattern id, a nested range object and an edition number,
 * with plain getters, setters and a toString.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 问题讲解信息里面的 step_list 里面的 relate_info 里面的数据
 */

public class QuestionTeachInfoStepListRelateInfoData {

    private int pattern_id;

    private QuestionTeachInfoStepListRelateInfoPatternRangeData pattern_range;

    private int edition;

    public QuestionTeachInfoStepListRelateInfoData() {
    }

    /**
     * pattern_id and edition are both int, so their order must match the parameter list.
     * pattern_range is kept as the given reference, and null is accepted.
     */
    public QuestionTeachInfoStepListRelateInfoData(int pattern_id, QuestionTeachInfoStepListRelateInfoPatternRangeData pattern_range, int edition) {
        this.pattern_id = pattern_id;
        this.pattern_range = pattern_range;
        this.edition = edition;
    }

    public int getPattern_id() {
        return pattern_id;
    }

    public void setPattern_id(int pattern_id) {
        this.pattern_id = pattern_id;
    }

    public QuestionTeachInfoStepListRelateInfoPatternRangeData getPattern_range() {
        return pattern_range;
    }

    public void setPattern_range(QuestionTeachInfoStepListRelateInfoPatternRangeData pattern_range) {
        this.pattern_range = pattern_range;
    }

    public int getEdition() {
        return edition;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    /**
     * pattern_range prints through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "QuestionTeachInfoStepListRelateInfoData{" +
                "pattern_id=" + pattern_id +
                ", pattern_range=" + pattern_range +
                ", edition=" + edition +
                '}';
    }
}
