/*
 * Holds an edition's id, name, level and version, its mutable books list, and an isSelected flag
 * defaulting to false.
 */
package com.lantara.xizhi_common.bean.grade

import com.lantara.xizhi_common.bean.material.BookDetailBean

import java.util.ArrayList

data class EditionBean(val id: String, val name: String, val level: Int, val version: String, var isSelected: Boolean = false, var books: ArrayList<BookDetailBean>)
