/*
 * Splits a flat list of analysis beans into thought items and groups of analysis steps. Item types
 * 1 and 2 each become a thought and open a new empty group keyed by their id. Type 3 items join
 * the latest group. Groups that stay empty are dropped, and each thought's note is copied onto its
 * group as the wrong reason.
 */
package com.lantara.xizhi_course.business.questionteach.fragment

import com.lantara.xizhi_course.bean.analysis.AnalysisBean
import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisItemBean
import com.lantara.xizhi_course.business.questionteach.view.analysis.AnalysisItemStatus
import com.lantara.xizhi_course.business.questionteach.view.thought.ThoughtItemBean

class AnalysisDataClassifier {

    data class AnalysisClassifyData(
        val thoughtList: ArrayList<ThoughtItemBean>,
        val analysisList: ArrayList<AnalysisItemBean>
    )

    fun classifyAnalysisList(list:ArrayList<AnalysisBean>, curThoughtId: String? = null): AnalysisClassifyData {
        val thoughtList = arrayListOf<ThoughtItemBean>()
        val analysisList = arrayListOf<AnalysisItemBean>()

        //按照类型分类存入列表
        for (bean in list) {
            when (bean.itemType) {
                1, 2 -> {
                    thoughtList.add(ThoughtItemBean(bean))
                    analysisList.add(AnalysisItemBean(status = AnalysisItemStatus.UNLOCKED,
                        thoughtId = bean.id))
                }
                3 -> {
                    // A type 3 item before any thought goes to a group keyed by curThoughtId, or
                    // is dropped when that is null; for example, with types [3,1,3] and
                    // curThoughtId "a", group "a" holds one item and the thought's group holds
                    // one.
                    if (analysisList.size > 0) {
                        val analysisItemBean = analysisList[analysisList.size-1]
                        analysisItemBean.analysisList.add(bean)

                    } else {
                        if (curThoughtId != null) {
                            analysisList.add(AnalysisItemBean(status = AnalysisItemStatus.UNLOCKED,
                                thoughtId = curThoughtId))
                            analysisList[0].analysisList.add(bean)
                        }
                    }
                }
            }
        }

        //过滤空列表
        val localList = analysisList.filter {
            it.analysisList.size > 0
        } as ArrayList<AnalysisItemBean>

        //更新错误原因
        for (thoughtItemBean in thoughtList) {
            if (thoughtItemBean.analysisData.note != null) {
                // This searches the unfiltered list, but the filtered list holds the same objects,
                // so the returned groups see the update; only the first group with a matching id
                // is set.
                val item = analysisList.find {
                    it.thoughtId == thoughtItemBean.thoughtId
                }
                item?.wrongReason = thoughtItemBean.analysisData.note
            }
        }

        return AnalysisClassifyData(thoughtList, localList)
    }
}
