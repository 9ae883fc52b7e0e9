/*
 * Data holder pairing a pattern id and name with its name entries.
 */
package com.lantara.xizhi_common.bean.homework;

import java.util.List;

/**
 * 作业对应模式
 */
class HomeworkQuestionPattern {
    public String id;
    public String name;
    public List<HomeworkQuestionPatternName> names;

}
