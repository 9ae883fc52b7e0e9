/*
 * Shows an iFlytek recognizer dialog and turns its results into candidate strings for a
 * caller-supplied listener. startRecognize clears earlier results, attaches the dialog listener
 * and shows the dialog. The dialog is built lazily with its parameters on first use. Each result
 * JSON is parsed into a SpeechRecognizeResult and appended to a shared list. When a parsed chunk
 * has ls set, onRecognizeFinish builds the strings and calls onComplete; SDK errors are logged and
 * forwarded to onError.
 */
package com.lorvora.xizhi_media

import android.content.Context
import android.os.Environment
import android.util.Log
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.ui.RecognizerDialog
import com.iflytek.cloud.ui.RecognizerDialogListener
import com.lorvora.xizhi_media.bean.SpeechRecognizeResult

class SpeechRecognizeHelper constructor(context: Context, listener: SpeechRecognizeListener) {

    interface SpeechRecognizeListener {
        fun onStart()
        fun onComplete(result: List<String>)
        fun onError()
    }

    private var mContext: Context = context
    private var mSpeechRecognizeListener = listener
    /**
     * Chunk count up to which all combinations are built; for example, four chunks with two
     * strings each already give 16 results.
     */
    private val MAX_PARAGRAPHS = 4

    /**
     * An init failure is only logged; the dialog is still created and shown.
     */
    private val mInitListener = InitListener { code ->
        if (code != ErrorCode.SUCCESS) {
            log("初始化失败，错误码：$code,请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    }

    /**
     * Cleared by startRecognize, appended by onResult, read by onRecognizeFinish.
     */
    private val mRecognizeResultList: MutableList<SpeechRecognizeResult> = mutableListOf()

    /**
     * Created on the first startRecognize call, so its parameters are set only once.
     */
    private val mIatDialog: RecognizerDialog by lazy {
        RecognizerDialog(mContext, mInitListener).apply {
            setParameter(SpeechConstant.AUDIO_FORMAT, "wav")
            setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory().toString() + "/msc/iat.wav");
            setParameter(SpeechConstant.ASR_NBEST, "2")
        }
    }

    private val mRecognizerDialogListener = object : RecognizerDialogListener {
        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            log(results.resultString)
            val result = fromJson(results.resultString, SpeechRecognizeResult::class.java)
            mRecognizeResultList.add(result)
            // Completion follows the parsed ls flag; the isLast argument is not used.
            if (result.ls) {
                onRecognizeFinish()
            }
        }

        override fun onError(error: SpeechError) {
            log(error.getPlainDescription(true))
            // The list is not cleared here; the next startRecognize does that.
            mSpeechRecognizeListener.onError()
        }
    }

    // With few paragraphs, every combination of the candidate words is reported;
    // otherwise only the first candidate of each paragraph is used.
    private fun onRecognizeFinish() {
        val resultList: MutableList<String> = mutableListOf()
        // One candidate list per chunk, expanded into their cartesian product in chunk order.
        if (mRecognizeResultList.size <= MAX_PARAGRAPHS) {
            val result: MutableList<List<String>> = mutableListOf()
            for (i in mRecognizeResultList.indices) {
                result.add(mRecognizeResultList[i].ws[0].paragraphList)
            }
            resultList.addAll(permutationAndCombination(result))
        } else {
            mRecognizeResultList.forEach {
                // Beyond the limit, each chunk contributes exactly one string.
                resultList.add(it.ws[0].cw[0].w)
            }
        }
        mSpeechRecognizeListener.onComplete(resultList)
        log("onRecognizeFinish")
    }

    private fun permutationAndCombination(list: List<List<String>>): List<String> {
        // Seeded with one empty string so the first round copies the first list; an empty input
        // returns [""], and any empty inner list makes the result empty.
        var result = listOf("")
        for (item in list) {
            result = permutationAndCombination(result, item)
        }
        return result
    }

    /**
     * Appends each l2 item to each l1 prefix, keeping order: ["a","b"] and ["c","d"] give
     * ["ac","ad","bc","bd"].
     */
    private fun permutationAndCombination(l1: List<String>, l2: List<String>): List<String> {
        val concatList = mutableListOf<String>()
        for (i1 in l1) {
            for (i2 in l2) {
                concatList.add(i1 + i2)
            }
        }
        return concatList
    }

    fun startRecognize() {
        // Clearing before showing keeps chunks from an earlier session out of this session's
        // results.
        mRecognizeResultList.clear()
        mIatDialog.setListener(mRecognizerDialogListener)
        mIatDialog.show()
    }

    private fun log(content: String) {
        Log.d(SpeechRecognizeHelper::class.java.simpleName, content)
    }
}
