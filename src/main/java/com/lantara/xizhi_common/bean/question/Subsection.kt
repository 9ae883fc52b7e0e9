/*
 * Nullable id and name, plus an untyped names list allowing null elements.
 */
package com.lantara.xizhi_common.bean.question

data class Subsection(
    var id: String?,
    var name: String?,
    var names: List<Any?>?
)
