/*
 * Read-only book update flag; if it is never filled, it stays false.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 版本检查中的教材部分
 */
public class UtilVersionCheckBookData {
    private boolean update;

    public boolean isUpdate() {
        return update;
    }
}
