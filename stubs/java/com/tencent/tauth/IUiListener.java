// Stand-in for the QQ Connect SDK (com.tencent.tauth, Tencent's closed qqopensdk, served by no registry):
// a plain stand-in with only the members this app calls, so the code runs.
package com.tencent.tauth;

/**
 * Receives the outcome of a QQ request: exactly one of the three methods is called.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
