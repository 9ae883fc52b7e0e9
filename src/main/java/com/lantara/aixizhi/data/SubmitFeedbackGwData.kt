/*
 * Mutable record pairing an optional file path with two integers, each zero by default.
 */
package com.lantara.aixizhi.data

/**
 * Every parameter has a default, so the class can be built with no arguments.
 */
data class SubmitFeedbackGwData(
    var filePath: String? = null,
    var res: Int = 0,
    var type: Int = 0,
)
