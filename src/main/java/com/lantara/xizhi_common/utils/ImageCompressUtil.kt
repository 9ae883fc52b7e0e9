/*
 * Compresses the images at the given paths with Luban inside a Flowable. The blocking work runs on
 * the IO scheduler, and the list of compressed files is delivered on the Android main thread.
 */
package com.lantara.xizhi_common.utils

import android.content.Context

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import top.zibin.luban.Luban

object ImageCompressUtil {

    /**
     * 压缩图片
     */
    fun compressImage(
        context: Context,
        vararg filePaths: String
    ): Flowable<List<File>> {
        // Nothing is compressed until subscription, and an exception thrown by Luban reaches
        // onError.
        val flowable = Flowable.fromCallable {
            Luban.with(context)
                .load(filePaths.toList())
                .get()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return flowable
    }
}
