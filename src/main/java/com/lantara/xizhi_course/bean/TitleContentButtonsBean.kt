/*
 * Mutable holder for plain and LaTeX text plus button data; every field starts null, so readers
 * must null-check each one.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.LaTeXElementBean

class TitleContentButtonsBean {
    var title: String? = null
    var content: String? = null

    var titles: ArrayList<LaTeXElementBean>?=null
    var contents: ArrayList<LaTeXElementBean>?=null

    /**
     * Nothing here keeps these three arrays the same length.
     */
    var buttonsName: Array<String>? = null
    var buttonsBackground: IntArray? = null
    var buttonsIcon: IntArray? = null
}
