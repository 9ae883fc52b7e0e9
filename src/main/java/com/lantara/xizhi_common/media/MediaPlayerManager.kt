/*
 * Plays short voice prompts through one shared MediaPlayer from three sources: bundled raw sound
 * effects, a remote audio URL, or speech synthesized from SSML or plain text. Synthesis runs
 * through the speech SDK on a worker thread, and the audio bytes are written to a temp file and
 * played. If synthesis fails, the text is sent to a server and its Base64 reply is played the same
 * way. Every path resets the player, sets a source and calls prepareAsync, and the prepared
 * listener starts playback. The in-flight synthesis future in result is shared state: clearing or
 * replacing it stops an older request from falling back to the server.
 */
package com.lantara.xizhi_common.media

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.ShiftVoiceContentBean
import com.lantara.xizhi_common.media.bean.SpeakBaseData
import com.lantara.xizhi_common.media.bean.SpeakLocakVoiceType
import com.lantara.xizhi_common.media.bean.SpeakLocalData
import com.lantara.xizhi_common.media.bean.SpeakVoiceData
import com.lantara.xizhi_common.media.callback.VoicePlayStateCallback
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.Base64
import java.util.concurrent.Future

class MediaPlayerManager(context: Context) {
    private var mMediaPlayer: MediaPlayer? = null
    private var mWifiLock: WifiManager.WifiLock? = null
    val mContext: Context = context
    private val speechSubscriptionKey = "YOUR_SPEECH_SUBSCRIPTION_KEY"
    private val serviceRegion = "chinanorth2"
    /**
     * Built with no explicit Looper, so it delivers on the looper of the thread that constructs
     * this manager; synthesis worker threads use it to report cancellation.
     */
    private val mMediaManagerHandler: MediaPlayerHander = MediaPlayerHander(this)
    var mVoicePlayStateCallback: VoicePlayStateCallback? = null
    private var speechConfig: SpeechConfig? = null
    /**
     * The synthesis request currently in flight; workers compare it with their own captured future
     * to tell whether their request is still current.
     */
    var result: Future<SpeechSynthesisResult>? = null
    private var synthesizer: SpeechSynthesizer? = null

    /**
     * The wifi lock is acquired here, at construction, and is only released in destory.
     */
    init {
        initSpeak()
        initMedia()
        initWifiLock()
    }

    fun setSpeakStateCallback(listener: VoicePlayStateCallback?) {
        mVoicePlayStateCallback = listener
    }

    fun initSpeak() {
        try {
            if (speechConfig != null) {
                speechConfig!!.close()
            }
            // After releaseSpeech has nulled both fields, this rebuilds the config with Chinese
            // language, a neural voice and 16 kHz mono MP3 output, then a synthesizer from it.
            if (speechConfig == null) {
                speechConfig = SpeechConfig.fromSubscription(speechSubscriptionKey, serviceRegion)
                speechConfig?.setSpeechRecognitionLanguage("zh-CN")
                speechConfig?.setSpeechSynthesisLanguage("zh-CN")
                speechConfig?.setSpeechSynthesisVoiceName("zh-CN-XiaoxiaoNeural")
                speechConfig?.enableAudioLogging()
                speechConfig?.enableDictation()
                speechConfig?.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Audio16Khz32KBitRateMonoMp3)
            }
            if (synthesizer == null) {
                synthesizer = SpeechSynthesizer(speechConfig)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化语音播放对象
     */
    private fun initMedia() {
        try {
            if (null == mMediaPlayer) {
                mMediaPlayer = MediaPlayer()
                mMediaPlayer?.setVolume(0.5f, 0.5f)// 设置音量
                mMediaPlayer?.setLooping(false) // 设置是否循环播放
                mMediaPlayer?.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK) //后台播放CPU保持工作
                mMediaPlayer?.setScreenOnWhilePlaying(true); //播放时屏幕保持常亮
            }
            // Listeners are reattached on every call, even to an existing player. Resetting after
            // completion returns the player to Idle, which the next setDataSource requires.
            mMediaPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                mVoicePlayStateCallback?.onComplete(it)
                mMediaPlayer?.pause()
                mMediaPlayer?.stop()
                mMediaPlayer?.reset()
            })

            mMediaPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener {
                mVoicePlayStateCallback?.onPrepared(it)
                mMediaPlayer?.start()
            })

