/*
 * Reads text out of the app's assets folder through the application obtained from Utils.getApp().
 * readFileToString decodes one asset as UTF-8, and readFilesToStringList lists a directory and
 * reads each entry through it. listFileAbsPathsInDir only builds "dir/name" paths. IOException
 * from listing or opening propagates to the caller.
 */
package com.lantara.xizhi_common.utils

import com.blankj.utilcode.util.Utils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.io.Writer

object AssetsUtil {
    /**
     * 获取assets 目录下指定文件内容
     */
    @Throws(IOException::class)
    fun readFileToString(filePath: String): String {
        val out: Writer = StringWriter()
        // The file is copied in chunks of up to 1024 chars: a 2500-char file reads 1024, 1024, 452
        // and then -1, which ends the loop.
        val cs = CharArray(1024)
        var len: Int
        // use closes the asset stream even when a read throws.
        Utils.getApp().assets.open(filePath).use { `is` ->
            val rd = BufferedReader(InputStreamReader(`is`, "UTF-8"))
            while (rd.read(cs).also { len = it } != -1) {
                out.write(cs, 0, len)
            }
        }
        return out.toString()
    }

    /**
     * 读取assets目录下指定目录下所有的文件内容
     *
     * @param dirName assets下的指定文件目录
     */
    @Throws(IOException::class)
    fun readFilesToStringList(dirName: String): ArrayList<String> {
        val fileNames: Array<String>?
        fileNames = Utils.getApp().assets.list(dirName)
        //将每个文件内容转成字符串
        val assets = ArrayList<String>()
        // A null listing yields an empty list, and so does an empty directory.
        if (fileNames != null) {
            for (na in fileNames) {
                // Each entry's path is relative to the assets root, joined with "/".
                assets.add(readFileToString("$dirName/$na"))
            }
        }
        return assets
    }

    /**
     * 列出assets目录下指定目录下所有的文件路径
     *
     */
    @Throws(IOException::class)
    fun listFileAbsPathsInDir(dirName: String): List<String> {
        val retList: MutableList<String> = ArrayList()
        val fileNames = Utils.getApp().assets.list(dirName)
        if (fileNames != null) {
            for (na in fileNames) {
                // Names come straight from assets.list, so the paths are relative to the assets
                // root.
                retList.add("$dirName/$na")
            }
        }
        return retList
    }
}
