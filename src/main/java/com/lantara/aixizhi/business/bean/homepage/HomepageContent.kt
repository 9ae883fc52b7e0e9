package com.lantara.aixizhi.business.bean.homepage

import com.lantara.aixizhi.data.TrophyNumberBean

/**
 * 首页中的作业和课程列表
 */
data class HomepageContent(
    var content: List<HomepageContentItem>,
    var corpus: Corpus,
    var trophy: TrophyNumberBean
) {
}
