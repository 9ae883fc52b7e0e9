/*
 * Base LinearLayout for analysis-thought views: subclasses render one AnalysisThoughtBean in
 * setData, are told whether it is first or last, and can read the wrong-reason tags and ids stored
 * by the setters.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lantara.xizhi_course.bean.AnalysisThoughtBean
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag

abstract class XizhiAnalysisBaseThoughtView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    abstract fun setData(
        data: AnalysisThoughtBean,
        isFirstOne: Boolean,
        isLastOne: Boolean
    )

    /**
     * The setter keeps the caller's list itself rather than a copy, so later changes to that list
     * show up here.
     */
    protected var mWrongReasonTags = ArrayList<WrongReasonTag>()

    fun setWrongReasonTags(tags: ArrayList<WrongReasonTag>) {
        this.mWrongReasonTags = tags
    }

    protected var mQuestionHistoryId = ""
    fun setQuestionHistoryId(questionHisrotyId: String) {
        this.mQuestionHistoryId = questionHisrotyId
    }

    protected var mAnalysisRecordId: String? = ""
    fun setAnalysisRecordId(analysisRecordId: String?) {
        this.mAnalysisRecordId = analysisRecordId
    }


}
