/*
 * Groups a grade's editions and topics, each a non-null ArrayList, under its id and name.
 */
package com.lantara.xizhi_common.bean.grade

import java.util.ArrayList

data class GradeBean(val id: String, val editions: ArrayList<EditionBean>, val topics: ArrayList<TopicSimpleDetialBean>, val name: String)
