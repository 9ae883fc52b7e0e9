/*
 * Data holder for a score result: a numeric id, a tag and a URL.
 */
package com.lantara.xizhi_common.bean.homework;

/**
 * 作业对应打分结果
 */
class HomeworkScore {
    public int id;
    public String tag;
    public String url;
}
