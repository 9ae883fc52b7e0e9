/*
 * Package-private data holder for one course module: its question pattern, score, current and full
 * list of stages, and status.
 */
package com.lantara.xizhi_common.bean.homework;

import java.util.List;

class HomeworkCourseModules {
    public HomeworkQuestionPattern question_pattern;
    public HomeworkScore score;
    public String current_activity;
    public String current_stage;
    public List<String> all_stages;
    public int status;

}
