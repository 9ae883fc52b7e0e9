/*
 * Reads a raw resource of the application into a String, decoding it as UTF-8 and copying it
 * through a 1024-char buffer.
 */
package com.lantara.xizhi_common.utils

import com.blankj.utilcode.util.Utils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter

object RawFileUtil {
    @Throws(IOException::class)
    fun readRawToString(rawId: Int): String {
        val writer = StringWriter()
        val cs = CharArray(1024)
        val context = Utils.getApp()
        context.resources.openRawResource(rawId).use { res ->
            val bf = BufferedReader(InputStreamReader(res, "UTF-8"))
            var n: Int
            // read gives the number of chars filled, or -1 at end of stream; only the first n
            // chars are written.
            while ((bf.read(cs).also { n = it }) != -1) {
                writer.write(cs, 0, n)
            }
        }
        return writer.toString()
    }
}
