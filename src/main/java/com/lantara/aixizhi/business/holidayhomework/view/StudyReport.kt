/*
 * Names one study report and holds the AppJump describing its target.
 */
package com.lantara.aixizhi.business.holidayhomework.view

data class StudyReport(
    var app_jump: AppJump,
    var id: String,
    var name: String
)
