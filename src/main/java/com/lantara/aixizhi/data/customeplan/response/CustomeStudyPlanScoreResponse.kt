/*
 * Holds a maximum score and target score pair.
 */
package com.lantara.aixizhi.data.customeplan.response

/**
 * Both values may be null.
 */
data class CustomeStudyPlanScoreResponse(var max_score:Int?,var target_score:Int?)
