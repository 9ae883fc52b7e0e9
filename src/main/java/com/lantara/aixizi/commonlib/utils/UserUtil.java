/*
 * Keeps the user's data and token in ConstantUtil's static fields, filling them from the SQLite
 * user store when the cached data is null. getToken and isLogin read through getUserData, and
 * saveUserInfo refreshes the cache and stores the data when it has a user object.
 */
package com.lantara.aixizi.commonlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantara.aixizi.commonlib.bean.UserData;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;

public class UserUtil {

    public static UserData getUserData(Context context) {
        if (ConstantUtil.userData == null) {//查数据库
            // A null result leaves the cache empty, so each later call queries the database again.
            ConstantUtil.userData = new SQLiteDaoImpl(context.getApplicationContext()).selectUser();
        }
        return ConstantUtil.userData;
    }

    /**
     * 获取Token 如果为空 从数据库获取
     */
    public static String getToken(Context context) {
        if (TextUtils.isEmpty(ConstantUtil.token) && ConstantUtil.userData == null) {
            ConstantUtil.userData = getUserData(context);
        }
        // Cached user data wins: its token overwrites ConstantUtil.token, and a token set on its
        // own survives only while no user data is cached.
        if (ConstantUtil.userData != null) {
            ConstantUtil.token = ConstantUtil.userData.getToken();
        }
        return ConstantUtil.token;
    }

    /**
     * 初始化token和用户信息
     */
    public static void initUserLoginInfo(Context context) {
        ConstantUtil.userData = getUserData(context);
        ConstantUtil.token = getToken(context);
    }

    /**
     * 登录状态
     */
    public static boolean isLogin(Context context) {
        ConstantUtil.token = getToken(context);
        return !TextUtils.isEmpty(ConstantUtil.token);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, UserData userData) {
        if (userData != null) {
            ConstantUtil.token = userData.getToken();
            ConstantUtil.userData = userData;
            //用户信息判断
            if (userData.getUser() != null) {
                new SQLiteDaoImpl(context.getApplicationContext()).insertUser(userData);
            }
        }
    }
}
