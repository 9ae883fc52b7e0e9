/*
 * Read-only textbook entry; id identifies the book and name is for display.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 教材（book/books/）
 */
public class BooksBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
