/*
 * The field and getGson give the same instance, created when the class loads.
 */
package com.lorvora.xizhi_net.util;

import com.google.gson.Gson;

/**
 * One Gson for the whole process.
 */
public class GsonUtil {
    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
