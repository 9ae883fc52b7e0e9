/*
 * Wraps a nullable list of PatternFeatureBean entries, which starts empty by default.
 */
package com.lantara.xizhi_course.bean.pattern

import java.util.ArrayList

data class PatternFeatureData(
    var features: ArrayList<PatternFeatureBean>? = arrayListOf()
)
