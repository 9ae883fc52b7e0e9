/*
 * Null-tolerant helpers that build lists of LaTeXElementBean from strings and other lists. A
 * string becomes one element, with null giving empty content. String-receiver variants always
 * build a new list. List-receiver variants add to the receiver in place and return it, or return a
 * new empty list when the receiver is null.
 */
package com.lantara.xizhi_common.latex

import com.lantara.xizhi_common.bean.LaTeXElementBean

fun String?.plus(latex: ArrayList<LaTeXElementBean>?): ArrayList<LaTeXElementBean> {
    return this.toLatex().apply {
        addAll(latex ?: ArrayList())
    }
}

fun ArrayList<LaTeXElementBean>?.plus(latex: ArrayList<LaTeXElementBean>?): ArrayList<LaTeXElementBean> {
    // Adds to the receiver in place; with a null receiver the elements of latex are not kept and
    // the result is just empty.
    this?.addAll(latex ?: ArrayList())
    return this ?: ArrayList()
}

fun ArrayList<LaTeXElementBean>?.plus(str: String): ArrayList<LaTeXElementBean> {
    this?.add(LaTeXElementBean(content = str))
    return this ?: ArrayList()
}

fun String?.toLatex(): ArrayList<LaTeXElementBean> {
    return arrayListOf(LaTeXElementBean(content = this ?: ""))
}

fun ArrayList<LaTeXElementBean>?.append(str: String?) : ArrayList<LaTeXElementBean> {
    this?.add(LaTeXElementBean(content = str ?: ""))
    return this ?: ArrayList()
}


fun ArrayList<LaTeXElementBean>?.append(latex: ArrayList<LaTeXElementBean>): ArrayList<LaTeXElementBean> {
    this?.addAll(latex)
    return this ?: ArrayList()
}

fun String?.append(latex: ArrayList<LaTeXElementBean>?): ArrayList<LaTeXElementBean> {
    return this.toLatex().apply {
        addAll(latex ?: ArrayList())
    }
}

/**
 * append(str, latex) written as a plain call: str in front of latex
 */
@JvmName("appendStringLatex")
fun append(str: String?, latex: ArrayList<LaTeXElementBean>?): ArrayList<LaTeXElementBean> {
    return str.append(latex)
}

/**
 * append(latex, str) written as a plain call: str after latex
 */
@JvmName("appendLatexString")
fun append(latex: ArrayList<LaTeXElementBean>?, str: String?): ArrayList<LaTeXElementBean> {
    return latex.append(str)
}

fun ArrayList<LaTeXElementBean>?.nullOr(str: String): ArrayList<LaTeXElementBean> {
    // A null or empty receiver is replaced by a one-element list holding str; otherwise the
    // receiver is returned unchanged.
    return if (this.isNullOrEmpty()) str.toLatex()
    else this
}
