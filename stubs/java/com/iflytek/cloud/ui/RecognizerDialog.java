// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, a closed vendor jar/so, not on any registry):
// a plain stand-in with only the members this app calls, so the code runs. It synthesises and recognises nothing.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

/**
 * Speech-input dialog. Speech input is not available in this stand-in: show() reports, on the main thread, an
 * error to the listener instead of listening.
 */
public class RecognizerDialog {

    /** Reported by show(): no recogniser is available. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerDialogListener mListener;

    /**
     * The init result is reported to the listener on the main thread.
     */
    public RecognizerDialog(Context context, final InitListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    /**
     * Shows no dialog and hears nothing in this stub: the listener only gets onError with code -1,
     * posted to the main thread, while iFlytek's RecognizerDialog opens a dialog, listens and
     * delivers results through onResult.
     */
    public void show() {
        final RecognizerDialogListener listener = mListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(ERROR_NOT_AVAILABLE, "Speech input is not available here"));
            }
        });
    }
}
