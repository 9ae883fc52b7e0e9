/*
 * Holds a knowledge point's name with its perfect and almost counts, all nullable.
 */
package com.lantara.aixizhi.data.archive.local

data class ArchivePointMasterDetail(var name: String?, var perfect_count: Int?, var almost_count: Int?)
