// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, a closed vendor jar/so, not on any registry):
// a plain stand-in with only the members this app calls, so the code runs. It synthesises and recognises nothing.
package com.iflytek.cloud;

/**
 * Told the result of creating an engine; {@link ErrorCode#SUCCESS} when it is ready.
 */
public interface InitListener {
    void onInit(int code);
}
