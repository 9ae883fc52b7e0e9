/*
 * One consuming record: a name and a use_time held as Long.
 */
package com.lantara.aixizhi.data.class_detail

data class ConsumingRecordsBean(
    val use_time: Long,
    val name: String
)
