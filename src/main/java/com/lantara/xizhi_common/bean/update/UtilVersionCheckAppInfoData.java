/*
 * Read-only holder of the app update info: only getters exist, so this class never writes its
 * fields, and when nothing fills them force reads false and the strings read null.
 */
package com.lantara.xizhi_common.bean.update;

/**
 * The "info" of the app part of the version check:
 * {
 * "force": "boolean 是否强制更新",
 * "title": "string 标题",
 * "content": "string app更新内容描述",
 * "url": "string 安装包地址"
 * }
 */
public class UtilVersionCheckAppInfoData {
    private boolean force;
    private String title;
    private String content;
    private String url;

    public boolean isForce() {
        return force;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
