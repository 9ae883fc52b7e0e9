/*
 * Mutable user profile holding username, nickname, avatar value, last login IP and the selected
 * book id, each with a getter and setter and no validation.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 用户信息，book 为所选教材的 id
 */
public class User {
    private String username;
    private String nickname;
    /**
     * mugshot is a plain string; nothing here checks whether it is a URL or a storage key.
     */
    private String mugshot;
    private String last_login_ip;
    /**
     * Starts null until a book is chosen, so callers must check it before using it as a book id.
     */
    private String book;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMugshot() {
        return mugshot;
    }

    public void setMugshot(String mugshot) {
        this.mugshot = mugshot;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }
}
