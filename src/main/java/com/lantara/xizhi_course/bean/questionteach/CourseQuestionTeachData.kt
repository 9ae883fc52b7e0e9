/*
 * Holds the content of one question-teaching step in a single data class whose properties are all
 * nullable and default to null, so a step can carry any subset of them. Most properties are var
 * and can be reassigned after construction; only thought_error and corpus_thought_id are val.
 * Callers read fields directly, except for the step-by-step analysis, which goes through
 * getAnalysisList to pick between two lists. An instance can nest another instance through
 * question_course_summary.
 */
package com.lantara.xizhi_course.bean.questionteach

import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_course.bean.analysis.AnalysisBean
import com.lantara.xizhi_course.bean.analysis.AnalysisFeatureBean
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.bean.coursegoal.CourseGoalBean
import com.lantara.xizhi_course.bean.courselist.Score
import com.lantara.xizhi_course.bean.coursemap.CourseMapBean
import com.lantara.xizhi_course.bean.coursesummary.SummaryQuestionHistoriesBean
import com.lantara.xizhi_course.bean.coursesummary.TopicSummaryPatternBean
import com.lantara.xizhi_course.bean.coursesummary.TopicSummaryTopicBean
import com.lantara.xizhi_course.bean.pattern.PatternFeatureData
import com.lantara.xizhi_course.bean.pattern.PatternNameBean
import com.lantara.xizhi_course.bean.pattern.PatternParallelThoughtData
import com.lantara.xizhi_course.bean.pattern.PatternThoughtData
import com.lantara.xizhi_course.bean.pattern.PatternTopicData
import com.lantara.xizhi_course.bean.qa.QaBean
import com.lantara.xizhi_course.bean.qa.QaHintBean
import com.lantara.xizhi_course.bean.qa.QaResponseData
import com.lantara.xizhi_course.bean.questionteach.bean.AnalysisBlankQaResult
import com.lantara.xizhi_course.bean.questionteach.bean.QuestionCourseRecord
import com.lantara.xizhi_course.bean.questionteach.bean.TeachTargetThought
import com.lantara.xizhi_course.view.CourseToolbarData

/**
 * The generated equals, hashCode and toString cover every constructor property, so they also
 * descend into any nested question_course_summary instance. The generated copy is shallow: the
 * copy shares the same ArrayList and bean instances as the original.
 */
data class CourseQuestionTeachData(
    var corpus: ArrayList<CorpusBean>? = null,
    var buttons: ArrayList<ButtonBean>? = null,
    var utils: CourseToolbarData? = null,
    var course_modules: ArrayList<CourseGoalBean>? = null,
    var course_map: CourseMapBean? = null,
    var question: QuestionBean? = null,
    var answer: ArrayList<String>? = null,
    var result: ArrayList<Int>? = null,
    var user_subject_answer_images: ArrayList<String>? = null,
    var QA: QaBean? = null,
    var QA_hint: QaHintBean? = null,
    var QA_topic: ArrayList<TopicBean>? = null,
    var QA_method: TopicBean? = null,
    var QA_response: QaResponseData? = null,
    var summary_pattern: TopicSummaryPatternBean? = null,
    var summary_topic: TopicSummaryTopicBean? = null,
    var summary_question_histories: SummaryQuestionHistoriesBean? = null,
    var score: Score? = null,
    var explanation_images: ArrayList<ImageData>? = null,
    var pattern: PatternNameBean? = null,
    var pattern_name: PatternNameBean? = null,
    var pattern_feature: PatternFeatureData? = null,
    var pattern_thought: PatternThoughtData? = null,
    var pattern_review_thought: PatternThoughtData? = null,
    var pattern_topic: PatternTopicData? = null,
    var pattern_parallel_thought: PatternParallelThoughtData? = null,
    var topic_list: TopicListWrapper? = null,// 相似题目推荐
    var question_topic_list: ArrayList<TopicBean>? = null,
    var review_name: CQTReviewNameBean? = null,
    var analysis_simple_description: ArrayList<AnalysisBean>? = null,
    var analysis_simple_steps: ArrayList<AnalysisBean>? = null,// 简化版
    var analysis_infos: ArrayList<AnalysisBean>? = null,// 简化版
    var analysis: ArrayList<AnalysisBean>? = null,// 详细版
    var post_option: PostOptionBean? = null,
    var teach_target_thought: TeachTargetThought? = null,
    var thought_guide: ThoughtGuideData? = null,
    var thought_guide_basic: ThoughtGuideData? = null,
    var thought_guide_topic: ThoughtGuideTopicData? = null,
    var image_block: ArrayList<ImageData>? = null,
    var analysis_feature: ArrayList<AnalysisFeatureBean>? = null,
    var question_course_summary: CourseQuestionTeachData? = null,
    var blank_qa_result: ArrayList<AnalysisBlankQaResult>? = null,
    var pattern_blackboard: PatternBlackBoard? = null, // 模式板书数据
    var do_question_stage: DoQuestionStage? = null, // 做题阶段数据

    val thought_error: WrongReason? = null, // 错误原因数据
    var question_course_record: QuestionCourseRecord? = null, // 课程进度数据

    val corpus_thought_id: ArrayList<String>? = null, // 通过API语料id映射的板书Id

    ) {
    // Picks analysis_infos, the simplified list, whenever it is non-null, and falls back to the
    // detailed analysis list only when analysis_infos is null. If both are null, the result is
    // null. analysis_simple_steps and analysis_simple_description are never consulted here. The
    // returned list is the field's own instance, so a caller that modifies it also changes this
    // object.
    fun getAnalysisList(): ArrayList<AnalysisBean>? {
        // The elvis operator tests only for null, not for emptiness. For example, with
        // analysis_infos as an empty list and analysis holding 3 items, the result is the empty
        // list and the 3 detailed items are not shown.
        return analysis_infos ?: analysis
    }
}
