/*
 * Holds result codes; isAllRight is true when none is zero, including when empty.
 */
package com.lantara.xizhi_course.bean.qa

data class QaResponseData(var results: ArrayList<Int>) {

    fun isAllRight() = results.all {
        it != 0
    }
}
