/*
 * Splits analysis steps into two lists by level, keeping each step's original order, so
 * lower-level steps can be handled apart from deeper ones.
 */
package com.lantara.xizhi_course.business.questionteach.view.thought

import com.lantara.xizhi_course.bean.analysis.AnalysisBean

class ThoughtDataHelper {

    /**
     * 将 AnalysisBean 的 list 拆分成 level<3 的列表 和 level>=3 的列表
     */
    fun divideAnalysis(list: List<AnalysisBean>): Pair<ArrayList<AnalysisBean>, ArrayList<AnalysisBean>> {

        val level2List = arrayListOf<AnalysisBean>()
        val level3Map = arrayListOf<AnalysisBean>()

        list.forEach {
            // Levels 2 and below, including 0 or negative values, go to the first list; 3 and
            // anything higher go to the second.
            if (it.level < 3) {
                level2List.add(it)
            } else {
                level3Map.add(it)
            }
        }

        return Pair(level2List, level3Map)
    }

}
