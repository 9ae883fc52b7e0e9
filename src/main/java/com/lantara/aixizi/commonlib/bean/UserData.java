/*
 * Pairs the session token with its User; both start null and are filled by setters or by
 * deserialization.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 登录结果：token 和用户信息
 */
public class UserData {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
