/*
 * Request body carrying a single book_id, set once in the constructor.
 */
package com.lantara.aixizi.commonlib.dto.request;

/**
 * 选择教材（user/book/）
 */
public class UserBook {
    private String book_id;

    public UserBook(String book_id) {
        this.book_id = book_id;
    }
}
