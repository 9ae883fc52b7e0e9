/*
 * Holds one mutable text value, which HomepageContent carries as its corpus.
 */
package com.lantara.aixizhi.business.bean.homepage

data class Corpus(
    var text: String
)
