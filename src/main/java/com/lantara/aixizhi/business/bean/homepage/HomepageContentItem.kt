/*
 * Groups HomepageHomeworkAndCourse entries under a type and an optional, nullable title.
 */
package com.lantara.aixizhi.business.bean.homepage

data class HomepageContentItem(
    var title: String?,
    var type: String,
    var data: List<HomepageHomeworkAndCourse>
) {


}
