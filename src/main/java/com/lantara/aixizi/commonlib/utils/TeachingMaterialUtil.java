/*
 * Stores one TeachingMaterialData object as JSON under a single key in an app-private Properties
 * file, and caches the loaded object in ConstantUtil.teachingMaterialData. The getter reads the
 * file only while that cache is null. Writing does not touch the cache, so a get after a write
 * returns the earlier cached object until that field is set to null.
 */
package com.lantara.aixizi.commonlib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

//教学素材工具类
public class TeachingMaterialUtil {

  private final static String TEACHING_MATERIAL_KEY = "teaching_material_key";
  private final static String TEACHING_MATERIAL_COMMENTS = "教学素材";

  /**
   * When the read gives null because there is no file or no key, the cache stays null and the next
   * call reads the file again.
   */
  public static TeachingMaterialData getTeachingMaterialData(Context context) {
    if (ConstantUtil.teachingMaterialData == null) {
      ConstantUtil.teachingMaterialData = readMemoryTeachingMaterialData(context.getApplicationContext());
    }
    return ConstantUtil.teachingMaterialData;
  }

  /**
   * 把教学素材对象写入应用私有文件
   */
  public static boolean writeMemoryTeachingMaterialData(Context context, TeachingMaterialData teachingMaterialData) {
    // Stays true unless any exception is thrown while serializing, opening or storing.
    boolean ret = true;
    FileOutputStream fileOutputStream = null;
    try {
      Properties properties = new Properties();
      // Properties escapes the JSON text when storing and unescapes it when loading, so the same
      // string comes back under this key.
      properties.put(TEACHING_MATERIAL_KEY, new Gson().toJson(teachingMaterialData));
      // MODE_PRIVATE overwrites any earlier file, so only the latest object is kept.
      fileOutputStream = context.getApplicationContext().openFileOutput("teaching_material.json", Context.MODE_PRIVATE);
      properties.store(fileOutputStream, TEACHING_MATERIAL_COMMENTS);
    } catch (Exception e) {
      ret = false;
      e.printStackTrace();
    } finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return ret;
  }

  /**
   * 从应用私有文件中读取教学素材数据
   */
  public static TeachingMaterialData readMemoryTeachingMaterialData(Context context) {
    Object o = null;
    FileInputStream fileInputStream = null;
    try {
      Properties properties = new Properties();
      fileInputStream = context.getApplicationContext().openFileInput("teaching_material.json");
      properties.load(fileInputStream);
      o = properties.get(TEACHING_MATERIAL_KEY);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // A missing file or key leaves o null, and Gson returns null for null input, so the caller
    // gets null.
    return new Gson().fromJson((String) o, TeachingMaterialData.class);
  }
}
