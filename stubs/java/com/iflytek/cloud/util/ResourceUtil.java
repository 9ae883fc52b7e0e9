// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, a closed vendor jar/so, not on any registry):
// a plain stand-in with only the members this app calls, so the code runs. It synthesises and recognises nothing.
package com.iflytek.cloud.util;

import android.content.Context;

/**
 * Builds the path of an offline engine resource for the "tts_res_path" parameter.
 */
public class ResourceUtil {

    public enum RESOURCE_TYPE {
        /** A file in the app's assets. */
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "file:///android_asset/" + path;
    }
}