            // Returning false makes MediaPlayer also invoke the completion listener, so onError is
            // followed by onComplete.
            mMediaPlayer?.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                mVoicePlayStateCallback?.onError(mp)
                mMediaPlayer?.pause()
                mMediaPlayer?.stop()
                mMediaPlayer?.reset()
                ToastUtil.shortToast(mContext, "语音播放取消！")
                false
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // This replacement player gets none of the volume, wake or listener settings above.
            mMediaPlayer = MediaPlayer()
            ToastUtil.shortToast(mContext, "初始化多媒体对象失败")
        }
    }

    private fun initWifiLock() {
        try {
            val wifiManager: WifiManager =
                mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
            // The isHeld check keeps a repeated initWifiLock call from acquiring the lock a second
            // time.
            if (null != mWifiLock && !mWifiLock!!.isHeld) {
                mWifiLock!!.acquire()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.shortToast(mContext, "初始化WiFi锁屏工具类失败！")
        }

    }

    private fun playLocalRawAudio(speakData: SpeakLocalData) {
        try {
            if (null == mMediaPlayer) {
                initMedia()
                initWifiLock()
            }
            /*内存清理*/
            if (mMediaPlayer?.isPlaying == true) stop()
            // Reset puts the player back in Idle before setDataSource. The stop() above also drops
            // any pending synthesis, but only when something was playing.
            mMediaPlayer?.reset()

            // Any id not matched here falls back to the appear sound.
            var rawID: Int = when (speakData.id) {
                SpeakLocakVoiceType.APPEAR -> R.raw.appear
                SpeakLocakVoiceType.CORRECT -> R.raw.correct
                SpeakLocakVoiceType.WRONG -> R.raw.incorrect
                else -> R.raw.appear
            }
            // openRawResourceFd works only for resources stored uncompressed. The offset and
            // length select this sound inside the package file.
            val fd: AssetFileDescriptor? = mContext.getResources()?.openRawResourceFd(rawID)
            mMediaPlayer?.setDataSource(
                fd?.getFileDescriptor(),
                fd?.startOffset ?: 0,
                fd?.length ?: 0
            ) //设置播放的数据源
            mMediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playLocalSSMLAudio(audioTmpData: ByteArray?, audioTmpLength: Long?) {
        // Null or empty data does nothing, and no callback fires.
        if (audioTmpData?.isNotEmpty() == true) {
            if (null == mMediaPlayer) {
                initMedia()
                initWifiLock()
            }
            /*内存清理*/
            if (mMediaPlayer?.isPlaying == true) stop()
            mMediaPlayer?.reset()
            // Bytes go to a temp file so the player can read them through a file descriptor;
            // deleteOnExit removes the file only when the VM exits.
            val tmpCorpusFile: File? =
                File.createTempFile("xizhi_tmp_corpus_audio_file", ".wav")
            tmpCorpusFile?.deleteOnExit()
            var tmpCorpusOutStream = FileOutputStream(tmpCorpusFile)
            tmpCorpusOutStream.write(audioTmpData)
            tmpCorpusOutStream.close()
            val filetmpCorpus: FileInputStream = FileInputStream(tmpCorpusFile)
            mMediaPlayer?.setDataSource(filetmpCorpus.fd)
            mMediaPlayer?.prepareAsync()
        }
    }

    private fun playSSMLAudio(speakData: SpeakVoiceData) {
        if (!TextUtils.isEmpty(speakData.voiceUrl)) {
            val uri = Uri.parse(speakData.voiceUrl)
            if (null == mMediaPlayer) {
                initMedia()
                initWifiLock()
            }
            /*内存清理*/
            if (mMediaPlayer?.isPlaying == true) stop()
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(mContext, uri) //设置播放的数据源
            mMediaPlayer?.prepareAsync()
        } else {
            /*没有音频地址时使用语音合成*/
            try {
                /*首先清理播放进程，重新初始化*/
                stop()
                // stop() above has nulled the synthesizer and config through releaseSpeech, so
                // initSpeak inside this delayed task builds fresh ones on the main looper.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    initSpeak()
                    // On this path onPrepared fires twice: once here with null, and again from the
                    // player's prepared listener once the synthesized audio is ready.
                    mVoicePlayStateCallback?.onPrepared(null)
                    // SSML in voice_ms takes precedence over content. With neither set, result
                    // stays null, so the worker's get yields null, result === pending holds, and a
                    // cancel is sent before playLocalServiceAudio returns on its null content.
                    if (speakData.voice_ms != null) {
                        result = synthesizer?.SpeakSsmlAsync(speakData.voice_ms)
                    } else if (speakData.content != null) {
                        result = synthesizer?.SpeakTextAsync(speakData.content)
                    } else {
                        ToastUtil.shortToast(mContext, "语音格式错误，请刷新重试！")
                    }
                    // Future.get blocks until synthesis ends, so the wait runs on a new thread
                    // rather than the main looper.
                    val runnable = Runnable {
                        val pending = result
                        try {
                            //阻塞异步等待获取回调
                            val synthesisResult: SpeechSynthesisResult? = pending?.get()
                            if (synthesisResult?.reason == ResultReason.SynthesizingAudioCompleted) {
                                playLocalSSMLAudio(
                                    synthesisResult.audioData,
                                    synthesisResult.audioLength
                                )
                            } else if (result === pending) {
                                // Reached only while result still holds this request. If stop,
                                // pause or a newer play has cleared or replaced it, the failure is
                                // ignored.
                                mMediaManagerHandler.sendEmptyMessage(HANDLER_MEDIA_PLAY_CANCEL)
                                playLocalServiceAudio(speakData)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            if (result === pending) {
                                mMediaManagerHandler.sendEmptyMessage(HANDLER_MEDIA_PLAY_CANCEL)
                                playLocalServiceAudio(speakData)
                            }
                        }
                    }
                    val thread = Thread(runnable)
                    thread.start()
                }, 100)
            } catch (e: Exception) {
                e.printStackTrace()
                // Falls back to server-side conversion when scheduling the synthesis throws; a
                // synthesis that fails on the background thread falls back there too.
                playLocalServiceAudio(speakData)
            }
        }
    }

    private fun playLocalServiceAudio(speakData: SpeakVoiceData) {
        // Null or empty content sends no request.
        if (speakData.content?.isEmpty() == false) {
            //请求服务端将文本转换为语音
            val serviceCommonObservable: Observable<ResultData<ShiftVoiceContentBean>> =
                CommonHttpServiceManager.mCommonService
                    .shiftVoiceContentToBase64(ShiftVoiceContentBean(speakData.content))
            serviceCommonObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    BaseObserver<ResultData<ShiftVoiceContentBean>>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResultData<ShiftVoiceContentBean>) {
                        // Only code 200 leads to playback; other codes are dropped without a
                        // message.
                        if (t.code == 200) {
                            // java.util.Base64 exists from API 26. Below that, the empty array
                            // makes playLocalSSMLAudio play nothing.
                            val tts: ByteArray? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Base64.getDecoder()?.decode(t.data.speech)
                            } else ByteArray(0)
                            playLocalSSMLAudio(tts, 0)
                        }
                    }

                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(mContext, "获取语音文件错误： " + errorData.msg)
                    }
                })
        }
    }


    /**
     * Clearing result first marks any waiting worker's request as stale. Nulling the synthesizer
     * and config makes the next initSpeak rebuild both.
     */
    private fun releaseSpeech() {
        result = null
        synthesizer?.StopSpeakingAsync()
        synthesizer = null
        speechConfig?.close()
        speechConfig = null
    }

    /**
     * A SpeakBaseData that is neither of these two subtypes is ignored.
     */
    fun play(speakData: SpeakBaseData?) {
        if (speakData == null) {
            ToastUtil.shortToast(mContext, "语料格式错误~")
        } else {
            if (speakData is SpeakLocalData)
                playLocalRawAudio(speakData)
            else if (speakData is SpeakVoiceData)
                playSSMLAudio(speakData)
        }
    }


    /**
     * 判断当前语音是否正在播放
     *
     * @return boolean
     */
    val isPlaying: Boolean?
        get() = mMediaPlayer?.isPlaying

    /**
     * 暂停语音播放，并回调取消
     */
    fun pause() {
        // Speech is released even when nothing plays, so pending synthesis is dropped; onCancel
        // fires only if the player was actually playing.
        releaseSpeech()
        if (isPlaying == true) {
            mMediaPlayer?.pause()
            mVoicePlayStateCallback?.onCancel(null)
        }
    }

    fun stop() {
        releaseSpeech()
        if (isPlaying == true) {
            // This leaves the player Stopped; each play path resets it before reuse.
            mMediaPlayer?.stop()
        }
    }

    /**
     * Afterwards mMediaPlayer is null, and the play paths call initMedia and initWifiLock again
     * when they see null, so the manager can still be used.
     */
    fun destory() {
        try {
            mMediaPlayer?.pause()
            mMediaPlayer?.stop()
            mMediaPlayer?.reset()
            mMediaPlayer?.release()
            // releaseDrm exists from API 26. Its own catch lets the wifi lock and speech objects
            // still be released if it throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    mMediaPlayer?.releaseDrm()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mMediaPlayer = null
            mWifiLock?.release()
            mWifiLock = null
            releaseSpeech()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.shortToast(mContext, "销毁播放对象失败!")
        }
    }

    companion object {
        private const val HANDLER_MEDIA_PLAY_COMPLETE = 0
        private const val HANDLER_MEDIA_PLAY_CANCEL = 1
        private const val HANDLER_MEDIA_PLAY_PREPARED = 2

        class MediaPlayerHander(mediaManager: MediaPlayerManager) : Handler() {
            /**
             * The weak reference keeps queued messages from holding the manager alive; once it is
             * collected, messages are dropped.
             */
            private val mMediaManagerWef: WeakReference<MediaPlayerManager> = WeakReference(mediaManager)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val manager: MediaPlayerManager? = mMediaManagerWef.get()
                when (msg.what) {
                    HANDLER_MEDIA_PLAY_COMPLETE -> manager?.mVoicePlayStateCallback?.onComplete(
                        null
                    )
                    // Cancellation is reported to the callback as onError with a null player.
                    HANDLER_MEDIA_PLAY_CANCEL -> manager?.mVoicePlayStateCallback?.onError(
                        null
                    )
                    HANDLER_MEDIA_PLAY_PREPARED -> manager?.mVoicePlayStateCallback?.onPrepared(
                        null
                    )
                }
            }

        }
    }
}
