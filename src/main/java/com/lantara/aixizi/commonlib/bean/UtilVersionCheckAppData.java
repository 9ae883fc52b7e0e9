package com.lantara.aixizi.commonlib.bean;

import com.lantara.xizhi_common.bean.update.UtilVersionCheckAppInfoData;

/**
 * Data
 * {
 * "app": {
 * "update": "boolean 是否需要更新",
 * "version": "string 推荐使用的版本号",
 * "info": {
 * "force": "boolean 是否强制更新",
 * "memo": "string app更新内容描述"
 * }
 * },
 * "book": {
 * "update": "boolean 是否需要更新",
 * "version": "string 推荐使用的版本号",
 * "id": "string 当前最新的丛书id",
 * "memo": "string 更新内容描述"
 * }
 * }
 */

public class UtilVersionCheckAppData {
  /**
   * Holds the "app" object of the version check response; the class javadoc describes the whole
   * response, whose "book" part is a separate type.
   */
  private boolean update;
  private String  version;
  private UtilVersionCheckAppInfoData info;

  /**
   * The no-argument constructor leaves update false and version and info null until setters or a
   * deserializer fill them.
   */
  public UtilVersionCheckAppData() {
  }

  public UtilVersionCheckAppData(
        boolean update,
        String version,
        UtilVersionCheckAppInfoData info
  ) {
    this.update = update;
    this.version = version;
    this.info = info;
  }

  public boolean isUpdate() {
    return update;
  }

  public void setUpdate(boolean update) {
    this.update = update;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public UtilVersionCheckAppInfoData getInfo() {
    return info;
  }

  public void setInfo(UtilVersionCheckAppInfoData info) {
    this.info = info;
  }

  @Override
  public String toString() {
    return "UtilVersionCheckAppData{" +
          "update=" + update +
          ", version='" + version + '\'' +
          ", info=" + info +
          '}';
  }
}
