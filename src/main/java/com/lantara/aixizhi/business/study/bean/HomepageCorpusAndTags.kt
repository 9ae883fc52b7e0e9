/*
 * Wraps the list of homepage tags returned for the homepage.
 */
package com.lantara.aixizhi.business.study.bean

data class HomepageCorpusAndTags(
    var tags: List<HomepageContentTag>
)
