/*
 * Sorts practice items into three row types and wraps the row built for each type in a shared
 * PracticeQuestionListViewHolder.
 */
package com.lantara.xizhi_homework.business.practice

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lantara.xizhi_course.bean.practice.PracticeData

class PracticeQuestionListAdapter(context: Context) : RecyclerArrayAdapter<PracticeData>(context) {
    companion object {
        const val TYPE_SUBCHAPTER = 0
        const val TYPE_DOING = 1
        const val TYPE_TODO = 2
    }

    /**
     * An empty id marks a subchapter header; otherwise question_count above 0 gives TYPE_DOING,
     * and 0 or less gives TYPE_TODO. Example: id "q1" with count 3 is TYPE_DOING, with count 0 it
     * is TYPE_TODO.
     */
    override fun getViewType(position: Int): Int {
        // 空id为子章节
        val practiceData = mObjects[position]
        if (TextUtils.isEmpty(practiceData.id)) {
            return TYPE_SUBCHAPTER
        } else {
            // 有剩余问题
            if (practiceData.question_count > 0) {
                return TYPE_DOING
            }
            return TYPE_TODO
        }
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // Any unexpected view type falls back to the chapter row.
        val view = when (viewType) {
            TYPE_SUBCHAPTER -> {
                PracticeQuestionListChapterViewHolder(context)
            }
            TYPE_DOING -> {
                PracticeQuestionListDoingViewHolder(context)
            }
            TYPE_TODO -> {
                PracticeQuestionListTodoViewHolder(context)
            }
            else -> {
                PracticeQuestionListChapterViewHolder(context)
            }
        }
        return PracticeQuestionListViewHolder(view)
    }
}
