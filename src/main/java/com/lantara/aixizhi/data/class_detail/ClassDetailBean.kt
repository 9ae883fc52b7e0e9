/*
 * Class usage counts (total, used, remaining) plus the list of consuming records.
 */
package com.lantara.aixizhi.data.class_detail

import java.util.ArrayList

data class ClassDetailBean(
    val total_count: Int,
    val use_count: Int,
    val remaining_count: Int,
    val consuming_records: ArrayList<ConsumingRecordsBean>,
)
