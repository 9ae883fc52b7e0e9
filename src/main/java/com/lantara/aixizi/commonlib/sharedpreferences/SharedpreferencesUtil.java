/*
 * Writes and reads whole SharedPreferences files through a lazily created singleton.
 * saveSharedPreferences maps each Java value type to the matching typed put and sends all of them
 * in one apply. readSharedPreferences copies getAll into a new HashMap, so callers may change the
 * result without touching the stored data.
 */
package com.lantara.aixizi.commonlib.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 以 Map 读写一个 SharedPreferences 文件
 */
public class SharedpreferencesUtil {
    /**
     * volatile, so the double-checked locking in getIntance shows other threads a fully built
     * instance.
     */
    private static volatile SharedpreferencesUtil instance;

    private SharedpreferencesUtil() {
    }

    public static SharedpreferencesUtil getIntance() {
        if (instance == null) {
            synchronized (SharedpreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedpreferencesUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 把 map 中的每一项按值的类型写入名为 name 的文件，其余键保持不变
     */
    @SuppressWarnings("unchecked")
    public void saveSharedPreferences(Context context, String name, int mode, Map<String, Object> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, mode).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value deletes the key instead of storing anything.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                // The cast is unchecked, so the Set must hold only Strings.
                editor.putStringSet(key, (Set<String>) value);
            } else {
                // Every other type is stored as its toString text and reads back as a String, e.g.
                // a Double 2.5 becomes "2.5".
                editor.putString(key, value.toString());
            }
        }
        // apply writes to disk in the background, but a read straight afterwards already sees the
        // new values in memory.
        editor.apply();
    }

    /**
     * 名为 name 的文件中的全部键值（文件不存在时为空 Map）
     */
    public Map<String, Object> readSharedPreferences(Context context, String name, int mode) {
        return new HashMap<String, Object>(context.getSharedPreferences(name, mode).getAll());
    }
}
