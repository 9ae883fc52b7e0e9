// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, a closed vendor jar/so, not on any registry):
// a plain stand-in with only the members this app calls, so the code runs. It synthesises and recognises nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Text-to-speech engine. This stand-in plays no audio: each startSpeaking reports, on the main thread,
 * onSpeakBegin and then onCompleted(null), and honours pause, resume and stop in between.
 */
public class SpeechSynthesizer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();

    private SynthesizerListener mListener;
    private boolean mSpeaking;
    private boolean mPaused;
    private boolean mBegun;

    private final Runnable mBegin = new Runnable() {
        @Override
        public void run() {
            mBegun = true;
            if (mListener != null) {
                mListener.onSpeakBegin();
            }
            // Completion follows right after onSpeakBegin, and neither onBufferProgress nor
            // onSpeakProgress is ever called, while the real SDK reports them as it synthesises
            // and plays.
            mHandler.post(mComplete);
        }
    };

    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener listener = mListener;
            mSpeaking = false;
            mListener = null;
            if (listener != null) {
                listener.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    /**
     * The init result is reported to the listener on the main thread.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /**
     * Sets one parameter; a null value removes it, and key "params" with a null value removes them all.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    /**
     * Cuts off any current text and starts this one.
     *
     * @return {@link ErrorCode#SUCCESS}
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        mListener = listener;
        mSpeaking = true;
        mPaused = false;
        mBegun = false;
        mHandler.post(mBegin);
        // Always SUCCESS here, while the real SDK can return a non-zero error code when speaking
        // cannot start.
        return ErrorCode.SUCCESS;
    }

    /**
     * Ends the current text without reporting onCompleted.
     */
    public void stopSpeaking() {
        mHandler.removeCallbacks(mBegin);
        mHandler.removeCallbacks(mComplete);
        mSpeaking = false;
        mPaused = false;
        mListener = null;
    }

    public void pauseSpeaking() {
        if (!mSpeaking || mPaused) {
            return;
        }
        mPaused = true;
        mHandler.removeCallbacks(mBegin);
        mHandler.removeCallbacks(mComplete);
        if (mListener != null) {
            mListener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (!mSpeaking || !mPaused) {
            return;
        }
        mPaused = false;
        if (mListener != null) {
            mListener.onSpeakResumed();
        }
        mHandler.post(mBegun ? mComplete : mBegin);
    }

    public boolean destroy() {
        stopSpeaking();
        mParams.clear();
        return true;
    }
}
