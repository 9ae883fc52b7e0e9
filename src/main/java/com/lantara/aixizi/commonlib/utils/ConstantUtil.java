/*
 * Holds process-wide static state with no synchronization; the values last only as long as the
 * process and stay null until something fills them.
 */
package com.lantara.aixizi.commonlib.utils;

import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lantara.aixizi.commonlib.bean.UserData;

/**
 * 全局常量和缓存：登录信息与教材数据在内存中的副本，由 UserUtil、TeachingMaterialUtil 填充
 */
public class ConstantUtil {
    /**
     * 字体缩放比例，BaseApplication 从设置文件的 textviewsize 读取；1.0 为标准大小
     */
    public static float TEXTVIEWSIZE = 1.0f;

    public static String token;

    public static UserData userData;

    public static TeachingMaterialData teachingMaterialData;
}
