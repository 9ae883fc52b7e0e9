/*
 * Wraps one shared iFlytek SpeechSynthesizer. init stores the settings and creates the engine, and
 * the engine's async init callback applies the parameters and releases a semaphore. start runs on
 * a pooled worker that waits on that semaphore until init has finished, then posts the text to a
 * Handler, whose speak call stops any current speech and plays the new text. release and destory
 * tear this state down, so init must run again before a later start can get past the wait.
 */
package com.lantara.aixizi.commonlib.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.lantara.aixizi.commonlib.app.BaseApplication;
import com.lantara.xizhi_common.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class TtsUtil implements SynthesizerListener {

    private final String TAG = getClass().getSimpleName();

    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 是否初始化
    private boolean isInitSuccess = false;
    // 引擎类型
    private String mEngineType = "local";
    // 发音人
    private String mVoicer    = "xiaoxue";
    // 音量大小
    private String mVolume    = "60";
    // 音调
    private String mPitch     = "50";
    // 语速
    private String mSpeed     = "60";
    // 音频流类型
    private String mStream    = "3";
    //线程池
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    //信号量
    private Semaphore semaphore = new Semaphore(0);
    //Handler
    private Handler mHandler = new MyHandler(this);
    //instance
    private static TtsUtil ttsUtil = null;
    //context
    private Context mContext = null;

    /**
     * The context comes from BaseApplication.getInstance(), so callers never pass one in.
     */
    private TtsUtil() {
        mContext = BaseApplication.getInstance();
    }

    public static TtsUtil getInstance() {
        if (ttsUtil == null) {
            synchronized (TtsUtil.class) {
                if (ttsUtil == null) {
                    ttsUtil = new TtsUtil();
                }
            }
        }
        return ttsUtil;
    }

    /**
     * Clears pending speech, stops worker threads and destroys the engine; start() builds a new
     * pool later, and mTts is set back to null so init() can build a new engine.
     */
    public void destory() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // shutdownNow interrupts workers still blocked waiting for init.
        if (mExecutorService != null ) {
            mExecutorService.shutdownNow();
        }
        ttsUtil.release();
    }

    /**
     * Empty arguments keep the current value, and volume, pitch, speed and stream must also be all
     * digits, e.g. speed "abc" leaves "60". The values reach the engine only in the init callback,
     * so changes made after the engine exists apply only after release and another init.
     */
    public TtsUtil init(String mEngineType, String mVoicer, String mVolume, String mPitch, String mSpeed, String mStream) {
        // destory sets the handler to null, and this rebuilds it so start can post again.
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // 引擎类型
        if (!TextUtils.isEmpty(mEngineType)) {
            this.mEngineType = mEngineType;
        }
        if (!TextUtils.isEmpty(mVoicer)) {
            this.mVoicer = mVoicer;
        }
        if (!TextUtils.isEmpty(mVolume) && TextUtils.isDigitsOnly(mVolume)) {
            this.mVolume = mVolume;
        }
        if (!TextUtils.isEmpty(mPitch) && TextUtils.isDigitsOnly(mPitch)) {
            this.mPitch = mPitch;
        }
        if (!TextUtils.isEmpty(mSpeed) && TextUtils.isDigitsOnly(mSpeed)) {
            this.mSpeed = mSpeed;
        }
        if (!TextUtils.isEmpty(mStream) && TextUtils.isDigitsOnly(mStream)) {
            this.mStream = mStream;
        }
        // The engine is built once; later init calls only update fields.
        if (mTts == null) {
            // 使用 SpeechSynthesizer 对象，合成 + 播放
            mTts = SpeechSynthesizer.createSynthesizer(mContext, new InitListener() {
                @Override
                public void onInit(int code) {
                    // On a nonzero code isInitSuccess stays false, but the semaphore is still
                    // released below, so waiting start calls wake up and their speak returns
                    // early.
                    if (code != 0) {
                        ToastUtil.shortToast(mContext, "初始化失败,错误码：" + code);
                        isInitSuccess = false;
                    } else {
                        // 初始化成功，之后可以调用startSpeaking方法
                        isInitSuccess = true;
                        if (mTts != null) {
                            // 合成参数设置
                            mTts.setParameter("params", null);
                            // Any engine type other than "cloud" uses local synthesis, which also
                            // needs the resource path built from the current voice.
                            if(TtsUtil.this.mEngineType.equals("cloud"))//4.1 设置引擎类型
                            {//设置在线合成发音人
                                mTts.setParameter("engine_type", "cloud");
                                //4.2 设置发音人
                                mTts.setParameter("voice_name", TtsUtil.this.mVoicer);
                            }
                            else
                            {//设置本地合成发音人
                                mTts.setParameter("engine_type", "local");
                                //4.3 设置本地合成资源
                                mTts.setParameter("tts_res_path", getResourcePath());
                                //4.4 设置发音人
                                mTts.setParameter("voice_name", TtsUtil.this.mVoicer);
                            }
                            //4.5 设置合成音量
                            mTts.setParameter("volume", TtsUtil.this.mVolume);
                            mTts.setParameter("pitch", TtsUtil.this.mPitch);//合成音调
                            mTts.setParameter("speed", TtsUtil.this.mSpeed);//合成速度
                            mTts.setParameter("stream_type", TtsUtil.this.mStream);//播放器音频流类型
                            mTts.setParameter("request_audio_focus", "true");//设置播放合成音频打断音乐播放
                        }
                    }
                    // Wakes start() calls waiting for init, now that isInitSuccess is set.
                    semaphore.release();
                }
            });
        }
        return this;
    }

    /**
     * Joins the common resource path and the voice's resource path, both under the assets tts
     * folder, with ';'; voice "xiaoxue" gives the paths for tts/common.jet and tts/xiaoxue.jet.
     */
    private String getResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        // 合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(BaseApplication.getInstance(), ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        // 发音人资源
        tempBuffer.append(ResourceUtil.generateResourcePath(BaseApplication.getInstance(), ResourceUtil.RESOURCE_TYPE.assets, "tts/" + mVoicer + ".jet"));
        return tempBuffer.toString();
    }

    /**
     * Draining the permits makes later start calls wait for the next init callback instead of
     * passing on a permit left from the old engine.
     */
    public void release() {
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
            mTts = null;
            isInitSuccess = false;
            semaphore.drainPermits();
        }
    }

    /**
     * Each call queues a task on the pool; the Thread object is only used as a Runnable, and its
     * run executes on a pool thread. Before posting, unhandled messages are removed, so a text
     * still waiting in the queue is dropped in favour of the newer one.
     */
    public void start(String msg, SynthesizerListener synthesizerListener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mTts == null || !isInitSuccess) {
                    try {
                        semaphore.acquire();
                        // Passes the permit on so every waiting call proceeds.
                        semaphore.release();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                SpeakBean speakBean = new SpeakBean();
                speakBean.msg = msg;
                speakBean.synthesizerListener = synthesizerListener;
                mHandler.removeCallbacksAndMessages(null);
                Message message = new Message();
                message.obj = speakBean;
                // MyHandler does not check what; every message is read as a SpeakBean.
                message.what = 200;
                mHandler.sendMessage(message);
            }
        });
        // Builds the pool again after destory has shut it down.
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.execute(thread);
    }

    /**
     * 合成并播放
     */
    private void speak(String msg, SynthesizerListener synthesizerListener) {
        // Also covers release having run between posting and handling, and an init that failed.
        if (mTts == null || !isInitSuccess) {
            return;
        }
        // 正在播放时先停止
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
        //合成并播放，未传监听器时使用自身
        int code = mTts.startSpeaking(msg, synthesizerListener == null ? this : synthesizerListener);
        // A nonzero code from startSpeaking is shown as a toast; nothing is retried.
        if (code != 0) {
            ToastUtil.shortToast(mContext, "语音合成失败,错误码: " + code);
        }
    }

    /**
     * 暂停合成
     */
    public void pause() {
        if (mTts != null) {
            mTts.pauseSpeaking();
        }
    }

    /**
     * 继续合成
     */
    public void resume() {
        if (mTts != null) {
            mTts.resumeSpeaking();
        }
    }

    /**
     * 停止合成
     */
    public void stop() {
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }

    /**
     * These callbacks run when start gets a null listener; only onEvent does any work.
     */
    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {

    }

    @Override
    public void onCompleted(SpeechError error) {

    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        // 获取会话id并打印
        if (20001 == eventType) {
            String sid = obj.getString("session_id");
            Log.d(TAG, "session id =" + sid);
        }
    }

    /**
     * Carries the text and listener from the worker thread to the Handler.
     */
    class SpeakBean  {
        String msg;
        SynthesizerListener synthesizerListener;
    }

    /**
     * Holds TtsUtil through a WeakReference so a queued message does not keep it alive by itself.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TtsUtil> mWeakRef;

        MyHandler(TtsUtil ttsUtil) {
            mWeakRef = new WeakReference<>(ttsUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeakBean speakBean = (SpeakBean) msg.obj;
            mWeakRef.get().speak(speakBean.msg, speakBean.synthesizerListener);
        }
    }
}
