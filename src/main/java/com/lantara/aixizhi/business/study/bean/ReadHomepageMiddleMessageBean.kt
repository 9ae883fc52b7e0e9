/*
 * Pairs a type with an id, both required non-null strings.
 */
package com.lantara.aixizhi.business.study.bean

data class ReadHomepageMiddleMessageBean(
    val type: String,
    val id: String
)
