// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, a closed vendor jar/so, not on any registry):
// a plain stand-in with only the members this app calls, so the code runs. It synthesises and recognises nothing.
package com.iflytek.cloud;

/**
 * One piece of a recognition result, as a JSON string.
 */
public class RecognizerResult {
    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
