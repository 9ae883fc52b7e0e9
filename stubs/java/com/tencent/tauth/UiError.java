// Stand-in for the QQ Connect SDK (com.tencent.tauth, Tencent's closed qqopensdk, served by no registry):
// a plain stand-in with only the members this app calls, so the code runs.
package com.tencent.tauth;

/**
 * Why a QQ request failed.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
