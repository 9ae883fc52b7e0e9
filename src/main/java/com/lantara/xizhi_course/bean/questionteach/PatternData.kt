/*
 * Collects the blackboard sections of a pattern lesson across several teach responses.
 * mergeTeachData copies each non-null section in, so missing sections keep their earlier values,
 * and returns whether anything was taken. Thoughts are added up instead of replaced: regular and
 * review thoughts both go through addThought into pattern_thought.
 */
package com.lantara.xizhi_course.bean.questionteach

import com.lantara.xizhi_course.bean.pattern.PatternFeatureData
import com.lantara.xizhi_course.bean.pattern.PatternNameBean
import com.lantara.xizhi_course.bean.pattern.PatternParallelThoughtData
import com.lantara.xizhi_course.bean.pattern.PatternThoughtData
import com.lantara.xizhi_course.bean.pattern.PatternTopicData

import java.util.ArrayList

/**
 * 题型展示黑板的bean
 */
class PatternData{
    var pattern_name: PatternNameBean? = null
    var pattern_feature: PatternFeatureData? = null
    var pattern_thought: PatternThoughtData? = null
    var pattern_review_thought: PatternThoughtData? = null
    var pattern_topic: PatternTopicData? = null
    var pattern_parallel_thought: PatternParallelThoughtData? = null

    /**
     * Returns true if at least one section was non-null. When both pattern and pattern_name are
     * present, pattern_name wins because it is applied later.
     */
    fun mergeTeachData(teachData: CourseQuestionTeachData):Boolean{
        var isUpdate = false
        teachData.pattern?.let{
            pattern_name = it
            isUpdate = true
        }
        teachData.pattern_name?.let{
            pattern_name = it
            isUpdate = true
        }
        teachData.pattern_feature?.let{
            pattern_feature = it
            isUpdate = true
        }
        teachData.pattern_thought?.let{
            addThought(this,it)
            isUpdate = true
        }
        teachData.pattern_review_thought?.let{
            addThought(this,it)
            isUpdate = true
        }
        teachData.pattern_topic?.let{
            pattern_topic = it
            isUpdate = true
        }
        teachData.pattern_parallel_thought?.let{
            pattern_parallel_thought = it
            isUpdate = true
        }
        return isUpdate
    }
    /**
     * The first thought object is stored as the same reference, so later appends change it too. A
     * null incoming list appends nothing, and nothing is appended when the stored thoughts list is
     * null.
     */
    private fun addThought(patternData: PatternData, thought:PatternThoughtData){
        if (patternData.pattern_thought == null) {
            patternData.pattern_thought = thought
        } else {
            patternData.pattern_thought?.thoughts?.addAll(thought.thoughts ?: ArrayList())
        }
    }
}
