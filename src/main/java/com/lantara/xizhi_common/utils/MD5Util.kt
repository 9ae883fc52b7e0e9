/*
 * Each call takes a fresh MessageDigest, and null is hashed like an empty string.
 */
package com.lantara.xizhi_common.utils

import java.security.MessageDigest

object MD5Util {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    @JvmStatic
    fun getMD5String(str: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((str ?: "").toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in digest) {
            // and 0xff turns a byte such as -1 into 255, printed ff, so every byte gives exactly
            // two digits.
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
