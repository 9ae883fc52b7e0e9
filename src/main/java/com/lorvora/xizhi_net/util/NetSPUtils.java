/*
 * Reads and writes string values in one private preferences file, which is looked up through
 * utilcode on each call rather than held.
 */
package com.lorvora.xizhi_net.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The network layer's own settings file. It is read before XiZhiNet.init, so it takes the
 * Application from utilcode, which finds it itself.
 */
public class NetSPUtils {
    private static final String SP_NAME = "xizhi_net";
    private static final NetSPUtils INSTANCE = new NetSPUtils();

    public static NetSPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return sp().getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; reads made right after it see the new value.
        sp().edit().putString(key, value).apply();
    }
}
