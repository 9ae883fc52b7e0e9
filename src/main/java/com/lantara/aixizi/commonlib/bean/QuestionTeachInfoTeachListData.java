/*
 * Read-only teaching-list item with a tag, text and related info; it extends
 * QuestionHistoriesDataParentClass, so code can handle it through that parent type.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 讲解列表的一项
 */
public class QuestionTeachInfoTeachListData extends QuestionHistoriesDataParentClass {
    private String tag;
    private String text;
    private QuestionTeachInfoTeachListRelateInfoData relate_info;

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public QuestionTeachInfoTeachListRelateInfoData getRelate_info() {
        return relate_info;
    }
}
