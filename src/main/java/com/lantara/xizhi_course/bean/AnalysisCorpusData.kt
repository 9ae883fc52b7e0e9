/*
 * Holds four nullable strings, each defaulting to null.
 */
package com.lantara.xizhi_course.bean

data class AnalysisCorpusData(
    var explain_to_look : String? = null,
    var explain_to_listen : String? = null,
    var listen_to_look : String? = null,
    var not_explain : String? = null)
