/*
 * Carries a main tab index, default 0, and an optional nullable type.
 */
package com.lantara.aixizhi.event

data class JumpMainTabEvent(
    var tab: Int = 0,
    var type: Int? = 0
)
