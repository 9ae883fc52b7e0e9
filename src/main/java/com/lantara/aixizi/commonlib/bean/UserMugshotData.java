/*
 * Read-only upload token and key, returned by both the avatar and feedback upload requests.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 上传凭证（七牛）：token 和文件 key
 */
public class UserMugshotData {
    private String token;
    private String key;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}
