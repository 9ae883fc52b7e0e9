/*
 * Holds one course stage's name, status and type, with a nullable isSelected flag defaulting to
 * false.
 */
package com.lantara.xizhi_common.bean.aicourse

data class AICourseStageResponseBean(var name: String?, var status: String?, var type: String?, var isSelected: Boolean? = false)
