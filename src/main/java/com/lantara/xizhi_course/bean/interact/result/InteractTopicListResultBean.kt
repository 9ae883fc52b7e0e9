/*
 * Holds one entry of an interact topic list result; since no field has a default, every
 * constructor call must pass all five values, nulls included.
 */
package com.lantara.xizhi_course.bean.interact.result

import java.util.ArrayList

data class InteractTopicListResultBean(
    var topic_id: String?,
    var topic_name: String?,
    var topic_type: Int?,
    var topic_progress: Float?,
    var topic_tags: ArrayList<String>?
)
