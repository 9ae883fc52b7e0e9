/*
 * Pairs an int type with a content object declared as QuestionHistoriesDataParentClass. That class
 * has no members, so any data in content can only be reached after casting it to a subclass. The
 * type value is stored on its own, and nothing here checks it against the content's actual class.
 */
package com.lantara.aixizi.commonlib.bean;

public class QuestionHistoriesDataStepTeachHistories {
    private int type;
    private QuestionHistoriesDataParentClass content;

    public QuestionHistoriesDataStepTeachHistories() {
    }

    public QuestionHistoriesDataStepTeachHistories(int type, QuestionHistoriesDataParentClass content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QuestionHistoriesDataParentClass getContent() {
        return content;
    }

    public void setContent(QuestionHistoriesDataParentClass content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "QuestionHistoriesDataStepTeachHistories{" +
                "type=" + type +
                ", content=" + content +
                '}';
    }
}
