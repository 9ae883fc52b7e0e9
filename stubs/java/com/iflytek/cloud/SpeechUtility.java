// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, a closed vendor jar/so, not on any registry):
// a plain stand-in with only the members this app calls, so the code runs. It synthesises and recognises nothing.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Process-wide SDK setup from a parameter string such as "appid=...".
 */
public class SpeechUtility {
    private static SpeechUtility sUtility;

    private final Context mContext;
    private final String mParams;

    private SpeechUtility(Context context, String params) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        // Only the context and parameters are kept, while the real SDK sets itself up from these
        // parameters here.
        sUtility = new SpeechUtility(context, params);
        return sUtility;
    }
}
