/*
 * Gson fills the fields by name through the no-argument constructor, and T comes from the caller's
 * declared response type; there are no setters.
 */
package com.lorvora.xizhi_net.dto;

/**
 * The envelope of every reply: {code, msg, data}; code 200 is success.
 */
public class ResultData<T> {
    private int code;
    private String msg;
    private T data;

    public ResultData() {
    }

    public ResultData(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
