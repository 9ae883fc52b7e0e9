/*
 * Looks up this app's own package info and returns its versionName, turning both a null name and a
 * missing package into an empty string.
 */
package com.lantara.aixizi.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

    /**
     * 当前安装包的版本名（versionName），取不到时为空字符串
     */
    public static String getVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
