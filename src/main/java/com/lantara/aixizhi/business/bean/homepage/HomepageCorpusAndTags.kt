package com.lantara.aixizhi.business.bean.homepage

/**
 * 首页的每日一句和标签
 */
data class HomepageCorpusAndTags(
    var tags: List<HomepageContentTag>
) {

}
