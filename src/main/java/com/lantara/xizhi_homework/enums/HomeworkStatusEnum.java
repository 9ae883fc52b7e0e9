/*
 * Lists four homework states, each carrying a fixed integer code from 0 to 3 that getStatus
 * returns.
 */
package com.lantara.xizhi_homework.enums;

public enum HomeworkStatusEnum {
    UN_FINISHED(0),
    DOING(1),
    FINISHED(2),
    EXPIRED(3);

    private int status;

    HomeworkStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus(){
        return status;
    }
}
