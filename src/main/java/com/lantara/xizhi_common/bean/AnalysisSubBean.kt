/*
 * An id paired with an optional short description.
 */
package com.lantara.xizhi_common.bean

data class AnalysisSubBean(
    val id: Int,
    val simple_description: String?
)
