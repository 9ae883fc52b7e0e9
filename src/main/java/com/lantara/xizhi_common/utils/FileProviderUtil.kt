/*
 * Helpers for files and the app cache: a FileProvider content Uri, size totals, a display string
 * for a byte count, and directory deletion. Sizes and deletion of nested directories are passed to
 * FileUtil, and the methods here walk only the top level themselves. Most failures are caught and
 * printed, so callers get 0 or false instead of an exception.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.net.Uri
import android.os.Environment

import androidx.core.content.FileProvider

import cc.ibooker.zmalllib.utils.FileUtil

import java.io.File
import java.text.DecimalFormat

object FileProviderUtil {

    /**
     * 获取文件的 FileProvider Uri
     */
    @JvmStatic
    fun getUriForFile(context: Context?, file: File?): Uri {
        // The authority is the package name plus ".fileProvider", and it must match the provider
        // declared in the manifest or FileProvider throws; both arguments are forced non-null with
        // !!.
        val authority = context!!.packageName + ".fileProvider"
        return FileProvider.getUriForFile(context, authority, file!!)
    }

    // 获取文件大小
    @JvmStatic
    fun getFileSizes(file: File): Long {
        var size: Long = 0
        try {
            if (file.exists()) {
                // listFiles returns null for a plain file or an unreadable directory, so passing a
                // single file gives 0, not that file's size.
                val flist = file.listFiles()
                if (flist != null) {
                    for (i in flist.indices) {
                        size += if (flist[i].isDirectory) {
                            //如果下面还有文件
                            FileUtil.getFileSizes(flist[i])
                        } else {
                            FileUtil.getFileSize(flist[i])
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    // 获取缓存大小
    @JvmStatic
    fun getTotalCacheSize(context: Context?): Long {
        var cacheSize: Long = 0
        try {
            cacheSize = FileUtil.getFileSizes(context!!.cacheDir)
            // The external cache is added only while external storage is mounted.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                cacheSize += FileUtil.getFileSizes(context.externalCacheDir)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return cacheSize
    }

    // 格式化文件大小
    @JvmStatic
    fun formatFileSize(fileSize: Long): String {
        var fileSizeString: String? = null
        try {
            // The thresholds are 1024, 1024² and 1024³, and "#.00" always prints two decimals:
            // 1536 → 1.5 → "1.50KB", and 500 → "500.00B".
            val df = DecimalFormat("#.00")
            fileSizeString = when {
                fileSize <= 0 -> {
                    "0B"
                }
                fileSize < 1024 -> {
                    df.format(fileSize.toDouble()) + "B"
                }
                fileSize < 1048576 -> {
                    df.format(fileSize.toDouble() / 1024) + "KB"
                }
                fileSize < 1073741824 -> {
                    df.format(fileSize.toDouble() / 1048576) + "MB"
                }
                else -> {
                    df.format(fileSize.toDouble() / 1073741824) + "GB"
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return fileSizeString!!
    }

    // 删除目录下面所有内容
    @JvmStatic
    fun deleteDir(path: String): Boolean {
        try {
            val dir = File(path)
            if (dir.exists() && dir.isDirectory) {
                val children = dir.listFiles()
                for (i in children.indices) {
                    if (children[i] != null) {
                        // A file that fails to delete stops the loop and returns false at once;
                        // subdirectories go to FileUtil.deleteDir, whose result is not checked
                        // here.
                        if (children[i].isFile) {
                            if (!children[i].delete()) {
                                return false
                            }
                        } else if (children[i].isDirectory) {
                            FileUtil.deleteDir(children[i].absolutePath)
                        }
                    }
                }
                // The directory itself is removed last, so a path that does not exist or is a
                // plain file falls through to false.
                return dir.delete()
            }
        } catch (e: Exception) {
            // 删除失败时返回 false
        }
        return false
    }

    // 清除APP缓存
    @JvmStatic
    fun clearAllCache(context: Context) {
        try {
            FileUtil.deleteDir(context.cacheDir.absolutePath)
            // The external cache is cleared only when storage is mounted and externalCacheDir is
            // not null.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED && context.externalCacheDir != null) {
                FileUtil.deleteDir(context.externalCacheDir?.absolutePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
