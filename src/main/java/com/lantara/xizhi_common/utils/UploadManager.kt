/*
 * Uploads local files to Qiniu storage. For each file it first fetches an upload token from the
 * backend, picked by TYPE and authorised with the current XiZhiNet token. It then copies the file
 * under a new name and passes the copy to QiniuManager. uploadWithProgress passes on every
 * progress event, while upload keeps only the resulting url. Several files are uploaded one after
 * another by a recursive chain that collects their urls in file order.
 */
package com.lantara.xizhi_common.utils

import com.blankj.utilcode.util.FileUtils
import com.lantara.xizhi_common.bean.upload.QiniuToken
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lorvora.xizhi_net.XiZhiNet
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID

object UploadManager {

    /**
     * Selects which token endpoint getQiniuToken calls.
     */
    enum class TYPE {
        AVATAR,
        FEEDBACK,
        SUBJECT_PIC
    }

    fun uploadWithProgress(file: File, type: TYPE): Observable<QiniuManager.UploadProgress> {
        return getQiniuToken(type)
            .flatMap {
                QiniuManager.upload(renameFile(file), it.data as QiniuToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun upload(file: File, type: TYPE): Observable<String> {
        return getQiniuToken(type)
            .flatMap {
                QiniuManager.upload(renameFile(file), it.data as QiniuToken)
            }
            .flatMap {
                // Progress events without a url produce nothing, so only the event that carries
                // the url emits a value downstream.
                it.url?.run {
                    Observable.just(this)
                } ?: Observable.never()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Each TYPE maps to its own endpoint. The header value is the word Token followed by the
     * XiZhiNet token.
     */
    private fun getQiniuToken(type: TYPE): Observable<ResultData<QiniuToken>> {
        val mCommonService = CommonHttpServiceManager.mCommonService
        return when (type) {
            TYPE.AVATAR -> {
                mCommonService.getQiniuTokenForAvatar("Token ${XiZhiNet.getInstance().token}")
            }
            TYPE.FEEDBACK -> {
                mCommonService.getQiniuTokenForFeedback("Token ${XiZhiNet.getInstance().token}")
            }
            TYPE.SUBJECT_PIC -> {
                mCommonService.getQiniuTokenForUserAnswer("Token ${XiZhiNet.getInstance().token}")
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun uploadAllByPath(
        pathList: List<String>,
        type: TYPE
    ): Observable<List<String>> {
        val fileList = mutableListOf<File>()
        pathList.forEach {
            fileList.add(File(it))
        }
        return uploadAllByFile(fileList, type)
    }

    fun uploadAllByFile(
        fileList: List<File>,
        type: TYPE
    ): Observable<List<String>> {
        // An empty fileList emits an empty url list.
        if (fileList.isEmpty()) return Observable.just(emptyList<String>())
        return upload(fileList, 0, mutableListOf(), type)
    }

    /**
     * Recursively uploads the files from [position] on, collecting the urls in [urlList].
     */
    private fun upload(
        fileList: List<File>,
        position: Int,
        urlList: MutableList<String>,
        type: TYPE
    ): Observable<List<String>> {
        // Example with three files: position 0 uploads, adds its url and recurses to 1, then to 2.
        // At position 2, which equals size minus 1, the shared urlList now holds three urls in
        // file order and is emitted.
        return upload(fileList[position], type)
            .flatMap {
                urlList.add(it)
                if (position == fileList.size - 1)
                    Observable.just(urlList)
                else
                    upload(fileList, position + 1, urlList, type)
            }
    }

    /**
     * copies the file as [UserManager.getUsername]_[System.currentTimeMillis()].extension
     */
    private fun renameFile(file: File): File {
        // The new name is the username (or a random UUID when none is set), then an underscore and
        // the current millis, then the text after the last dot. For username u1 at 123 ms,
        // img.v2.png becomes u1_123.png. A name with no dot uses the whole name as the extension.
        val insName =
            "${UserManager.username ?: UUID.randomUUID()}_${System.currentTimeMillis()}".let { baseName ->
                file.name.split(".").let { parts ->
                    baseName + "." + parts[parts.size - 1]
                }
            }
        // The file is copied into the temp directory under the new name, so the caller's original
        // path stays as it was.
        return file.copyTo(File(System.getProperty("java.io.tmpdir"), insName), overwrite = true)
    }

}
