/*
 * Wraps a list of EditionBean entries.
 */
package com.lantara.aixizhi.data.customeplan.response

import com.lantara.xizhi_common.bean.grade.EditionBean

/**
 * edition may be null or reassigned.
 */
data class CustomeStudyPlanEditionResponse(var edition:ArrayList<EditionBean>?)
