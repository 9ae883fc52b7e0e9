package com.lantara.xizhi_course.bean.analysis

import com.lantara.xizhi_course.bean.questionteach.CQTTopicBean

class CQTAnalysisBean {

    //解题方法标题id
    var id: String = ""

    //level: 1级样例  2级样例   --itemType = 2
    var level: Int = 0

    //type: 0 题目分析的内容模块   1文字式样例   2符号文字结合   3 手动输入
    var type: Int = 0

    //文本
    var text: String? = null

    //隐藏的文本内容（文字式样例选项）
    var hidden_content: String? = null

    //解答步骤
    var simple_description: String? = null

    var score: Int? = null

    //选择的题目
    var topic: CQTTopicBean? = null

    //选择的类型方法
    var method: CQTTopicBean? = null

    /**
     * Maps type and level to a list item type: type 0 with level 1 gives 1, type 0 with any other
     * level gives 2, and every other type gives 3.
     */
    fun getItemType(): Int {
        return if (type == 0) {
            if (level == 1) 1
            else 2
        } else {
            3
        }
    }

}
