/*
 * A static front over the shared SharedPreferencesUtil. init records the Application and opens one
 * fixed file, and saveObject and getObject pass keys straight through to it. The teaching-material
 * pair wraps them under a single fixed key and turns a missing value into an empty string.
 */
package com.lorvora.xizhi_wrongquestion.util.localdata;

import android.app.Application;
import android.content.Context;

import com.lorvora.xizhi_wrongquestion.util.localdata.constancema.StaticConstanceUtil;
import com.lorvora.xizhi_wrongquestion.util.localdata.spma.SharedPreferencesUtil;

/**
 * 错题本本地数据：教材结构（topicStructure 的完整响应）及其版本号等键值，存在 SharedPreferences 中，重启后仍在
 */
public class LocalDataManager {
    /**
     * A fixed file name: changing it would leave earlier data behind in the old file.
     */
    private static final String SHARE_FILE_NAME = "localdata_common_sharedpreferences_name";
    private static final String KEY_TEACHING_MATERIAL = "teaching_material";

    /**
     * 必须在使用前调用（XiZhiWrongQuestion.init）
     */
    public static void init(Application application) {
        StaticConstanceUtil.getInstance().setApplication(application);
        // 打开存储文件，getObject 才能读到上次保存的数据
        SharedPreferencesUtil.getInstance().createSharedPreferences(SHARE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns whatever putObject reports.
     */
    public static boolean saveObject(String keyName, Object keyValue) {
        return SharedPreferencesUtil.getInstance().putObject(keyName, keyValue);
    }

    public static Object getObject(String keyName) {
        return SharedPreferencesUtil.getInstance().getObject(keyName);
    }

    /**
     * 保存教材结构（空串表示清除）
     */
    public static boolean saveTeachingMaterial(String teachingMaterial) {
        return saveObject(KEY_TEACHING_MATERIAL, teachingMaterial);
    }

    /**
     * 教材结构，没有保存过时为空串
     */
    public static String getTeachingMaterial() {
        Object teachingMaterial = getObject(KEY_TEACHING_MATERIAL);
        // Null when nothing was ever saved; any other stored object comes back through toString.
        return teachingMaterial == null ? "" : teachingMaterial.toString();
    }
}
