/*
 * Carries the teacher, organization and squad names returned by the squad info request.
 */
package com.lantara.aixizhi.business.squad.bean

data class SquadInfoBean(
        val teacher_name: String,
        val orgnization_name: String,
        val squad_name: String
)
