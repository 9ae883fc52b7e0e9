/*
 * Data class where every field except revise has a default; revise is nullable but must still be
 * passed.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.LaTeXElementBean

data  class TopicAnswerBean (
    val topic_id:String="",
    val topic_name : String="",
    val topic_names:ArrayList<LaTeXElementBean> = ArrayList(),
    val index :Int=0,
    val result :ArrayList<Int> = ArrayList(),

    var revise :Boolean?
)
