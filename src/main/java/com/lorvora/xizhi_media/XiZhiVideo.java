/*
 * Stores the Application for the media classes and starts the speech SDK with the given app id;
 * this must run before ZMediaPlayerUtil is constructed.
 */
package com.lorvora.xizhi_media;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;

public class XiZhiVideo {
    private static Application instance;

    public static void init(Application app, String iFlyTekAppId) {
        instance = app;
        // 设置你申请的应用appid
        SpeechUtility.createUtility(app, "appid=" + iFlyTekAppId);
    }

    public static Application getInstance() {
        return instance;
    }
}
