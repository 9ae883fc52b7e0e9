// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, a closed vendor jar/so, not on any registry):
// a plain stand-in with only the members this app calls, so the code runs. It synthesises and recognises nothing.
package com.iflytek.cloud;

/**
 * An error reported by the SDK: a code and a readable description.
 */
public class SpeechError {
    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * @param withCode whether to append the error code to the description
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? mDescription + " (error code " + mErrorCode + ")" : mDescription;
    }
}
