/*
 * Base holder for rows of the left-hand list in the question analysis screen, forwarding three
 * kinds of row events to one optional listener. Subclasses call the execute methods from their
 * click handlers. Each method passes its argument straight to mViewHolderListener and does nothing
 * while that listener is null. The owner must assign the listener to every holder for clicks to
 * reach it.
 */
package com.lantara.xizhi_course.business.questionteach

import android.support.v7.widget.RecyclerView
import android.view.View

import com.lantara.xizhi_common.bean.topic.TopicBean

/**
 * 题目分析-做题-左侧baseViewholder.
 */
open class QuestionTeachLeftBaseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    var mViewHolderListener: ViewHolderListener? = null

    /**
     * Implemented by the owner to receive fold toggles by row position, analysis taps by analysis
     * id and knowledge-point taps by TopicBean.
     */
    interface ViewHolderListener {
        /**
         * 触发题目分析点击事件
         *
         * @param position
         */
        fun executeTopicAnalysisCompressEvent(position: Int)

        /**
         * 触发点击某个题的分析的事件
         *
         * @param id
         */
        fun executeTopicAnalysisCheckQAEvent(id: String)

        /**
         * 触发点击题目考点事件
         *
         * @param topic
         */
        fun executeTopicAnalysisCheckTopicEvent(topic: TopicBean)
    }

    /**
     * 触发题目分析点击事件
     *
     * @param position
     */
    fun executeTopicAnalysisCompressEvent(position: Int) {
        mViewHolderListener?.executeTopicAnalysisCompressEvent(position)
    }

    /**
     * 触发点击某个题的分析的事件
     *
     * @param id
     */
    fun executeTopicAnalysisCheckQAEvent(id: String) {
        mViewHolderListener?.executeTopicAnalysisCheckQAEvent(id)
    }

    /**
     * 触发点击题目考点事件
     *
     * @param topic
     */
    fun executeTopicAnalysisCheckTopicEvent(topic: TopicBean) {
        mViewHolderListener?.executeTopicAnalysisCheckTopicEvent(topic)
    }


}
