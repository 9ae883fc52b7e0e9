/*
 * Top tree node; a null subsection list yields no children.
 */
package com.lantara.xizhi_course.business.aicourse.aiknowledgecarding

data class OtherEditionSection(
    var id: String?,
    var name: String?,
    var other_edition_subsection_list: List<OtherEditionSubsection>?
)
