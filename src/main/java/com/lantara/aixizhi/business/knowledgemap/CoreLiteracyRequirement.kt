/*
 * Name and integer value pair for a core literacy requirement.
 */
package com.lantara.aixizhi.business.knowledgemap

data class CoreLiteracyRequirement(
    var name: String,
    var value: Int
)
