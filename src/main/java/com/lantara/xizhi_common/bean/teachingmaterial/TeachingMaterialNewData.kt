/*
 * Holds three nullable maps of chapter, section and subsection records, each keyed by a string and
 * left null until assigned.
 */
package com.lantara.xizhi_common.bean.teachingmaterial

//教材大章子题
class TeachingMaterialNewData {
    var teachingMaterialChaptersDatas: java.util.HashMap<String, TeachingMaterialChaptersData>? =
        null
    var teachingMaterialSectionsDatas: java.util.HashMap<String, TeachingMaterialSectionsData>? =
        null
    var teachingMaterialSubsectionsDatas: java.util.HashMap<String, TeachingMaterialSubsectionsData>? =
        null
}
