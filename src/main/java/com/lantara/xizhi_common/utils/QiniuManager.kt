/*
 * Uploads local files to Qiniu cloud storage, either through a callback listener or as an RxJava
 * Observable. The Observable overload wraps the callback overload. It turns progress callbacks
 * into onNext items, and turns success into a final item carrying the returned URL followed by
 * onComplete. Failure becomes onError. All uploads share one lazily built UploadManager.
 */
package com.lantara.xizhi_common.utils

import android.util.Log
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.lantara.xizhi_common.bean.upload.QiniuToken
import io.reactivex.Observable
import org.json.JSONObject
import java.io.File
import java.util.HashMap

object QiniuManager {
    interface UploadListener {
        fun onSuccess(url: String)
        fun onError(msg: String)
        fun onProgress(percent: Double)
    }

    interface CancelSignal {
        fun cancel(): Boolean
    }

    /**
     * Mutable so the Observable path can update percent in place; url stays null until success.
     */
    data class UploadProgress(var percent: Double?, var url: String?)

    /**
     * Built on first upload and reused afterwards, so this configuration is fixed for the life of
     * the process.
     */
    private val mUploadManager: UploadManager by lazy {

        val config =
            Configuration.Builder().connectTimeout(10) // 链接超时
                .useHttps(true) // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时
                .zone(FixedZone.zone2) // 设置区域
                .build()
        // 重用uploadManager
        UploadManager(config)
    }

    /**
     * 上传文件
     *
     * @param file         文件，上传后的文件名取自文件名
     * @param userKey      未使用
     * @param token        七牛提供的token
     * @param listener     上传回调
     * @param cancelSignal 取消信号
     */
    fun upload(
        file: File, userKey: String?, token: String?, listener: UploadListener?, cancelSignal: CancelSignal? = null
    ) {
        val options = UploadOptions(
            HashMap(), null, false, { key, percent ->
                listener?.onProgress(percent)
            }, UpCancellationSignal {
                // With no CancelSignal this answers false, so the upload cannot be cancelled.
                cancelSignal?.cancel() ?: false
            }
        )

        LogUtil.d("upload: ${file.name}")
        // The stored key is the file name, so files with equal names upload to the same key.
        mUploadManager.put(file,
            file.name,
            token,
            { key: String?, info: ResponseInfo, response: JSONObject? ->
                if (listener != null) {
                    if (info.isOK) {
                        // A missing response or url field gives an empty string, not an error.
                        val url = response?.optString("url") ?: ""
                        listener.onSuccess(url)
                    } else {
                        Log.e(QiniuManager::class.java.simpleName, info.error)
                        listener.onError(info.error)
                    }
                }
            }, options)
    }

    fun upload(file: File, qiniuToken: QiniuToken): Observable<UploadProgress> {
        // Each subscription starts its own upload; the token's key goes to userKey, which is
        // ignored.
        return Observable.create { emitter ->
            val uploadProgress = UploadProgress(0.0, null)
            upload(file,
                qiniuToken.key,
                qiniuToken.token,
                object : UploadListener {
                    override fun onError(msg: String) {
                        if (!emitter.isDisposed) {
                            emitter.onError(RuntimeException(msg))
                        }
                    }

                    override fun onProgress(percent: Double) {
                        // One instance is mutated and re-emitted per tick, so kept items all show
                        // the latest percent.
                        uploadProgress.percent = percent
                        emitter.onNext(uploadProgress)
                    }

                    override fun onSuccess(url: String) {
                        emitter.onNext(UploadProgress(100.0, url))
                        emitter.onComplete()
                    }
                })
        }
    }
}
