/*
 * Wraps the iFlytek speech synthesizer as a process-wide singleton that speaks text aloud. init
 * stores voice settings and creates the engine, whose asynchronous init callback applies those
 * settings and releases a semaphore. start hands each request to a pooled worker that waits on
 * that semaphore while the engine is not ready, then posts the text to a Handler, which calls
 * speak on the Handler's thread. Completion callbacks reach an optional OnTtsListener unless the
 * caller supplies its own SynthesizerListener.
 */
package com.lorvora.xizhi_media;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class TtsUtil implements SynthesizerListener {
    private final String TAG = getClass().getSimpleName();
    private SpeechSynthesizer mTts;
    private static TtsUtil ttsUtil;
    private Application application;
    private boolean isInitSuccess = false;
    /**
     * Defaults used whenever init gets an empty value; the numeric ones are also kept when the
     * argument has any non-digit character.
     */
    private String mEngineType = "cloud";
    private String mVoicer = "x_xiaoyuan";
    private String mVolume = "60";
    private String mPitch = "50";
    private String mSpeed = "50";
    private String mStream = "3";
    private OnTtsListener onTtsListener;
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * Starts with no permits, so the first start() blocks until the engine reports its init, or
     * init() or stop() releases one.
     */
    private Semaphore semaphore = new Semaphore(0);
    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that constructs
     * this object, and speak runs there.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Any speech in progress is cut off first, so a new request replaces the old one rather than
     * queuing behind it. A null listener falls back to this object, whose onCompleted forwards to
     * onTtsListener; a nonzero start code is shown as a toast.
     */
    private void speak(final Context context, String text, SynthesizerListener listener) {
        if (mTts == null || !isInitSuccess) {
            return;
        }
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
        int code = mTts.startSpeaking(text, listener == null ? this : listener);
        if (code != 0) {
            Toast.makeText(context, "语音合成失败,错误码: " + code, Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnTtsListener {
        void onCompleted(SpeechError speechError);
    }

    /**
     * The first call builds the instance and initialises it with all-null settings, so every
     * default field value applies; later calls return the same object without running init again.
     */
    public static TtsUtil getInstance() {
        if (ttsUtil == null) {
            synchronized (TtsUtil.class) {
                if (ttsUtil == null) {
                    ttsUtil = new TtsUtil();
                    ttsUtil.init(XiZhiVideo.getInstance(), null, null, null, null, null, null);
                }
            }
        }
        return ttsUtil;
    }

    /**
     * Clears queued speak messages and stops pooled workers before release stops and destroys the
     * engine.
     */
    public void destory() {
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mExecutorService!=null){
            mExecutorService.shutdownNow();
        }
        ttsUtil.release();
    }

    public TtsUtil init(Application application, String engineType, String voice, String volume, String pitch, String speed, String stream) {
        this.application = application;
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }

        if (!TextUtils.isEmpty(engineType)) {
            mEngineType = engineType;
        }
        if (!TextUtils.isEmpty(voice)) {
            mVoicer = voice;
        }
        // Example: volume "80" replaces the default "60", while "8O" or "" leaves "60" in place.
        if (!TextUtils.isEmpty(volume) && TextUtils.isDigitsOnly(volume)) {
            mVolume = volume;
        }
        if (!TextUtils.isEmpty(pitch) && TextUtils.isDigitsOnly(pitch)) {
            mPitch = pitch;
        }
        if (!TextUtils.isEmpty(speed) && TextUtils.isDigitsOnly(speed)) {
            mSpeed = speed;
        }
        if (!TextUtils.isEmpty(stream) && TextUtils.isDigitsOnly(stream)) {
            mStream = stream;
        }
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(application, new InitListener() {
                @Override
                public void onInit(int code) {
                    // A start() waiting for the engine goes on once the result is known.
                    semaphore.release();
                    if (code != 0) {
                        Toast.makeText(application, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
                        isInitSuccess = false;
                    } else {
                        isInitSuccess = true;
                        if (mTts == null) {
                            return;
                        }
                        //设置参数
                        mTts.setParameter("params", null);
                        // voice_name is only set for the cloud engine; for other engine types only
                        // volume, pitch, speed, stream and audio focus are set.
                        if (mEngineType.equals("cloud")) {
                            mTts.setParameter("engine_type", "cloud");
                            mTts.setParameter("voice_name", mVoicer);
                        }
                        mTts.setParameter("volume", mVolume);//音量
                        mTts.setParameter("pitch", mPitch);//音调
                        mTts.setParameter("speed", mSpeed);//语速
                        mTts.setParameter("stream_type", mStream);
                        mTts.setParameter("request_audio_focus", "true");
                    }
                }
            });
        } else {
            // The engine exists already, so a waiting start() may proceed; after a failed init its
            // speak call returns without speaking.
            semaphore.release();
        }
        return this;
    }

    public void release() {
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    private class SpeakBean {
        String msg;
        SynthesizerListener synthesizerListener;
    }

    /**
     * Returns at once; any wait for the engine happens on a pool thread, not on the caller's
     * thread.
     */
    public void start(final String msg, final SynthesizerListener synthesizerListener) {
        if(mHandler == null){
            mHandler = new MyHandler(this);
        }
        Thread thread =  new Thread(new Runnable() {
            @Override
            public void run() {
                if (mTts == null || !isInitSuccess){
                    //阻塞
                    try {
                        // Blocks until onInit, a repeat init or stop releases a permit; if
                        // interrupted, the request still goes ahead and speak decides whether the
                        // engine is ready.
                        semaphore.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                SpeakBean speakBean = new SpeakBean();
                speakBean.msg=msg;
                speakBean.synthesizerListener = synthesizerListener;
                if (mHandler!=null){
                    // Drops earlier requests not yet handled, so of several quick calls only the
                    // latest text is spoken.
                    mHandler.removeCallbacksAndMessages(null);
                    Message message = new Message();
                    message.obj = speakBean;
                    message.what = 200;
                    mHandler.sendMessage(message);
                }
            }
        });
        // Recreates the pool after destory has shut it down.
        if(mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.execute(thread);
    }

    private static class MyHandler extends Handler {
        private WeakReference<TtsUtil> mWeakRef;

        MyHandler(TtsUtil ttsUtil){
            mWeakRef = new WeakReference<TtsUtil>(ttsUtil);
        }

        /**
         * Runs on the Handler's Looper thread and passes the stored Application as the toast
         * context.
         */
        @Override
        public void handleMessage(Message msg) {
            SpeakBean speakBean = (SpeakBean) msg.obj;
            mWeakRef.get().speak(mWeakRef.get().application,speakBean.msg, speakBean.synthesizerListener);
        }

    }

    //暂停朗读
    public void pause() {
        if (mTts != null) {
            mTts.pauseSpeaking();
        }
    }

    //恢复朗读
    public void resume() {
        if (mTts != null) {
            mTts.resumeSpeaking();
        }
    }

    //停止朗读
    public void stop() {
        // Releasing here also lets a start that is still waiting for the engine continue; its
        // speak call then returns if init has not succeeded.
        if (mTts != null) {
            mTts.stopSpeaking();
            //没有播放完就停止是,释放信号量
            semaphore.release();
        }
    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    @Override
    public void onSpeakResumed() {

    }

    /**
     * Only reached for requests started without their own listener, since speak passes this object
     * only in that case.
     */
    @Override
    public void onCompleted(SpeechError speechError) {
        if (null != onTtsListener) {
            onTtsListener.onCompleted(speechError);
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
        if (20001 == i) {
            String sid = bundle.getString("session_id");
            Log.d(TAG, "session id =" + sid);
        }
    }

    public void setOnTtsListener(OnTtsListener onTtsListener) {
        this.onTtsListener = onTtsListener;
    }

}
