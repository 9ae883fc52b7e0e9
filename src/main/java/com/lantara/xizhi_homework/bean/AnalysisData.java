/*
 * Carries the full payload behind one answer-analysis page: the question, the expected answers and
 * results, the analysis entries, the user's own answers in three forms, and per-question grading
 * and display switches. It is a plain holder with one getter and setter per field and no checks,
 * so its arrays, lists and map stay null when never set. The analysis list uses the course
 * module's AnalysisDto through an explicit import, which takes precedence over the same-named
 * class in this package.
 */
package com.lantara.xizhi_homework.bean;

import com.lantara.xizhi_common.bean.question.QuestionBean;
import com.lantara.xizhi_course.bean.PatternDto;
import com.lantara.xizhi_course.bean.UserMultiTypeAnswer;

import java.util.List;
import java.util.Map;

public class AnalysisData {
    //    AnalysisData 作为解析页面基础数据，其描述了整个答案解析页面所需要的的数据
    //    其构成有 question,
    //          answer,
    //          analysis
    //           分析答案使用
    //          result
    //          user_subject_answers：使用者选择的选项
    //          user_subject_answer_images:使用者画的图
    //           绘图题目答案使用
    //          user_blank_answers： 填空题的填空答案


    private String analysis_record_id;//解析记录id
    private String question_history_id;
    private QuestionBean question;
    private String[] answer;
    private String[] result;//正确结果
    private PatternDto pattern;
    private List<AnalysisDto> analysis;//具体解析内容
    private CorpusData corpus;
    private String[] user_subject_answer_images;
    private UserMultiTypeAnswer[] user_subject_answers;
    private UserMultiTypeAnswer[] user_blank_answers;
    /**
     * Holds one code per slot. Because any value other than 0 is read as correct, yet 2 means
     * self-marked wrong, a test of value != 0 alone would count a 2 as correct. Code 2 therefore
     * needs its own check before the non-zero rule is applied.
     */
    private int[] question_result;//题目答案结果 ，0 错误，其他正确 3表示自己批改正确 2表示自己批改错误
    private boolean question_course_enable;//是否有答案解析 true 按题目课数量渲染组件,false 绘制蒙层。
    /**
     * Stored as an int rather than a boolean, so only the exact value 1 selects the split view. A
     * value of 0 or 2, or a field left at its default of 0, falls to the direct display.
     */
    private int show_detail;//1代表拆解，其他代表直接显示言艺 限制于答案拆解题目，该值从作业信息接口获取
    /**
     * Read with a pattern's pattern_id as the key. A key that is not present makes Map.get return
     * null, and unboxing that null straight into an int throws NullPointerException.
     */
    private Map<String, Integer> question_type_status;//是否隐藏相关课程，1为隐藏。key来自pattern的pattern_id。

    public String getQuestion_history_id() {
        return question_history_id;
    }

    public void setQuestion_history_id(String question_history_id) {
        this.question_history_id = question_history_id;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    public String[] getAnswer() {
        return answer;
    }

    public void setAnswer(String[] answer) {
        this.answer = answer;
    }

    public String[] getResult() {
        return result;
    }

    public void setResult(String[] result) {
        this.result = result;
    }

    public PatternDto getPattern() {
        return pattern;
    }

    public void setPattern(PatternDto pattern) {
        this.pattern = pattern;
    }

    public List<AnalysisDto> getAnalysis() {
        return analysis;
    }

    public void setAnalysis(List<AnalysisDto> analysis) {
        this.analysis = analysis;
    }

    public CorpusData getCorpus() {
        return corpus;
    }

    public void setCorpus(CorpusData corpus) {
        this.corpus = corpus;
    }

    public String[] getUser_subject_answer_images() {
        return user_subject_answer_images;
    }

    public void setUser_subject_answer_images(String[] user_subject_answer_images) {
        this.user_subject_answer_images = user_subject_answer_images;
    }

    public UserMultiTypeAnswer[] getUser_subject_answers() {
        return user_subject_answers;
    }

    public void setUser_subject_answers(UserMultiTypeAnswer[] user_subject_answers) {
        this.user_subject_answers = user_subject_answers;
    }

    public UserMultiTypeAnswer[] getUser_blank_answers() {
        return user_blank_answers;
    }

    public void setUser_blank_answers(UserMultiTypeAnswer[] user_blank_answers) {
        this.user_blank_answers = user_blank_answers;
    }

    public int[] getQuestion_result() {
        return question_result;
    }

    public void setQuestion_result(int[] question_result) {
        this.question_result = question_result;
    }

    public boolean isQuestion_course_enable() {
        return question_course_enable;
    }

    public void setQuestion_course_enable(boolean question_course_enable) {
        this.question_course_enable = question_course_enable;
    }

    public int getShow_detail() {
        return show_detail;
    }

    public void setShow_detail(int show_detail) {
        this.show_detail = show_detail;
    }

    public String getAnalysis_record_id() {
        return analysis_record_id;
    }

    public void setAnalysis_record_id(String analysis_record_id) {
        this.analysis_record_id = analysis_record_id;
    }

    public Map<String, Integer> getQuestion_type_status() {
        return question_type_status;
    }

    public void setQuestion_type_status(Map<String, Integer> question_type_status) {
        this.question_type_status = question_type_status;
    }
}
