/*
 * Holds a single text entry, apparently one line of homepage text.
 */
package com.lantara.aixizhi.business.study.bean

data class Corpus(
    var text: String
)
