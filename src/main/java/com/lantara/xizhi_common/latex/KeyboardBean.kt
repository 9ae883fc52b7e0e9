/*
 * Holds a keyboard package's version, entry, compressed package and its MD5.
 */
package com.lantara.xizhi_common.latex

data class KeyboardBean(
	val version: Int,
	val entry: String,
	val compressed_package: String,
	val compressed_package_md5: String
)
