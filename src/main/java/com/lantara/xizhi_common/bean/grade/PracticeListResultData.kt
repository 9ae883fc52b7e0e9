/*
 * Holds one practice-list result: a type code plus an optional chapter, topic tree and section
 * list, with every field nullable and mutable.
 */
package com.lantara.xizhi_common.bean.grade

import com.lantara.xizhi_common.bean.material.ChapterDetailBean
import com.lantara.xizhi_common.bean.material.SectionDetailBean

data class PracticeListResultData(var type: Int?,
                                  var chapter: ChapterDetailBean?,
                                  var topic_tree: TopicSimpleDetialBean?,
                                  var sections: ArrayList<SectionDetailBean>?) {
}
