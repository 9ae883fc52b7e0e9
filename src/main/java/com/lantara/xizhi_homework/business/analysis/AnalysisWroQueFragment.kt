/*
 * Only a factory over AnalysisFragment. newInstance takes the argument Bundle that
 * AnalysisFragment.newInstance builds, adds one long to it and attaches it to a new
 * AnalysisWroQueFragment, so the base class reads all its arguments as usual.
 */
package com.lantara.xizhi_homework.business.analysis

/**
 * 错题本进入的解析页：按题目 id 取解析（source 1），并带上作业的完成时间
 */
class AnalysisWroQueFragment : AnalysisFragment() {

    companion object {
        @JvmStatic
        fun newInstance(curAnalysisIndex: Int, homeworkName: String?, homeworkId: String?, totalNum: Int,
                        questionId: String?, isRight: Int, finishTime: Long): AnalysisWroQueFragment {
            return AnalysisWroQueFragment().apply {
                arguments = AnalysisFragment.newInstance(curAnalysisIndex, homeworkName, homeworkId, totalNum,
                        questionId, isRight, true, 1).arguments!!.apply {
                    // Stored under the FINISH_TIME key of AnalysisWroQueModActivity.
                    putLong(AnalysisWroQueModActivity.FINISH_TIME, finishTime)
                }
            }
        }
    }
}
