// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, a closed vendor jar/so, not on any registry):
// a plain stand-in with only the members this app calls, so the code runs. It synthesises and recognises nothing.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * Told the results of a RecognizerDialog; isLast marks the final piece.
 */
public interface RecognizerDialogListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
