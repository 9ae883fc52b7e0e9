/*
 * A plain holder that Gson fills through the no-argument constructor when an error body is parsed.
 * BaseObserver builds the other instances with the two-argument constructor and may later replace
 * an empty message through setMsg.
 */
package com.lorvora.xizhi_net.dto;

/**
 * A failed request as BaseObserver hands it on: the message to show and a code (the HTTP status, the
 * reply's own code, or 10 for a failure on this side).
 */
public class ErrorData {
    private String msg;
    private int code;

    public ErrorData() {
    }

    public ErrorData(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
